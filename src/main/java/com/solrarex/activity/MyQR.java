/*
 * Shows the user's QR code with their name and registration number. loadUserDetails reads the
 * first row of USER_DETAILS from ChatStore and then closes the helper. It shows the cached image
 * under the app files directory when present, otherwise loads the stored qr path with Picasso when
 * a network is connected. When no network is connected it shows a no-network card, whose retry
 * button reopens the store and repeats the load.
 */
package com.solrarex.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.solrarex.R;
import app.data.ChatStore;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.sql.SQLException;

public class MyQR extends AppCompatActivity {
    public AppCompatImageView qrView;
    public AppCompatTextView nameView, idView;
    public String userName, regNumber, qrPath;
    public ChatStore dbHelper;
    public CardView noNetworkCard;
    public AppCompatTextView noNetworkRetry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myqr);

        qrView = findViewById(R.id.qrView);
        nameView = findViewById(R.id.nameView);
        idView = findViewById(R.id.idView);
        noNetworkCard = findViewById(R.id.noNetworkCard);
        noNetworkRetry = findViewById(R.id.noNetworkRetry);
        // Retry builds a fresh ChatStore because loadUserDetails closes the helper at its end.
        noNetworkRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean DB_OPEN = true;
                dbHelper = new ChatStore(MyQR.this);
                try {
                    dbHelper.open();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                    DB_OPEN = false;
                }
                if(DB_OPEN){
                    loadUserDetails();
                }
            }
        });

        dbHelper = new ChatStore(this);
        boolean DB_OPEN = true;
        try {
            dbHelper.open();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
            DB_OPEN = false;
        }
        if(DB_OPEN) {
            loadUserDetails();
        }
    }

    public final void loadUserDetails(){
        // No selection or order is given, and only the first row returned is used.
        Cursor userCursor = dbHelper.database.query("USER_DETAILS", new String[]{"_id", "name", "reg", "qr"}, null, null, null, null, null);
        if (userCursor != null) {
            userCursor.moveToFirst();
        }
        // On an empty table the fields keep their earlier values, which are null on the first
        // load.
        if (userCursor.moveToFirst()){
            qrPath=userCursor.getString(userCursor.getColumnIndex("qr"));
            userName=userCursor.getString(userCursor.getColumnIndex("name"));
            regNumber = userCursor.getString(userCursor.getColumnIndex("reg"));
        }
        userCursor.close();
        dbHelper.dbHelper.close();

        // The local file wins whenever it exists, even if it no longer matches the stored qr path.
        // Despite its name, dir holds the image file itself.
        File dir = new File(this.getFilesDir(), "QR/myqr.png");
        Bitmap bitmap;
        if(dir.exists()){
            bitmap = BitmapFactory.decodeFile(dir.getAbsolutePath());
            qrView.setImageBitmap(bitmap);
        }else {

            boolean connected = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated as offline.
            if (connectivityManager != null) {
                NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
                connected = nwInfo != null && nwInfo.isConnected();
            }
            if (connected) {
                // The remote image is not written to QR/myqr.png here, so every load without the
                // file needs the network.
                Picasso.get().load(qrPath).into(qrView);
                if(qrView.getVisibility()!=View.VISIBLE){
                    qrView.setVisibility(View.VISIBLE);
                }
                if(noNetworkCard.getVisibility()==View.VISIBLE){
                    noNetworkCard.setVisibility(View.GONE);
                }
            }else {
                noNetworkCard.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the image's space in the layout, so the name and ID don't shift.
                qrView.setVisibility(View.INVISIBLE);
            }
        }
        // The name and number are set in every branch, including offline.
        nameView.setText(userName);
        idView.setText(regNumber);
    }
}
