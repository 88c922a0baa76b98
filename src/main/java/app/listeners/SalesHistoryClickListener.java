/*
 * View click handler that passes its SalesHistory screen to SalesHistory.showDatePicker, whichever
 * view was clicked.
 */
package app.listeners;

import android.view.View;

import com.solrarex.activity.SalesHistory;

public class SalesHistoryClickListener implements View.OnClickListener {
    public final SalesHistory salesHistory;

    public SalesHistoryClickListener(SalesHistory salesHistory) {
        this.salesHistory = salesHistory;
    }

    @Override
    public void onClick(View v) {
        SalesHistory.showDatePicker(salesHistory);
    }
}
