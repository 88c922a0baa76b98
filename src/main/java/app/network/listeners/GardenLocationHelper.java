/*
 * Keeps a garden screen's location state. It takes the server's reply to a location update, stores
 * the returned latitude and longitude as the single LOCATION row with id 1, sets the "updated"
 * flag in the GrowerLocation preferences and refreshes the knowledge card. openKnowledge and
 * refreshGardenCard both read that same flag, so the knowledge screen and the card's actions stay
 * unavailable until a successful update has been stored. The constructor's context must be a
 * GrowerGardenV2 activity, whose layout and views the helper writes to.
 */
package app.network.listeners;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.solrarex.R;
import com.solrarex.activity.GetLoc;
import com.solrarex.activity.v2.GrowerGardenV2;
import com.solrarex.activity.v2.KnowledgeV2;

import app.api.ChatLoader;
import app.api.ChatType;
import app.data.AppDatabaseHelper;

import android.database.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GardenLocationHelper 
{
	public Context context;
	public GrowerGardenV2 garden;
	public ChatLoader api;
	/**
	 * Must be set before onLocationResponse runs, since that method reads it before anything else.
	 */
	public ProgressDialog progressDialog;
	public String lastMessage;
	public String token;
	
	/**
	 * Callback for the location update result received from the server.
	 */
	public final void onLocationResponse(boolean success, ChatType type, JSONObject jsonResponse, JSONArray jsonArray) {

		// The dialog is dismissed before any branch is taken, so a failed reply still closes it.
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		if (!success) {

			showSnackbar(context.getString( R.string.gardenLocUpdateFailed ) );
			return;
		}
		if (type == ChatType.LOCATION_UPDATE) {

			try {

				String message;

				// Only a reply whose status equals success is stored; a reply without a status
				// key, or with any other status, shows the failure message instead.
				if ((jsonResponse.has("status")) && (jsonResponse.getString("status").equals("success"))) {

					// Receiving response.

					String latitude = jsonResponse.getJSONObject("data").getString("lat");
					String longitude = jsonResponse.getJSONObject("data").getString("lon");

					AppDatabaseHelper db = new AppDatabaseHelper(context);
					SQLiteDatabase database = db.getWritableDatabase();

					String sql = "SELECT * FROM LOCATION WHERE location_id = ? ";
					Cursor cursor = database.rawQuery(sql, new String[]{"1"}, null);

					boolean recordMissing;

					// A row counts as present only when the cursor can move to a first result; a
					// null cursor counts as missing.
					if(cursor != null && cursor.moveToFirst())
						recordMissing =false;
					else
						recordMissing =true;
					if(cursor != null)
						cursor.close();

					// The first success inserts the row and later ones rewrite it, so the table
					// keeps one location with id 1 and an empty grid.
					if(recordMissing)
					{
						ContentValues values = new ContentValues();

						values.put("latitude", latitude);
						values.put("longitude", longitude);
						values.put("location_id", "1");
						values.put("grid", "");

						database.insert("LOCATION", null, values);
					}
					else
					{
						database.execSQL("UPDATE LOCATION SET latitude = ? ," +
								          "longitude = ? ,location_id = ? ,grid = ? WHERE location_id = ?",
								          new Object[]{latitude, longitude, "1", "", "1"});
					}

					// The flag is written before refreshGardenCard, which reads it to choose the
					// card's look and actions.
					SharedPreferences preferences = this.context.getSharedPreferences("GrowerLocation", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("updated", true);
					editor.apply();
					refreshGardenCard();
					message = context.getString( R.string.gardenLocUpdatedMessage );
				}
				else
					message = context.getString( R.string.gardenLocUpdateFailed );

				showSnackbar(message);

			} catch (JSONException | SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public final void showSnackbar(String text) {

		Snackbar
			.make(garden.parentLayout, text, Snackbar.LENGTH_SHORT)
			.show();
	}
	
	
	/**
	 * Opens the location picker screen.
	 */
	public final void openLocationPicker(View view) {
		// Request code 901 marks the picker's result when it comes back to the garden activity.
		garden.startActivityForResult(new Intent(context, GetLoc.class), 901);
	}
	
	
	/**
	 * Opens the knowledge center screen
	 */
	public final void openKnowledge(View view) {

		
		SharedPreferences preferences = context.getSharedPreferences("GrowerLocation", Context.MODE_MULTI_PROCESS);
		boolean locationUpdated = preferences.getBoolean("updated", false);

		if (locationUpdated)
			context.startActivity(new Intent(context, KnowledgeV2.class));
		else
			Toast.makeText(context, context.getString( R.string.gardenNoLocMessage ), Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * Refreshes knowledge card with appropriate actions and titles.
	 */
	public final void refreshGardenCard() {

		SharedPreferences preferences = context.getSharedPreferences("GrowerLocation", Context.MODE_MULTI_PROCESS);
		boolean locationUpdated = preferences.getBoolean("updated", false);

		// Without a stored location the card turns light gray, shows the no-location text and
		// hides the actions; otherwise it uses the oragne color, shows the updated text and shows
		// the actions.
		if (!locationUpdated) {

			garden.knowledgeCenterCard.setCardBackgroundColor(context.getResources().getColor(R.color.lightGray));
			garden.locationInfoText.setText(context.getString( R.string.gardenNoLocMessage ));
			garden.actionsLayout.setVisibility(View.GONE);
		}
		else {

			garden.knowledgeCenterCard.setCardBackgroundColor(context.getResources().getColor(R.color.oragne));
			garden.locationInfoText.setText(context.getString( R.string.gardenLocUpdated ));
			garden.actionsLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	public GardenLocationHelper(Context context) 
	{
		this.context = context;
		// The cast throws ClassCastException if the context is not a GrowerGardenV2.
		garden = (GrowerGardenV2) context;
	}
	
}
