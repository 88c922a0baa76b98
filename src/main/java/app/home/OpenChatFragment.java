/*
 * Shows the user's open chats in a paged list with pull-to-refresh. loadChats reads the token once
 * from the local database and asks ChatLoader for the current page. ChatLoader reports back
 * through onChatsLoaded, which appends a page or replaces the list and switches between the list,
 * an error status and a no-network card. When the server reports a next page, updateNextPage
 * advances pageNumber. The loading flag is shared by the refresh listener and both load methods,
 * and it stops a pull from starting a second load while one is pending.
 */
package app.home;

import android.content.Context;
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

import com.solrarex.R;
import com.solrarex.activity.v2.ChatUIV2;

import app.adapters.ChatAdapter;
import app.api.ChatLoader;
import app.api.ChatParser;
import app.api.ChatType;
import app.data.FactoryDatabase;
import app.model.items.ChatMessage;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is used to show all open chats
 */

public class OpenChatFragment extends Fragment {

    public ConstraintLayout animationLayout;
    /**
     * Page to request next. It starts at 1, goes back to 1 on refresh, and is incremented only
     * after a page loads whose next_page_url is not the string "null".
     */
    public int pageNumber = 1;
    public ChatAdapter chatAdapter;
    public ChatLoader chatLoader;
    /**
     * Authorization token, read from FactoryDatabase on the first load and reused for every later
     * load.
     */
    public String token;
    public SwipeRefreshLayout refreshLayout;
    /**
     * True from loadChats until onChatsLoaded; the refresh listener checks it.
     */
    public boolean loading;
    public AppCompatTextView statusText, noNetworkRetry;
    public RecyclerView chatList;
    public CardView noNetworkCard;

    public OpenChatFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.open_chat, null);
        ConstraintLayout parentLayout = view.findViewById(R.id.parentView);
        refreshLayout = view.findViewById(R.id.chatRefresh);
        animationLayout = view.findViewById(R.id.animationView);
        noNetworkCard = view.findViewById(R.id.noNetworkCard);
        noNetworkRetry = view.findViewById(R.id.noNetworkRetry);
        statusText = view.findViewById(R.id.statusView);
        chatList = view.findViewById(R.id.openChatHolder);

        // Retry hides the no-network card and reloads the current page without resetting
        // pageNumber.
        noNetworkRetry.setOnClickListener(view12 -> {
            noNetworkCard.setVisibility(View.GONE);
            loadChats(false);
        });

        // If a load is already running, the pull just clears its spinner instead of queuing
        // another request.
        refreshLayout.setOnRefreshListener(() -> {
            if (!loading) {
                refreshLayout.setRefreshing(true);
                loadChats(true);
            } else {
                refreshLayout.setRefreshing(false);
            }
        });
        chatList.setLayoutManager(new LinearLayoutManager(getContext()));
        // An adapter that survives view recreation is reused, so messages already loaded stay in
        // the list.
        chatList.setAdapter(chatAdapter == null ? chatAdapter = new ChatAdapter() : chatAdapter);
        // After each load the page listener gets the message count; the chat controller routes a
        // tapped item to openChat.
        chatAdapter.pageListener = new HolderPageListener(this);
        chatAdapter.chatController = this::openChat;
        loadChats(false);
        return view;
    }

    public final void loadChats(boolean refresh) {
        // Cleared again in onChatsLoaded, so a pull meanwhile starts no second load.
        loading = true;
        // A refresh uses the swipe spinner as its indicator, so only other loads show the full
        // animation view.
        if (!refresh) {
            animationLayout.setVisibility(View.VISIBLE);
        }
        // Created once and kept, so every later load goes through the same loader and callback.
        if (chatLoader == null) {
            chatLoader = new ChatLoader();
            chatLoader.chatCallback = this::onChatsLoaded;
        }
        Context context = getContext();
        if (token == null) {
            FactoryDatabase factoryDatabase;
            try {
                factoryDatabase = new FactoryDatabase(getContext());
                factoryDatabase.open();
            } catch (SQLException e) {
                e.printStackTrace();
                factoryDatabase = null;
            }
            token = factoryDatabase.getAuthorization();
            factoryDatabase.userDbHelper.close();
        }
        // Refresh restarts from page 1 so that the reply replaces the list rather than extending
        // it.
        if (refresh) {
            pageNumber = 1;
        }
        chatLoader.fetchTicketPage(context, token, "open", pageNumber, refresh);
    }

    public final void onChatsLoaded(boolean success, ChatType chatType, JSONObject jsonObject, JSONArray jsonArray) {
        loading = false;
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        animationLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        if (noNetworkCard.getVisibility() == View.VISIBLE)
            noNetworkCard.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        chatList.setVisibility(View.VISIBLE);
        // A failure with no JSON body is treated as no network and offers retry; a failure with a
        // body shows the status text instead.
        if (!success) {
            if (jsonObject == null) {
                noNetworkCard.setVisibility(View.VISIBLE);
                chatList.setVisibility(View.GONE);
            } else {
                statusText.setVisibility(View.VISIBLE);
                chatList.setVisibility(View.GONE);
            }
            return;
        }
        // CHAT appends the parsed page to the existing messages, while CHAT_REFRESH swaps in the
        // parsed list. Any other type returns before updateNextPage, so pageNumber stays
        // unchanged.
        if (chatType == ChatType.CHAT) {
            ArrayList<ChatMessage> chats = ChatParser.toTicketList(jsonObject);
            chatAdapter.messages.addAll(chats);
            chatAdapter.notifyDataSetChanged();
            chatAdapter.pageListener.onPageLoaded(chatAdapter.messages.size());
        } else if (chatType == ChatType.CHAT_REFRESH) {
            ArrayList<ChatMessage> chats = ChatParser.toTicketList(jsonObject);
            chatAdapter.messages = chats;
            chatAdapter.notifyDataSetChanged();
            chatAdapter.pageListener.onPageLoaded(chatAdapter.messages.size());
        } else {
            return;
        }
        updateNextPage(jsonObject);
    }

    /**
     * This method opens a chat reply UI on click
     * of a chat item
     *
     * @param chat The selected chat
     */
    public final void openChat(Object chat) {
        Intent replyChat = new Intent(getContext(), ChatUIV2.class);
        Bundle bundle = new Bundle();
        // The chat is passed as a Serializable under the "data" key; the cast throws if the
        // adapter hands over anything other than a ChatMessage.
        bundle.putSerializable("data", (ChatMessage) chat);
        replyChat.putExtras(bundle);
        startActivity(replyChat);
    }

    @SuppressWarnings("ConstantConditions")
    public final void updateNextPage(JSONObject response) {
        try {
            if (!response.getJSONObject("data")
                    .getString("next_page_url")
                    .equalsIgnoreCase("null")) {
                pageNumber++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
