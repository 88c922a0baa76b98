/*
 * Handles the start-date choice on the SalesHistory2 screen. It turns the chosen day into local
 * midnight and stores that instant on the activity both as a millisecond string and as a Firebase
 * Timestamp. It then loads transactions if an end timestamp is already set. Otherwise it asks for
 * an end date and labels the start field with the day.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.Toast;

import com.solrarex.R;
import com.solrarex.activity.SalesHistory2;

import com.google.firebase.Timestamp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SalesHistory2FirstDateListener implements DatePickerDialog.OnDateSetListener {
    public final SalesHistory2 salesHistory2;

    public SalesHistory2FirstDateListener(SalesHistory2 salesHistory2) {
        this.salesHistory2 = salesHistory2;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are zero-based, so 5 March 2024 arrives as month 2 and becomes
        // "5/3/2024 00:00:00".
        String minDate = day + "/" + (month + 1) + "/" + year + " 00:00:00";

        // The activity receives the raw zero-based month here, not the adjusted one used in the
        // strings.
        salesHistory2.updateMinDate(year, month, day);

        // to display when selecting date in view
        String text = day + "/" + (month+1) + "/" + year;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        Date mDate = null;
        try {
            // The string is parsed in the device's default time zone, so the stored instant is
            // local midnight of the chosen day.
            mDate = sdf.parse(minDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long minTimeInMilliSeconds = mDate.getTime();
        Log.d("devuser", "timestamp: " + minTimeInMilliSeconds);

        // The same instant is kept in two forms: epoch milliseconds as a decimal string and a
        // Firebase Timestamp.
        salesHistory2.startDateText = String.valueOf(minTimeInMilliSeconds);
        salesHistory2.startTimestamp = new Timestamp(mDate);

        // The load runs only once both ends are set; the first date picked just prompts for the
        // other.
        if (salesHistory2.startTimestamp != null && salesHistory2.endTimestamp != null) {
            salesHistory2.loadTransactions();
        } else {
            Toast.makeText(salesHistory2, salesHistory2.getString(R.string.mySalesSelectEndDate), Toast.LENGTH_SHORT).show();
        }

        salesHistory2.startDateView.setText(text);
    }

}
