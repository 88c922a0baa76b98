package app.text;

import android.content.Context;

import com.solrarex.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateFormatter {

    /**
     * Input must match "yyyy-MM-dd HH:mm:ss"; only the date is output, in the device's medium
     * style.
     */
    public static String formatDate(String isoDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date date = inputFormat.parse(isoDate);
            DateFormat outputFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            return outputFormat.format(Objects.requireNonNull(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // On parse failure, returns the text before the first space, or the whole input if it
            // has none.
            String[] splitString = isoDate.split(" ");
            return splitString[0]; //Time not needed here
        }

    }

    //Clock time of an epoch-millisecond timestamp
    public static String formatTime(String time) {
        // Input is epoch milliseconds as a decimal string; non-numeric text throws
        // NumberFormatException. Output uses the device time zone, e.g. "03:45 PM".
        return new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(Long.parseLong(time)));
    }

    public static String formatDateTime(String dateString, int dateStyle, int timeStyle) {
        // Expects UTC text with milliseconds and a literal Z; the UTC zone keeps the parsed
        // instant independent of the device zone.
        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date date = utcFormat.parse(dateString);
            // Output is US-locale text in the device time zone; unparsable input is returned
            // unchanged below.
            DateFormat outputFormat = DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString; // Return original string if parsing fails
    }

    //Time elapsed since createdAt as readable text
    public String timeAgo(String createdAt, Context context) {
        // If createdAt fails to parse, it is returned as it is.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Date convertedDate = null;
        try {
            convertedDate = formatter.parse(createdAt);
        } catch (ParseException e) {
            e.printStackTrace();
            return createdAt;
        }

        Date todayDate = new Date();

        // Every unit truncates the same difference; a future createdAt gives negative values,
        // which land in Just now.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(todayDate.getTime() - convertedDate.getTime());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(todayDate.getTime() - convertedDate.getTime());
        long hours = TimeUnit.MILLISECONDS.toHours(todayDate.getTime() - convertedDate.getTime());
        long days = TimeUnit.MILLISECONDS.toDays(todayDate.getTime() - convertedDate.getTime());
        long months = TimeUnit.MILLISECONDS.toDays(todayDate.getTime() - convertedDate.getTime()) / 30;
        long years = TimeUnit.MILLISECONDS.toDays(todayDate.getTime() - convertedDate.getTime()) / 365;

        //Seconds - Just now
        if (seconds < 59) {
            return context.getResources().getString(R.string.justNow);
        }
        //Just now
        else if (minutes < 2) {
            // Reached only for 59 to 119 seconds.
            return context.getResources().getString(R.string.justNow);
        }
        //Minutes - minutes ago
        else if (minutes <= 59) {
            return minutes + " " + context.getResources().getString(R.string.minsAgo);
        }
        //Hours < 2 - 1hour ago
        else if (hours < 2) {
            // Minutes are at least 60 here, so hours is exactly 1.
            return hours + " " + context.getResources().getString(R.string.hourAgo);
        }
        //Hours <= 23 - hours ago...
        else if (hours <= 23) {
            return hours + " " + context.getResources().getString(R.string.hoursAgo);
        }
        //Days - 1 day ago
        else if (days < 2) {
            // Hours are at least 24 here, so days is exactly 1.
            return days + " " + context.getResources().getString(R.string.dayAgo);
        }
        //Days <=  29 - days ago
        else if (days <= 29) {
            return days + " " + context.getResources().getString(R.string.daysAgo);
        }
        //Days <= 59 - 1 month ago
        else if (days <= 59) {
            return new StringBuilder("1 ").append(context.getResources().getString(R.string.monthAgo)).toString();
        }
        //Days >= 60 && days < 363 - months ago
        else if (days >= 60 && days < 363) {
            // Months are days / 30, e.g. 100 days gives 3, 362 days gives 12.
            return days / 30 + " " + context.getResources().getString(R.string.monthsAgo);
        }
        //Days < 730 - 1 year ago
        else if (days < 730) {
            // Covers days 363 to 729.
            return new StringBuilder("1 ").append(context.getResources().getString(R.string.yearAgo)).toString();
        }
        //Days >= 730 - years ago
        else if (days >= 730) {
            return years + " " + context.getResources().getString(R.string.yearsAgo);
        }

        // Not reached: every number of days falls in a bucket above.
        return convertedDate.toString();
    }
}
