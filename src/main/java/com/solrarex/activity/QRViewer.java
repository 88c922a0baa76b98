/*
 * Shows a QR image and the facName text, both taken from intent extras. Below them it shows the
 * "name" column from the first row of the ChatStore user cursor.
 */
package com.solrarex.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.solrarex.R;

import app.data.ChatStore;

import java.sql.SQLException;

public class QRViewer extends AppCompatActivity {
    public AppCompatImageView qrImageView;
    public ChatStore dbHelper;
    public AppCompatTextView nameView, facNameView;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_view);
        Log.d("AppLog", "QR Viewer started");
        qrImageView = findViewById(R.id.qrView);
        nameView = findViewById(R.id.nameView);
        facNameView = findViewById(R.id.facNameView);
        if(getIntent().getExtras()!=null){
            Bundle bundle = getIntent().getExtras();
            // The bitmap is read from the "bitmap" parcelable extra. When that extra is absent,
            // null is passed to the image view.
            Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
            qrImageView.setImageBitmap(bitmap);
            facNameView.setText(bundle.getString("facName"));
        }
        dbHelper = new ChatStore(this);
        // dbOkay is cleared when open throws SQLException. The cursor is read only when open
        // succeeded.
        boolean dbOkay = true;
        try{
            dbHelper.open();
        }
        catch(SQLException e){
            e.printStackTrace();
            dbOkay = false;
        }
        if(dbOkay){
            Cursor cursor = dbHelper.getUserCursor();
            // The result of moveToFirst is not checked. The value is read from the cursor's first
            // row.
            cursor.moveToFirst();
            String toSet = cursor.getString(cursor.getColumnIndex("name"));
            nameView.setText(toSet);
            cursor.close();
            // The cursor is closed first, and then the store's inner dbHelper.
            dbHelper.dbHelper.close();
        }
    }
}
