/*
 * Loads the events list for EventsV2 behind a blocking progress dialog. loadEvents reuses one
 * dialog and one ChatLoader, whose objectCallback routes the reply to onEventsResponse. The
 * request carries the cached auth token and the reg value from USER_DETAILS. The response handler
 * dismisses the dialog, offers a retry on failure and passes the parsed events to the adapter,
 * while updateEmptyState swaps the list for the empty views.
 */
package app.network.listeners;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.solrarex.R;
import com.solrarex.activity.v2.EventsV2;

import app.ui.adapters.EventAdapter;
import app.model.items.Event;
import app.api.ChatLoader;
import app.api.ChatParser;
import app.data.ChatStore;
import app.data.FactoryDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsPresenter {

    public Context context;
    public String token, reg;
    public EventsV2 activity;
    public EventAdapter adapter;

    public ChatLoader api;
    public ProgressDialog progressDialog;


    public EventsPresenter(Context c) {
        context = c;
        activity = (EventsV2) c;
    }

    public final void loadEvents() {
        String loadingMessage = context.getString(R.string.loading);
        // The dialog is built once and cannot be cancelled, so the user cannot dismiss it before
        // the response arrives. Later loads show the same instance again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(loadingMessage);
        progressDialog.show();

        if (api == null) {
            api = new ChatLoader();
            // objectCallback is set on this loader instance only once, when the loader is created.
            api.objectCallback = this::onEventsResponse;
        }
        // getToken and getReg each read the database only on the first call.
        api.getEvents(context, getToken(), getReg());
    }


    public final void onEventsResponse(boolean successCall,  JSONObject object) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (!successCall) {
            Snackbar snackbar = Snackbar
                    .make(activity.findViewById(R.id.mainLayout), context.getString(R.string.tryAgainLater), Snackbar.LENGTH_INDEFINITE);
            // Retry runs loadEvents again, which shows the dialog and sends a new request with the
            // cached token and reg.
            snackbar.setAction(context.getString(R.string.retry), view -> loadEvents());
            snackbar.show();
        } else {
            ArrayList<Event> events = new ArrayList<>();
            try {
                if (object.has("events")) {
                    JSONArray dataArray = object.getJSONArray("events");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject itemObject = dataArray.getJSONObject(i);
                        Event item = ChatParser.toEvent(itemObject);
                        events.add(item);
                    }
                } else {
                    // A missing events key becomes a JSONException so it takes the same path as a
                    // malformed item. The list keeps what was parsed, which is nothing in this
                    // case.
                    throw new JSONException("No value for events");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If no adapter is set yet, the parsed events are dropped.
            if (adapter!=null) {
                adapter.loadEvents(events);
            }
        }
    }


    /**
     * A positive count shows the list and hides the nothing image and status text; zero or less
     * reverses that.
     */
    public final void updateEmptyState(int eventsCount) {
        boolean hasItems = eventsCount > 0;
        activity.findViewById(R.id.nothing).setVisibility(hasItems ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.statusText).setVisibility(hasItems ? View.GONE : View.VISIBLE);
        activity.eventsList.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }


    /**
     * Caches the FactoryDatabase authorization in token after the first read. The database is not
     * closed here.
     */
    private String getToken() {
        if (token == null) {
            FactoryDatabase database;
            try {
                database = new FactoryDatabase(context);
                database.open();
            } catch (SQLException e) {
                e.printStackTrace();
                database = null;
            }
            token = database.getAuthorization();

        }
        return token;
    }


    /**
     * Reads the reg column of the first USER_DETAILS row, not the authorization that getToken
     * returns.
     */
    private String getReg() {
        if (reg == null) {
            ChatStore chatStore;
            try {
                chatStore = new ChatStore(context);
                chatStore.open();
            } catch (SQLException e) {
                e.printStackTrace();
                chatStore = null;
            }
            reg = chatStore.getReg();
        }
        return reg;
    }
}
