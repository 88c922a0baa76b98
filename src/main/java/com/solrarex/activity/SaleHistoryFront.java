/*
 * Front screen with two cards. Each card opens SalesHistoryV2 and puts a SaleType value under the
 * "TYPE" extra: DIRECT for the first card and INDIRECT for the second.
 */
package com.solrarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.solrarex.R;
import com.solrarex.activity.v2.SalesHistoryV2;

public class SaleHistoryFront extends AppCompatActivity {
    public Toolbar toolbar;
    public CardView directCard, indirectCard;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_history_front);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.salesHistoryTitle));
        directCard = findViewById(R.id.card1);
        indirectCard = findViewById(R.id.card2);
        // Method references bind each card to its handler. The handlers take the clicked View,
        // which they ignore.
        directCard.setOnClickListener(this::onDirectClick);
        indirectCard.setOnClickListener(this::onIndirectClick);
    }

    public void onDirectClick(View view){
        Intent intent = new Intent(SaleHistoryFront.this, SalesHistoryV2.class);
        // Enums implement Serializable, so this uses putExtra's Serializable overload. The
        // receiver reads the value back as a Serializable under "TYPE".
        intent.putExtra("TYPE", SaleType.DIRECT);
        startActivity(intent);
    }

    public void onIndirectClick(View view){
        Intent intent = new Intent(SaleHistoryFront.this, SalesHistoryV2.class);
        intent.putExtra("TYPE", SaleType.INDIRECT);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every menu item, so each event is consumed.
        return true;

    }

    /**
     * A nested enum is static even without the keyword. Its two constants are the only values the
     * cards send.
     */
    public static enum SaleType{
        DIRECT, INDIRECT;
    }
}
