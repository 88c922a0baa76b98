/*
 * Handles the end-date choice on SalesHistory2. It stores local midnight at the start of the day
 * after the chosen one, so the whole chosen day falls inside the range. It saves that instant as a
 * millisecond string and a Timestamp. It loads transactions once a start timestamp exists and
 * otherwise prompts for a start date.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.solrarex.R;
import com.solrarex.activity.SalesHistory2;

import com.google.firebase.Timestamp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SalesHistory2SecondDateListener implements DatePickerDialog.OnDateSetListener  {
    public final SalesHistory2 salesHistory2;

    public SalesHistory2SecondDateListener(SalesHistory2 salesHistory2) {
        this.salesHistory2 = salesHistory2;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // midnight after the selected day
        String minDate = (day + 1) + "/" + (month + 1) + "/" + year + " 00:00:00";
        // The label shows the day actually chosen, not the following day used as the stored bound.
        String text = day + "/" + (month + 1) + "/" + year;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        Date mDate = null;
        try {
            // Parsing is lenient by default, so a day past the month's end rolls over. For
            // example, 31 January gives "32/1/2024", which becomes 1 February 00:00.
            mDate = sdf.parse(minDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long minTimeInMilliSeconds = mDate.getTime();

        salesHistory2.endDateText = String.valueOf(minTimeInMilliSeconds);
        salesHistory2.endTimestamp = new Timestamp(mDate);

        // Same rule as the start listener: whichever date is picked second triggers
        // loadTransactions.
        if (salesHistory2.startTimestamp != null && salesHistory2.endTimestamp != null) {
            salesHistory2.loadTransactions();
        } else {
            Toast.makeText(salesHistory2, salesHistory2.getString(R.string.mySalesSelectStartDate), Toast.LENGTH_SHORT).show();
        }

        salesHistory2.endDateView.setText(text);
    }
}
