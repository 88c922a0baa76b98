/*
 * Loads announcements page by page and hands each page to the adapter. loadAnnouncements reads the
 * auth token from FactoryDatabase and the district from the gdist column of USER_DETAILS once and
 * caches both. It then registers onAnnouncementsResponse as ChatLoader's static callback and
 * requests the current page. The response handler hides the progress bar, parses the items, and
 * from next_page_url either advances page or clears hasNextPage, so each request depends on the
 * previous response having set those fields. updateEmptyState toggles the list against the empty
 * image and text.
 */
package app.network.listeners;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.solrarex.R;
import com.solrarex.activity.v2.AnnouncementsV2;

import app.ui.adapters.AnnouncementAdapter;
import app.data.FactoryDatabase;
import app.data.ChatStore;
import app.api.ChatLoader;
import app.api.ChatParser;
import app.api.ChatType;
import app.model.items.AnnouncementItem;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementsPresenter {

    public Context context;
    public AnnouncementsV2 view;
    public AnnouncementAdapter adapter;

    public String token, district;

    /**
     * Starts at 1 and grows by one after each response that names a next page.
     */
    public int page = 1;
    /**
     * Stays 1 while more pages may exist. It is set to 0 when a response has no next page, after
     * which loadAnnouncements sends nothing.
     */
    public int hasNextPage = 1;

    public ChatLoader api;


    public AnnouncementsPresenter(Context c) {
        context = c;
        view = (AnnouncementsV2) c;
    }


    /**
     * Only requests the current page again; page and hasNextPage are left as they are.
     */
    public final void refresh() {
        loadAnnouncements();
    }


    public final void loadAnnouncements() {
        if (api == null) {
            api = new ChatLoader();
        }

        if (hasNextPage == 1) {
            // token and district are cached in fields after the first lookup, so later pages skip
            // the database reads.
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
            }
            if (district == null) {
                ChatStore chatStore;
                try {
                    chatStore = new ChatStore(context);
                    chatStore.open();
                } catch (SQLException e) {
                    e.printStackTrace();
                    chatStore = null;
                }
                // the district is read straight from the stored user details
                String[] cols = new String[]{BaseColumns._ID, "gdist"};
                Cursor cursor = chatStore.database.query("USER_DETAILS", cols, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    district = cursor.getString(cursor.getColumnIndex("gdist"));
                } else {
                    // An empty table stores "" rather than null, so the district lookup is not
                    // repeated on later pages.
                    district = "";
                }
                cursor.close();
            }
            // generalCallback is static and other presenters set it too, so it is set again before
            // each page is requested.
            ChatLoader.generalCallback = this::onAnnouncementsResponse;
            api.getAnnouncements(context, token, district, page);
        }

    }


    public final void onAnnouncementsResponse(boolean successCall, ChatType type, JSONObject object, JSONArray data) {
        view.progressBar.setVisibility(View.GONE);
        if (!successCall) {
            String statusMessage = context.getString(R.string.somethingWentWrongTry);
            Snackbar.make(view.parentLayout, statusMessage, Snackbar.LENGTH_INDEFINITE).show();
        } else if (type == ChatType.ANNOUNCEMENTS) {

            ArrayList<AnnouncementItem> announcements = new ArrayList<>();
            try {
                // Accepts two layouts. {"data":{"data":[...], ...}} uses the inner object, while
                // {"data":[...]} uses the top-level one; either way the item array sits under
                // "data".
                JSONObject dataObject = object.opt("data") instanceof JSONObject && object.getJSONObject("data").has("data") ? object.getJSONObject("data") : object;
                JSONArray dataArray = dataObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemObject = dataArray.getJSONObject(i);
                    AnnouncementItem item = ChatParser.toAnnouncement(itemObject, context);
                    announcements.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse error, with whatever items were parsed before it, so the
            // list may be empty.
            adapter.loadAnnouncements(announcements);
            try {
                // A next_page_url equal to the text null, in any case, counts as no next page.
                // After page 1 with a real URL, page becomes 2 and hasNextPage stays 1.
                if (object.opt("data") instanceof JSONObject && object.getJSONObject("data").has("next_page_url") && !object.getJSONObject("data").getString("next_page_url").equalsIgnoreCase("null")) {
                    hasNextPage = 1;
                    page++;
                } else {
                    hasNextPage = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A count above zero shows the list and hides the empty image and text; zero or less does the
     * reverse.
     */
    public final void updateEmptyState(int announcementCount) {
        boolean hasItems = announcementCount > 0;
        view.emptyImage.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        view.statusText.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        view.announcementList.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }
}
