/*
 * Robolectric tests for the ticket chat screen against the test Backend. Tickets are created,
 * closed and looked up by calling the server's ticket API directly with the stored Authorization
 * header, then handed to the screen as its "data" extra. The tests check the toolbar menu, the
 * confirmation dialogs, the reply list and the status texts. Two tests check how DateFormatter and
 * ChatParser turn reply timestamps into relative text, and each expected text must match from
 * both.
 */
package com.solrarex.activity.v2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ChatParser;
import app.data.FactoryDatabase;
import app.model.items.ChatMessage;
import app.text.DateFormatter;

import com.solrarex.Backend;
import com.solrarex.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatUIV2Test {
    /**
     * The test application context that every login, database and server call here shares.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheTicketAndItsReplies() throws Exception {
        Backend.login(app, Backend.REG, Backend.PHONE);
        // Uses an existing ticket that the server lists as open, found by its subject.
        ChatMessage ticket = find(app, "open", "Price lower than MBP");
        ChatUIV2 ui = show(ticket);
        assertEquals(ticket.ticketNo, ui.ticketNoText.getText().toString());
        assertEquals("open", ui.ticketStatusText.getText().toString());
        assertEquals("Chabua factory paid below the benchmark price.", ui.ticketDescText.getText().toString());
        // Replies arrive asynchronously; row 1 is the second reply, which belongs to the grower.
        Backend.await(() -> ui.repliesList.getAdapter().getItemCount() == 2);
        View reply = row(ui.repliesList, 1);
        assertEquals("Ranjit Gogoi", text(reply, R.id.replyByView));
        assertEquals("Receipt attached in the previous ticket.", text(reply, R.id.replyView));
        assertEquals("1 day ago", text(reply, R.id.replyDateView));
    }

    @Test
    public void closingMovesTheTicketToClosed() throws Exception {
        assertClosesThrough(R.id.chatClose);
    }

    @Test
    public void theDeleteItemClosesToo() throws Exception {
        assertClosesThrough(R.id.chatDelete);
    }

    /**
     * Logs in as another grower and posts a ticket whose title includes the menu id, so each
     * caller gets its own subject. It opens the ticket, picks the menu item and confirms. The
     * screen must finish, and the ticket must come first on page 1 of the closed list.
     */
    void assertClosesThrough(int item) throws Exception {
        Backend.login(app, "AS-0087-2020", "7002345678");
        ChatMessage ticket = post(app, "Van came late " + item);
        ChatUIV2 ui = show(ticket);
        menu(ui).performIdentifierAction(item, 0);
        confirm(DialogInterface.BUTTON_POSITIVE);
        Backend.await(ui::isFinishing);
        assertEquals(ticket.id, ChatParser.toTicketList(call(app, "GET", "closed?page=1", null)).get(0).id);
    }

    @Test
    public void closeMenuOnlyForOpenTicketsAndAFailedCloseStays() throws Exception {
        Backend.login(app, "AS-0087-2020", "7002345678");
        ChatMessage ticket = post(app, "Fertiliser not delivered");
        // Closes the ticket through the API. The closed copy found on the server then has no close
        // item, while the copy held in ticket still offers it.
        call(app, "POST", ticket.id + "/close", null);
        assertNull(menu(show(find(app, "closed", ticket.subject))).findItem(R.id.chatClose));
        ChatUIV2 ui = show(ticket);
        menu(ui).performIdentifierAction(R.id.chatClose, 0);
        // The negative button only dismisses the dialog; nothing is sent and the screen stays.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        menu(ui).performIdentifierAction(R.id.chatClose, 0);
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The failure text is searched for through the whole window, starting from the root view.
        Backend.await(() -> shows(ui.parentLayout.getRootView(), "Could not close the ticket. Please try again."));
        assertFalse(ui.isFinishing());
    }

    @Test
    public void noRepliesAndFailedRepliesShowTheirText() throws Exception {
        Backend.login(app, "AS-0087-2020", "7002345678");
        ChatMessage ticket = post(app, "Pruning advice");
        ChatUIV2 empty = show(ticket);
        Backend.await(() -> empty.repliesFailedText.getVisibility() == View.VISIBLE);
        assertEquals("No replies yet", empty.repliesFailedText.getText().toString());
        // An id the server does not know makes the replies request fail. This tells the failure
        // text apart from the empty-ticket text shown above.
        ticket.id = "no-such-ticket";
        ChatUIV2 failed = show(ticket);
        Backend.await(() -> failed.repliesFailedText.getVisibility() == View.VISIBLE);
        assertEquals("Could not load the replies", failed.repliesFailedText.getText().toString());
        assertEquals(View.GONE, failed.repliesList.getVisibility());
    }

    @Test
    public void stampsInTheNoonHourReadTheirHoursAgo() throws Exception {
        long threeHoursAgo = System.currentTimeMillis() - 3 * 3600_000L;
        TimeZone before = TimeZone.getDefault();
        // a zone in which three hours ago is 12:30
        TimeZone.setDefault(new SimpleTimeZone((750 - (int) (threeHoursAgo / 60_000 % 1440)) * 60_000, "Noon"));
        try {
            String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(threeHoursAgo));
            // The stamp carries no zone, so both parsers read it in the default zone set above,
            // and both must report three hours.
            assertEquals("3 hours ago", new DateFormatter().timeAgo(stamp, app));
            JSONObject reply = new JSONObject().put("user", new JSONObject().put("name", "Support")).put("created_at", stamp).put("body", "");
            assertEquals("3 hours ago", ChatParser.toTicketComment(app, reply).date);
        } finally {
            // Restores the default zone so later tests see the real one.
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void oldAndUnreadableStamps() throws Exception {
        // 1100 days reads as 3 years, and 365 days plus an hour as 1 year. An ISO string with T
        // and Z, which is not in the expected pattern, must come back unchanged.
        String[][] cases = {{"3 years ago", ago(1100)}, {"1 year ago", ago(365)}, {"2020-05-01T10:00:00Z", "2020-05-01T10:00:00Z"}};
        for (String[] c : cases) {
            assertEquals(c[0], new DateFormatter().timeAgo(c[1], app));
            JSONObject reply = new JSONObject().put("user", new JSONObject().put("name", "Support")).put("created_at", c[1]).put("body", "");
            assertEquals(c[0], ChatParser.toTicketComment(app, reply).date);
        }
    }

    static String ago(int days) {
        // Formats the moment that is the given number of days plus one hour before now, in the
        // default zone and the pattern the app reads. For example, 365 gives a stamp 365 days and
        // 1 hour back. The L suffix keeps the product in long arithmetic.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400_000L - 3600_000L));
    }

    static ChatUIV2 show(ChatMessage ticket) {
        // Passes the ticket as the "data" extra and runs the screen through create, start and
        // resume.
        return Robolectric.buildActivity(ChatUIV2.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatUIV2.class).putExtra("data", ticket)).setup().get();
    }

    static android.view.Menu menu(ChatUIV2 ui) {
        return ((Toolbar) ui.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Clicks a button on the latest dialog, which must be an appcompat AlertDialog, then idles the
     * main looper so the click's work runs.
     */
    public static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The logged-in grower's request straight to the server's ticket paths. */
    public static JSONObject call(Context c, String method, String path, String body) throws Exception {
        // The URL is the running server's address plus /api/v1/tickets/ plus path. The
        // Authorization header comes from the login stored in FactoryDatabase. A body, when given,
        // is written as UTF-8. The reply must be one JSON object. An HTTP error status makes
        // getInputStream throw, so a failed call fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(Backend.server.url() + "/api/v1/tickets/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", new FactoryDatabase(c).open().getAuthorization());
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), UTF_8));
    }

    public static ChatMessage post(Context c, String title) throws Exception {
        // The description is the title followed by a full stop, and the type is always Other. The
        // created ticket is read from the reply's "data" object.
        JSONObject body = new JSONObject().put("title", title).put("type", "Other").put("description", title + ".");
        return ChatParser.toTicket(call(c, "POST", "create", body.toString()).getJSONObject("data"));
    }

    static ChatMessage find(Context c, String status, String title) throws Exception {
        // The status ("open" or "closed") is used as the path. Only the tickets in that single
        // response are searched, and a missing subject raises an AssertionError carrying the
        // title.
        for (ChatMessage ticket : ChatParser.toTicketList(call(c, "GET", status, null)))
            if (ticket.subject.equals(title)) return ticket;
        throw new AssertionError(title);
    }

    public static View row(RecyclerView list, int i) {
        // Exact 480 by 4000 specs let the layout manager place the rows. findViewByPosition
        // returns null for a position that was not laid out, and assertNotNull reports that.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.getLayoutManager().findViewByPosition(i);
        assertNotNull(row);
        return row;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static boolean shows(View v, String text) {
        // Searches the view tree depth-first for a TextView whose text equals the given text
        // exactly. The loop condition rechecks for ViewGroup, so leaf views end the search at
        // once.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
