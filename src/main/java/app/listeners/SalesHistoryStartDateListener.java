/*
 * Handles the start-date choice on SalesHistory. It saves the day as an unpadded "d-M-yyyy" filter
 * string and shows it in the start field. It also sets lastUpdated to that day at 18:10:45 local
 * time, which SalesHistoryEndDateClick uses as the end picker's minimum.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;

import com.solrarex.activity.SalesHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SalesHistoryStartDateListener implements DatePickerDialog.OnDateSetListener {

    public final SalesHistory salesHistory;

    public SalesHistoryStartDateListener(SalesHistory salesHistory) {
        this.salesHistory = salesHistory;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Converts the zero-based picker month in place so both strings below use the calendar
        // month. For example, 3 April 2024 gives "3-4-2024" and "2024/4/3 18:10:45".
        month++;
        salesHistory.filterStart= day+"-"+month+"-"+year;
        String minDate = year+"/"+month+"/"+day+" "+"18:10:45";
        Log.d("devuser", "This is my min date before " + minDate);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            // If parsing fails, lastUpdated keeps its previous value while filterStart and the
            // label still change.
            Date date = format.parse(minDate);
            Log.d("devuser", "this is my min date before conv " + date);
            salesHistory.lastUpdated = date.getTime();
            Log.d("devuser", "This is my min mili " + salesHistory.lastUpdated);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        salesHistory.startDate.setText(salesHistory.filterStart);
    }
}
