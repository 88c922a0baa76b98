/*
 * Shows the grower's closed chats as a paged, pull-to-refresh list. onCreateView wires the views
 * and starts the first load; loadChats reads the stored auth token once, then asks a single reused
 * ChatLoader for the current page of "closed" tickets. The loader calls back into onChatsLoaded,
 * which appends or replaces the adapter's messages, moves the page counter on and switches between
 * the loading, no-network, status and list views. The loading flag spans a request from start to
 * callback, and the page field holds the next page to ask for.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ChatAdapter;
import app.api.ChatLoader;
import app.api.ChatParser;
import app.api.ChatType;
import app.data.FactoryDatabase;
import app.model.items.ChatMessage;

import com.solrarex.R;
import com.solrarex.activity.v2.ChatUIV2;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClosedChatFragment extends Fragment {

    public RecyclerView chatList;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Next page to request: it starts at 1, a refresh resets it to 1, and advancePage raises it
     * only while the server reports a further page.
     */
    public int page = 1;
    public ConstraintLayout animationView;
    public CardView noNetworkCard;
    public AppCompatTextView noNetworkRetry;
    public AppCompatTextView statusView;

    public String authToken;

    public boolean loading;

    public ChatLoader chatLoader;
    public ChatAdapter chatAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View closedChatUi = inflater.inflate(R.layout.closed_chat, null);

        chatList = closedChatUi.findViewById(R.id.closedChatHolder);
        refreshLayout = closedChatUi.findViewById(R.id.chatRefresh);
        animationView = closedChatUi.findViewById(R.id.animationView);
        noNetworkCard = closedChatUi.findViewById(R.id.noNetworkCard);
        noNetworkRetry = closedChatUi.findViewById(R.id.noNetworkRetry);
        statusView = closedChatUi.findViewById(R.id.statusView);

        // Retry hides the card and reloads the current page as a normal load, so the full loading
        // animation is shown rather than the refresh spinner.
        noNetworkRetry.setOnClickListener((view) -> {
            noNetworkCard.setVisibility(View.GONE);
            loadChats(false);
        });

        refreshLayout.setOnRefreshListener(
                () -> {
                    // A pull while a load is still running is ignored; that running load's
                    // callback stops the spinner.
                    if (!loading) {
                        loadChats(true);
                    }
                }
        );

        chatList.setLayoutManager(new LinearLayoutManager(getContext()));
        // An adapter kept from an earlier view of this fragment is reused, so chats already loaded
        // stay in the list; only the first creation makes a new one.
        chatList.setAdapter(chatAdapter == null ? chatAdapter = new ChatAdapter() : chatAdapter);
        chatAdapter.pageListener = new ClosedChatPageListener(this);
        // Tapping a chat hands the item to openChat, which casts it to ChatMessage.
        chatAdapter.chatController = this::openChat;

        loadChats(false);

        return closedChatUi;
    }

    public final void loadChats(boolean refresh) {

        // Cleared again in onChatsLoaded, so a pull meanwhile starts no second load.
        loading = true;

        if (!refresh) {
            animationView.setVisibility(View.VISIBLE);
        }

        if (chatLoader == null) {
            chatLoader = new ChatLoader();
            chatLoader.chatCallback = this::onChatsLoaded;
        }

        // The token is read from the user database only on the first load and then cached in
        // authToken for later pages and refreshes.
        if (authToken == null) {
            FactoryDatabase userStore;
            try {
                userStore = new FactoryDatabase(getContext());
                userStore.open();
            } catch (SQLException e) {
                e.printStackTrace();
                userStore = null;
            }
            authToken = userStore.getAuthorization();
            userStore.userDbHelper.close();
        }

        chatLoader.fetchTicketPage(
                getContext(),
                authToken,
                "closed",
                refresh ? page = 1 : page,
                refresh
        );
    }

    public final void onChatsLoaded(boolean success, ChatType chatType, JSONObject data, JSONArray errors) {

        loading = false;

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        animationView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        if (noNetworkCard.getVisibility() == View.VISIBLE) {
            noNetworkCard.setVisibility(View.GONE);
        }

        statusView.setVisibility(View.GONE);
        chatList.setVisibility(View.VISIBLE);

        if (success) {
            // CHAT appends the page to the messages already shown, while CHAT_REFRESH replaces the
            // whole list, matching the reset of page to 1 in loadChats.
            if (chatType == ChatType.CHAT) {
                ArrayList<ChatMessage> chats = ChatParser.toTicketList(data);
                chatAdapter.messages.addAll(chats);
                chatAdapter.notifyDataSetChanged();
                chatAdapter.pageListener.onPageLoaded(chatAdapter.messages.size());
            } else if (chatType == ChatType.CHAT_REFRESH) {
                ArrayList<ChatMessage> refChats = ChatParser.toTicketList(data);
                chatAdapter.messages = refChats;
                chatAdapter.notifyDataSetChanged();
                chatAdapter.pageListener.onPageLoaded(chatAdapter.messages.size());
            } else {
                // Any other result type leaves the list and the page counter unchanged.
                return;
            }
            advancePage(data);

            return;
        }

        // A failure with no data is treated as a network problem and shows the retry card; a
        // failure that did return data shows the status view instead.
        if (data == null) {
            noNetworkCard.setVisibility(View.VISIBLE);
            chatList.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            chatList.setVisibility(View.GONE);
        }
    }

    public final void openChat(Object chat) {
        Intent openChat = new Intent(getContext(), ChatUIV2.class);
        Bundle data = new Bundle();
        // The chosen chat goes to ChatUIV2 as a serializable extra under the key "data".
        data.putSerializable("data", (ChatMessage) chat);
        openChat.putExtras(data);
        startActivity(openChat);
    }

    public final void advancePage(JSONObject response) {
        try {
            // org.json's getString turns a JSON null into the text "null", which marks the last
            // page here; page then stays where it is.
            String nextUrl = response.getJSONObject("data").getString("next_page_url");
            if (!nextUrl.equalsIgnoreCase("null")) {
                page++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
