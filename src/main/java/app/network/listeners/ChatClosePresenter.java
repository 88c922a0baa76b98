/*
 * Closes a chat ticket for ChatUIV2 and handles the replies and close responses that ChatLoader
 * sends back through its static generalCallback. closeTicket shows a progress dialog and asks the
 * API to close the ticket, using the cached token and the activity's ticket id. onChatResponse
 * then lists replies, finishes the activity after a close, or shows an error, depending on the
 * response type and success.
 */
package app.network.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.solrarex.R;
import com.solrarex.activity.v2.ChatUIV2;

import app.model.items.ChatMessage;
import app.adapters.ChatReplyAdapter;
import app.data.FactoryDatabase;
import app.api.ChatLoader;
import app.api.ChatParser;
import app.api.ChatType;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatClosePresenter {

    public Context context;
    public String token;
    public ChatReplyAdapter adapter;
    public ChatLoader api;
    public ChatUIV2 activity;


    public ChatClosePresenter(Context c) {
        context = c;
        activity = (ChatUIV2) context;
    }


    public final void closeTicket() {
        if (api == null) {
            api = new ChatLoader();
            // The callback is registered only when the loader is first created, so later closes
            // reuse that registration.
            ChatLoader.generalCallback = this::onChatResponse;
        }

        activity.showProgressDialog(context.getString(R.string.chatClosingIssue));
        api.closeChat(context, getToken(), activity.ticket.id);
    }


    /**
     * Reads the authorization from FactoryDatabase once and caches it in token.
     */
    public final String getToken() {
        if (token == null) {
            FactoryDatabase database;
            try {
                database = new FactoryDatabase(context);
                database.open();
            } catch (SQLException e) {
                e.printStackTrace();
                database = null;
            }
            token = database.getAuthorization();
            // The helper is closed once the token is cached. Later calls return the cached value
            // without reopening it.
            database.userDbHelper.close();
        }
        return token;
    }


    public final void onChatResponse(boolean successCall, ChatType type, JSONObject response, JSONArray data) {
        // Both the replies spinner and the progress dialog are hidden for every response, whether
        // it succeeded or not.
        activity.findViewById(R.id.repliesProgressbar).setVisibility(View.GONE);
        activity.hideProgressDialog();
        if (!successCall) {
            // A failed close keeps the replies visible and shows a snackbar. Any other failure
            // replaces the list with the failure text.
            if (type == ChatType.CHAT_CLOSE) {
                String statusMessage = context.getString(R.string.chatUIFailedToClose);
                Snackbar.make(activity.parentLayout, statusMessage, Snackbar.LENGTH_LONG).show();
            } else {
                activity.repliesFailedText.setVisibility(View.VISIBLE);
                activity.repliesList.setVisibility(View.GONE);
            }
        } else if (type == ChatType.CHAT_REPLIES) {
            ArrayList<ChatMessage.ChatReply> replies = new ArrayList<>();
            try {
                JSONArray chatArray = response.getJSONArray("data");
                for (int i = 0; i < chatArray.length(); i++) {
                    JSONObject itemObject = chatArray.getJSONObject(i);
                    ChatMessage.ChatReply item = ChatParser.toTicketComment(context, itemObject);
                    replies.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Replies parsed before a JSON error are still loaded.
            adapter.loadReplies(replies);
        } else if (type == ChatType.CHAT_CLOSE) {
            activity.finish();
        }
    }


    /**
     * Handles only the zero case, swapping the list for the no-reply text. A positive count
     * changes nothing, so it does not undo an earlier failure state.
     */
    public final void updateReplyText(int replyCount) {
        boolean hasItems = replyCount > 0;
        if (!hasItems) {
            activity.repliesFailedText.setText(context.getString(R.string.chatUINoReply));
            activity.repliesFailedText.setVisibility(View.VISIBLE);
            activity.repliesList.setVisibility(View.GONE);
        }
    }


    /**
     * Both dialog handlers ignore dialog and which and simply start the close.
     */
    public void onCloseConfirmed(DialogInterface dialog, int which) {
        closeTicket();
    }


    public void onCloseRequested(DialogInterface dialog, int which) {
        closeTicket();
    }
}
