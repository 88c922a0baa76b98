package app.api;

import android.content.Context;

import e.b.b.f_2;
import e.b.b.u;
import e.b.b.w.h_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatLoader {

    /**
     * Static callbacks are shared by every instance and must be set before any notify or error
     * method runs.
     */
    public static GeneralCallback generalCallback;
    public static SaleReportCallback saleReportCallback;
    public ChatCallback chatCallback;
    public ObjectCallback objectCallback;

    /**
     * One policy object is shared by every request this instance sends.
     */
    public f_2 retryPolicy = new f_2(0, 1, 1.0F);

    public void fetchTicketPage(Context context, final String token, String ticketUuid, int page, boolean refreshChat) {
        // refreshChat only changes the reported type, CHAT_REFRESH instead of CHAT; the query page
        // is sent unchanged.
        h_2 stringRequest = new h_2(0, "https://api.service.example/api/v1/tickets/" + ticketUuid + "?page=" + page, null,
                response -> chatCallback.onResult(true, refreshChat ? ChatType.CHAT_REFRESH : ChatType.CHAT, response, null),
                error -> {
                    //Failure
                    chatCallback.onResult(false, refreshChat ? ChatType.CHAT_REFRESH : ChatType.CHAT, parseResponseBody(error), null);
                }
        ) {

            @Override
            public Map<String, String> r() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", token);
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        stringRequest.n = retryPolicy;
        d.v.t.V0(context).a(stringRequest);
    }

    public static void notifyAnnouncements(JSONObject response) {
        generalCallback.onResult(true, ChatType.ANNOUNCEMENTS, response, null);
    }

    public static void notifyChatClose(JSONObject response) {
        generalCallback.onResult(true, ChatType.CHAT_CLOSE, response, null);
    }

    public static void notifyChatReplies(JSONObject response) {
        generalCallback.onResult(true, ChatType.CHAT_REPLIES, response, null);
    }

    /**
     * Sale and report successes carry the array with a null object; their errors carry the object
     * instead.
     */
    public static void notifySale(JSONArray response) {
        saleReportCallback.onResult(true, ChatType.SALE, null, response);
    }

    public static void notifyReport(JSONArray response) {
        saleReportCallback.onResult(true, ChatType.REPORT, null, response);
    }

    public static void notifyLocationUpdate(JSONObject response) {
        generalCallback.onResult(true, ChatType.LOCATION_UPDATE, response, null);
    }

    /**
     * Error handlers pass the server's JSON error body when there is one, otherwise null.
     */
    public void onAnnouncementsError(u error) {
        generalCallback.onResult(false, ChatType.ANNOUNCEMENTS, parseResponseBody(error), null);
    }

    public void onChatCloseError(u error) {
        generalCallback.onResult(false, ChatType.CHAT_CLOSE, parseResponseBody(error), null);
    }

    public void onChatRepliesError(u error) {
        generalCallback.onResult(false, ChatType.CHAT_REPLIES, parseResponseBody(error), null);
    }

    public void onChatResponse(JSONObject response) {
        objectCallback.onResult(true, response);
    }

    public void onChatError(u error) {
        // Unlike the other error handlers, passes null without reading the error body.
        objectCallback.onResult(false, null);
    }

    public void onSaleError(u error) {
        saleReportCallback.onResult(false, ChatType.SALE, parseResponseBody(error), null);
    }

    public void onReportError(u error) {
        saleReportCallback.onResult(false, ChatType.REPORT, parseResponseBody(error), null);
    }

    public void onLocationUpdateError(u error) {
        generalCallback.onResult(false, ChatType.LOCATION_UPDATE, parseResponseBody(error), null);
    }

    /**
     * Returns null when the error has no body bytes or the body is not a JSON object.
     */
    public final JSONObject parseResponseBody(u error) {
        if (error.b != null && error.b.a != null) {
            // Decodes with the platform default charset.
            String responseBody = new String(error.b.a);
            try {
                return new JSONObject(responseBody);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

}
