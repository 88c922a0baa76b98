/*
 * Issues the app's authenticated Volley calls for tickets, announcements, events and closing a
 * chat, and routes each reply to one of four callback interfaces, tagged with a ChatType. Success
 * handlers pass the JSON straight through. Error handlers pass parseResponseBody's result, which
 * is the server's JSON error body or null. The two static callbacks are shared by all loaders,
 * while chatCallback and objectCallback belong to one instance; each must be assigned before a
 * matching reply arrives, because the handlers call them without null checks. Every request gets
 * the same retry policy and its own new request queue.
 */
package app.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import app.data.ServerSetting;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatLoader {

    public static GeneralCallback generalCallback;
    public static SaleReportCallback saleReportCallback;
    public ChatCallback chatCallback;
    public ObjectCallback objectCallback;

    /**
     * The arguments are an initial timeout of 0 ms, at most one retry and a backoff multiplier of
     * 1.0; this one object is set on every request this class sends.
     */
    public DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(0, 1, 1.0F);

    /**
     * refreshChat only changes the reported type, CHAT_REFRESH or CHAT, on both success and
     * failure; page is appended as the query parameter.
     */
    public void fetchTicketPage(Context context, final String token, String ticketUuid, int page, boolean refreshChat) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ServerSetting.url("https://api.service.example/api/v1/tickets/") + ticketUuid + "?page=" + page, null,
                response -> chatCallback.onResult(true, refreshChat ? ChatType.CHAT_REFRESH : ChatType.CHAT, response, null),
                error -> {
                    //Failure
                    chatCallback.onResult(false, refreshChat ? ChatType.CHAT_REFRESH : ChatType.CHAT, parseResponseBody(error), null);
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", token);
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        request.setRetryPolicy(retryPolicy);
        Volley.newRequestQueue(context).add(request);
    }

    public void closeChat(Context context, String token, String ticketId) {
        // JsonNoBodyRequest drops the body, so the close is a bare POST to the ticket's close
        // path, with the token in the headers.
        Request<?> request = new JsonNoBodyRequest(this, Request.Method.POST,
                ServerSetting.url("https://api.grower-portal.example/api/v1/tickets/") + ticketId + "/close", null,
                ChatLoader::notifyChatClose, this::onChatCloseError, token);
        request.setRetryPolicy(retryPolicy);
        Volley.newRequestQueue(context).add(request);
    }

    public void getAnnouncements(Context context, String token, String district, int page) {
        // The district and page are concatenated into the path and query string as given, without
        // URL encoding.
        Request<?> request = new AuthRequest(this, Request.Method.GET,
                ServerSetting.url("https://api.service.example/api/v1/announcements/") + district + "?page=" + page, null,
                ChatLoader::notifyAnnouncements, this::onAnnouncementsError, token);
        request.setRetryPolicy(retryPolicy);
        Volley.newRequestQueue(context).add(request);
    }

    public void getEvents(Context context, String token, String reg) {
        // The body is null, so this is a plain authenticated GET, and its reply goes to
        // objectCallback.
        Request<?> request = new AuthBodyRequest(this, Request.Method.GET,
                ServerSetting.url("https://api.service.example/api/v1/events/") + reg, null,
                this::onChatResponse, this::onChatError, token);
        request.setRetryPolicy(retryPolicy);
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * These success handlers are static and read the static callbacks, so they work as method
     * references without a loader instance.
     */
    public static void notifyAnnouncements(JSONObject response) {
        generalCallback.onResult(true, ChatType.ANNOUNCEMENTS, response, null);
    }

    public static void notifyChatClose(JSONObject response) {
        generalCallback.onResult(true, ChatType.CHAT_CLOSE, response, null);
    }

    public static void notifyChatReplies(JSONObject response) {
        generalCallback.onResult(true, ChatType.CHAT_REPLIES, response, null);
    }

    public static void notifySale(JSONArray response) {
        saleReportCallback.onResult(true, ChatType.SALE, null, response);
    }

    public static void notifyReport(JSONArray response) {
        saleReportCallback.onResult(true, ChatType.REPORT, null, response);
    }

    public static void notifyLocationUpdate(JSONObject response) {
        generalCallback.onResult(true, ChatType.LOCATION_UPDATE, response, null);
    }

    public void onAnnouncementsError(VolleyError error) {
        generalCallback.onResult(false, ChatType.ANNOUNCEMENTS, parseResponseBody(error), null);
    }

    public void onChatCloseError(VolleyError error) {
        generalCallback.onResult(false, ChatType.CHAT_CLOSE, parseResponseBody(error), null);
    }

    public void onChatRepliesError(VolleyError error) {
        generalCallback.onResult(false, ChatType.CHAT_REPLIES, parseResponseBody(error), null);
    }

    public void onChatResponse(JSONObject response) {
        objectCallback.onResult(true, response);
    }

    /**
     * The error detail is dropped, and objectCallback only learns of the failure through a null
     * object.
     */
    public void onChatError(VolleyError error) {
        objectCallback.onResult(false, null);
    }

    public void onSaleError(VolleyError error) {
        saleReportCallback.onResult(false, ChatType.SALE, parseResponseBody(error), null);
    }

    public void onReportError(VolleyError error) {
        saleReportCallback.onResult(false, ChatType.REPORT, parseResponseBody(error), null);
    }

    public void onLocationUpdateError(VolleyError error) {
        generalCallback.onResult(false, ChatType.LOCATION_UPDATE, parseResponseBody(error), null);
    }

    /**
     * Returns the server's error body parsed as JSON, or null when there was no HTTP response (for
     * example a timeout or no connection) or when the body is not a JSON object. Bytes are decoded
     * with the platform default charset, so a body of {"message":"x"} yields an object with the
     * key message.
     */
    public final JSONObject parseResponseBody(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            String responseBody = new String(error.networkResponse.data);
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
