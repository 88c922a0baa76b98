/*
 * Saves the chosen end date on SalesHistory as an unpadded day-month-year string with a one-based
 * month and shows it in the end-date field. For example, 7 January 2024 is saved as "7-1-2024".
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.solrarex.activity.SalesHistory;

public class SalesHistoryEndDateListener implements DatePickerDialog.OnDateSetListener {
    public final SalesHistory salesHistory;

    public SalesHistoryEndDateListener(SalesHistory salesHistory) {
        this.salesHistory = salesHistory;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The month is zero-based, hence the +1.
        salesHistory.filterEnd= day+"-"+(month+1)+"-"+year;
        salesHistory.endDate.setText(salesHistory.filterEnd);
    }
}
