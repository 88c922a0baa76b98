/*
 * Robolectric tests for the chat tab of HomeUI, driven through the Backend test helper. start()
 * opens the activity, selects the chat item and idles the main looper so the fragment transaction
 * commits. It then takes the open and closed child fragments from the pager adapter for the tests
 * to inspect. Tests log in first where the server must accept them, then wait with Backend.await
 * for the asynchronous loads before asserting on rows, tabs, started intents and the error views.
 */
package app.home;

import static com.solrarex.activity.v2.ChatUIV2Test.row;
import static com.solrarex.activity.v2.ChatUIV2Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.TabPagerAdapter;
import app.data.FactoryDatabase;
import app.model.items.ChatMessage;

import com.solrarex.Backend;
import com.solrarex.R;
import com.solrarex.activity.HomeUI;
import com.solrarex.activity.NewChat;
import com.solrarex.activity.v2.ChatUIV2;
import com.solrarex.activity.v2.ChatUIV2Test;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    final Context app = RuntimeEnvironment.getApplication();
    HomeUI home;
    OpenChatFragment open;
    ClosedChatFragment closed;

    ChatFragment start() {
        home = Robolectric.buildActivity(HomeUI.class).setup().get();
        home.bottomNav.setSelectedItemId(R.id.navChat);
        // The replace commit is asynchronous. Without idling, the container would still hold
        // HomeFragment and the cast would fail.
        shadowOf(home.getMainLooper()).idle();
        ChatFragment chats = (ChatFragment) home.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
        TabPagerAdapter pages = (TabPagerAdapter) chats.chatPager.getAdapter();
        open = (OpenChatFragment) pages.getItem(0);
        closed = (ClosedChatFragment) pages.getItem(1);
        return chats;
    }

    @Test
    public void switchesBetweenOpenAndClosedTabs() throws Exception {
        Backend.login(app, Backend.REG, Backend.PHONE);
        ChatFragment chats = start();
        assertEquals("Open", chats.chatTabs.getTabAt(0).getText().toString());
        assertEquals("Closed", chats.chatTabs.getTabAt(1).getText().toString());
        chats.chatTabs.getTabAt(1).select();
        assertEquals(1, chats.chatPager.getCurrentItem());
        // Selecting the second tab is what makes the closed fragment build its view.
        assertTrue(closed.getView() != null);
    }

    @Test
    public void theFabStartsNewChat() throws Exception {
        Backend.login(app, Backend.REG, Backend.PHONE);
        start().addChatFab.performClick();
        assertEquals(NewChat.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsAllOpenAndClosedTicketsRefreshesAndShowsNewOnes() throws Exception {
        Backend.login(app, Backend.REG, Backend.PHONE);
        start();
        // The open and closed lists load separately, so the test waits until both counts are
        // reached.
        Backend.await(() -> open.chatAdapter.getItemCount() == 3 && closed.chatAdapter.getItemCount() == 1);
        assertEquals(Arrays.asList("Factory weighing short", "Price lower than MBP", "STG ID card not received"),
                Arrays.asList(text(row(open.chatList, 0), R.id.chatSubjectView), text(row(open.chatList, 1), R.id.chatSubjectView),
                        text(row(open.chatList, 2), R.id.chatSubjectView)));
        assertEquals("Subsidy payment", text(row(closed.chatList, 0), R.id.chatSubjectView));
        // After the first load the open tab reports page 1.
        assertEquals(1, open.pageNumber);
        // A newly posted ticket only appears after a refresh, and it must appear at the top,
        // pushing the earlier first row down to second.
        ChatMessage added = ChatUIV2Test.post(app, "Leaf rejected at weighbridge");
        refresh(open.refreshLayout);
        Backend.await(() -> open.chatAdapter.getItemCount() == 4);
        View top = row(open.chatList, 0);
        assertEquals(added.ticketNo, text(top, R.id.chatTicketView));
        assertEquals("Leaf rejected at weighbridge", text(top, R.id.chatSubjectView));
        assertEquals("Factory weighing short", text(row(open.chatList, 1), R.id.chatSubjectView));
    }

    @Test
    public void aTapOpensTheTicket() throws Exception {
        Backend.login(app, Backend.REG, Backend.PHONE);
        start();
        Backend.await(() -> open.chatAdapter.getItemCount() > 0);
        View first = row(open.chatList, 0);
        first.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatUIV2.class.getName(), next.getComponent().getClassName());
        // The started intent carries the tapped ticket as a serializable "data" extra.
        assertEquals(text(first, R.id.chatSubjectView), ((ChatMessage) next.getSerializableExtra("data")).subject);
    }

    @Test
    public void noServerShowsTheRetryCardAndRetryLoads() throws Exception {
        Backend.login(app, Backend.REG, Backend.PHONE);
        // The server setting is pointed at an endpoint that refuses connections, so the load fails
        // as a network error.
        System.setProperty("solrarex.server", "http://127.0.0.1:1");
        start();
        Backend.await(() -> closed.noNetworkCard.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, closed.chatList.getVisibility());
        Backend.start();
        // The Backend is started before retry is pressed, so the retry succeeds and the card is
        // swapped back for the list.
        closed.noNetworkRetry.performClick();
        Backend.await(() -> closed.chatAdapter.getItemCount() == 1);
        assertEquals(View.GONE, closed.noNetworkCard.getVisibility());
        assertEquals(View.VISIBLE, closed.chatList.getVisibility());
    }

    @Test
    public void aRefusedTokenShowsTheStatusText() throws Exception {
        // There is no login here. A USER row holds a token the server refuses, so the status text
        // appears while both the list and the network card stay hidden.
        Backend.start();
        FactoryDatabase users = new FactoryDatabase(app).open();
        ContentValues values = new ContentValues();
        values.put("access_token", "expired");
        values.put("token_type", "Bearer");
        users.database.insert("USER", null, values);
        start();
        Backend.await(() -> open.statusText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, open.chatList.getVisibility());
        assertEquals(View.GONE, open.noNetworkCard.getVisibility());
    }

    /**
     * SwipeRefreshLayout has no public way to fire its listener. The private mListener field is
     * read by reflection and onRefresh is called directly, skipping the pull gesture. The test
     * depends on that field name staying unchanged.
     */
    static void refresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
