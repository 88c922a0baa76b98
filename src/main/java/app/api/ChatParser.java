/*
 * Turns JSON objects from the ticket, announcement, event and sale endpoints into the app's model
 * items and formats dates for display along the way. toTicketList walks the nested data array and
 * builds each entry with toTicket. Relative times are measured against the device clock, either
 * here for comments or through DateFormatter for announcements. Each method either throws
 * JSONException to its caller or catches it and returns null or a partial list.
 */
package app.api;

import android.content.Context;

import com.solrarex.R;

import app.model.items.AnnouncementItem;
import app.model.items.ChatMessage;
import app.model.items.Event;
import app.model.items.FactorySale;
import app.text.DateFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatParser {

    /**
     * Builds a comment with a relative age such as minutes or days ago, using the same buckets as
     * DateFormatter.timeAgo; a missing user, name, created_at or body key throws.
     */
    public static ChatMessage.ChatReply toTicketComment(Context context, JSONObject response) throws JSONException {
        String user = response.getJSONObject("user").getString("name");
        final String createdAt = response.getString("created_at");
        // Parsing uses the device time zone, so a server time from another zone shifts the
        // computed age by the zone difference.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date convertedDate = null;
        try {
            convertedDate = formatter.parse(createdAt);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unreadable created_at is shown as it is.
            return new ChatMessage.ChatReply(user, createdAt, response.getString("body"));
        }
        //Today
        Date todayDate = new Date();
        //In seconds
        long seconds = TimeUnit.MILLISECONDS.toSeconds(todayDate.getTime() - convertedDate.getTime());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(todayDate.getTime() - convertedDate.getTime());
        long hours = TimeUnit.MILLISECONDS.toHours(todayDate.getTime() - convertedDate.getTime());
        long days = TimeUnit.MILLISECONDS.toDays(todayDate.getTime() - convertedDate.getTime());
        long months = TimeUnit.MILLISECONDS.toDays(todayDate.getTime() - convertedDate.getTime()) / 30;
        long years = TimeUnit.MILLISECONDS.toDays(todayDate.getTime() - convertedDate.getTime()) / 365;
        // Each unit is the gap truncated toward zero; a created_at in the future gives a negative
        // gap and falls into the just-now bucket.
        final String timeAgo;
        //Seconds - Just now
        if (seconds < 59) {
            timeAgo = context.getResources().getString(R.string.justNow);
        }
        //Minutes - Just now
        else if (minutes < 2) {
            // Together with the check above, any gap under two minutes reads as just now; for 90
            // seconds, seconds is 90 and minutes is 1.
            timeAgo = context.getResources().getString(R.string.justNow);
        }
        //Minutes - minutes ago
        else if (minutes <= 59) {
            timeAgo = minutes + " " + context.getResources().getString(R.string.minsAgo);
        }
        //Hours < 2 - 1hour ago
        else if (hours < 2) {
            // Only reached with hours equal to 1: a 90-minute gap gives minutes 90 and hours 1, so
            // the text is 1 plus hourAgo.
            timeAgo = hours + " " + context.getResources().getString(R.string.hourAgo);
        }
        //Hours <= 23 - hours ago...
        else if (hours <= 23) {
            timeAgo = hours + " " + context.getResources().getString(R.string.hoursAgo);
        }
        //Days - 1 day ago
        else if (days < 2) {
            timeAgo = days + " " + context.getResources().getString(R.string.dayAgo);
        }
        //Days - days ago
        else if (days <= 29) {
            timeAgo = days + " " + context.getResources().getString(R.string.daysAgo);
        }
        //Days - 1 month ago
        else if (days <= 59) {
            // Days 30 to 59 always read as one month; for example, 45 days gives 1 plus monthAgo.
            timeAgo = "1 " + context.getResources().getString(R.string.monthAgo);
        }
        //Days >= 60 && days < 363 - months ago
        else if (days >= 60 && days < 363) {
            // Months are days divided by 30 and truncated: 200 days gives 6, and days 360 to 362
            // give 12.
            timeAgo = days / 30 + " " + context.getResources().getString(R.string.monthsAgo);
        }
        //Days < 730 - 1 year ago
        else if (days < 730) {
            timeAgo = "1 " + context.getResources().getString(R.string.yearAgo);
        }
        //Days >= 730 - years ago
        else if (days >= 730) {
            // Years are days divided by 365 and truncated: 1000 days gives 2, and 1094 days still
            // gives 2.
            timeAgo = years + " " + context.getResources().getString(R.string.yearsAgo);
        } else {
            // Not reached: every number of days falls in a bucket above.
            timeAgo = convertedDate.toString();
        }
        final String body = response.getString("body");
        return new ChatMessage.ChatReply(user, timeAgo, body);
    }

    /**
     * Maps a factory sale record. A missing key prints the stack trace and returns null, so
     * callers must check for null. The time field must be an epoch-millisecond string, because
     * formatTime parses it as a long.
     */
    public static FactorySale toFactorySale(JSONObject response) {
        try {
            String transactionId = response.getString("transaction_id");//Not needed here as id
            String factory = response.getString("factory_name");
            String seller = response.getString("seller_name");
            String weight = response.getString("factory_weight");
            String rate = response.getString("rate_by_factory");
            String time = DateFormatter.formatTime(response.getString("factory_qr_scan_time"));
            String grade = response.getString("flc");
            // 65.00 becomes 65, while 65.50 contains no .00 and stays as it is; a grade without a
            // dot is kept unchanged.
            String gradeValue = grade.contains(".") ? grade.replace(".00", "") : grade;

            String difference = response.getString("difference_percentage");
            return new FactorySale(factory, seller, "", time, weight, rate, difference, gradeValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps a grower purchase into the same FactorySale shape, replacing the quality word with a
     * numeric grade; returns null on any missing key.
     */
    public static FactorySale toSellerPurchase(JSONObject response) {
        try {
            String transactionId = response.getString("transaction_id");//Not needed here as id
            String factory = response.getString("factory_name");
            String seller = response.getString("seller_name");
            String weight = response.getString("weight");
            String rate = response.getString("rate_by_seller_grower");
            String time = DateFormatter.formatTime(response.getString("grower_purchase_time"));
            String quality = response.getString("quality").toLowerCase();
            String qualityValue;
            //Convert to grades
            if (quality.equalsIgnoreCase("good")) {
                qualityValue = "65";
            } else if (quality.equalsIgnoreCase("average")) {
                qualityValue = "55";
            } else if (quality.equalsIgnoreCase("bad")) {
                qualityValue = "35";
            } else {
                //"poor" and any other value
                qualityValue = "25";
            }
            String difference = response.getString("difference_percentage");
            return new FactorySale(factory, seller, "", time, weight, rate, difference, qualityValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Throws JSONException on any missing key, or when attachments or comments is not an array; of
     * the comments, only their count is kept, as a string.
     */
    public static ChatMessage toTicket(JSONObject response) throws JSONException {
        final String uuid = response.getString("uuid");
        final String token = response.getString("public_token");
        final String title = response.getString("title");
        final String message = response.getString("description");
        final String type = response.getString("type");
        final String district = response.getString("intended_district");
        final String status = response.getString("ticket_status");
        final String statusByMe = response.getString("ticket_closed_by");
        // formatDate falls back to the raw date part when created_at does not match its input
        // format.
        final String createdAt = DateFormatter.formatDate(response.getString("created_at"));
        final JSONArray urlList = response.getJSONArray("attachments");
        final ArrayList<String> attachmentUrl = new ArrayList<>();
        for (int i = 0; i < urlList.length(); i++) {
            attachmentUrl.add(urlList.getString(i));
        }
        final String commentsCount = String.valueOf(response.getJSONArray("comments").length());
        return new ChatMessage(uuid, token, type, title, message, status, district, statusByMe, createdAt, commentsCount, attachmentUrl);
    }


    /**
     * Never returns null. A missing data.data path gives an empty list, and a bad entry stops the
     * loop, keeping the tickets already parsed; if the third of five fails, two are returned.
     */
    public static ArrayList<ChatMessage> toTicketList(JSONObject response) {
        final ArrayList<ChatMessage> chatMessages = new ArrayList<>();
        try {
            //Get the ticket
            JSONArray chatArray = response.getJSONObject("data").getJSONArray("data");
            for (int j = 0; j < chatArray.length(); j++) {
                //Add each chat to array at a time
                chatMessages.add(toTicket(chatArray.getJSONObject(j)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatMessages;
    }

    //Moves the calendar back one day and formats that date
    public static String yesterday(Calendar cal) {
        // The caller's Calendar is changed in place, so two calls on one object step back two
        // days.
        cal.add(Calendar.DATE, -1);
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(cal.getTime());
    }

    /**
     * created_at goes through timeAgo, so it needs the "yyyy-MM-dd HH:mm:ss" format.
     */
    public static AnnouncementItem toAnnouncement(JSONObject item, Context context) throws JSONException {
        final String districtName = item.getString("district_name");
        final String subject = item.getString("subject");
        final String description = item.getString("description");
        // timeAgo is an instance method, hence the throwaway DateFormatter; an unparseable
        // created_at comes back unchanged.
        final String time = new DateFormatter().timeAgo(item.getString("created_at"), context);
        final String author = item.getString("author");
        final String type = item.getString("type");
        return new AnnouncementItem(districtName, subject, description, time, author, type);
    }

    public static Event toEvent(JSONObject data) throws JSONException {
        final String senderName = data.getString("sender_name");
        // The designation is fixed text, not read from the JSON.
        final String designation = "Development Officer";
        // Only the date part is reformatted; event_time is appended raw after a space.
        String datetime = DateFormatter.formatDate(data.getString("event_date")) + " " + data.getString("event_time");
        final String type = data.getString("event_type");
        final String agenda = data.getString("agenda");
        final String remarks = data.getString("remarks");
        final String location = data.getString("address");
        return new Event(senderName, designation, datetime, type, agenda, remarks, location);
    }

}
