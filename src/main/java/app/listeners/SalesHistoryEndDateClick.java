/*
 * Opens the end-date picker on SalesHistory, but only after a start date has been chosen. The
 * picker starts at the activity's stored year, month and day. It is bounded below by lastUpdated,
 * which the start listener sets, and above by the activity calendar's current time. The chosen end
 * date goes to SalesHistoryEndDateListener.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solrarex.activity.SalesHistory;

public class SalesHistoryEndDateClick implements View.OnClickListener {

    public final SalesHistory salesHistory;

    @Override
    public void onClick(View textView) {
        // filterStart is set only by SalesHistoryStartDateListener, so this check enforces picking
        // the start date before the end date.
        if(salesHistory.filterStart!=null) {
            // On releases below Android N, a click with a start date set does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DatePickerDialog picker = new DatePickerDialog(salesHistory, new SalesHistoryEndDateListener(salesHistory), salesHistory.year, salesHistory.month, salesHistory.day);
                picker.getDatePicker().setMinDate(salesHistory.lastUpdated);
                picker.getDatePicker().setMaxDate(salesHistory.calendar.getTimeInMillis());
                picker.show();
                Log.d("devuser", "This is " + salesHistory.calendar.getTimeInMillis());
            }
        }
        else {
            Toast.makeText(salesHistory, "Select start date first", Toast.LENGTH_LONG).show();
        }
    }

    public SalesHistoryEndDateClick(SalesHistory salesHistory) {
        this.salesHistory = salesHistory;
    }
}
