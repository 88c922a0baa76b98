/*
 * Shows announcements in a RecyclerView as a list that grows page by page. loadAnnouncements
 * appends each page and reports the new total through the static selectionListener. Binding the
 * last row fires loadMoreListener so the caller can fetch the next page. Both listeners must be
 * set before the first load or bind, since the calls go straight through.
 */
package app.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.solrarex.R;

import app.base.ui.helper.ViewInflater;
import app.model.items.AnnouncementItem;
import app.ui.adapters.listeners.OnLoadedListener;
import app.ui.adapters.listeners.OnPageSelectListener;

import java.util.ArrayList;

public class AnnouncementAdapter extends RecyclerView.Adapter {

    public ArrayList<AnnouncementItem> announcements = new ArrayList<>();

    /**
     * Being static, this one listener is shared by every AnnouncementAdapter, and the most recent
     * assignment wins.
     */
    public static OnPageSelectListener selectionListener;

    // Notified when the last item is bound, so the next page can be loaded
    public OnLoadedListener loadMoreListener;


    public AnnouncementAdapter() {
    }

    public void loadAnnouncements(ArrayList<AnnouncementItem> items) {
        // Appends rather than replaces. A page of 10 added to 20 held announcements leaves 30, and
        // onPageLoaded receives 30.
        announcements.addAll(items);
        notifyDataSetChanged();
        selectionListener.onPageLoaded(announcements.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.announcement_view_v2, null);
        return new AnnouncementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AnnouncementViewHolder vHolder = (AnnouncementViewHolder) holder;
        final AnnouncementItem announcement = announcements.get(position);

        vHolder.titleView.setText(announcement.title);
        vHolder.contentView.setText(announcement.content);
        vHolder.userView.setText(announcement.author);
        vHolder.dateView.setText(announcement.time);

        // With 30 items, binding position 29 calls onLoaded. It fires again whenever that row is
        // rebound, for example after scrolling away and back.
        if (position == announcements.size() - 1) {
            loadMoreListener.onLoaded();
        }
    }

    @Override
    public int getItemCount() {
        return announcements.size();
    }

    public static class AnnouncementViewHolder extends RecyclerView.ViewHolder {

        public MaterialTextView titleView, userView, dateView;
        public MaterialTextView contentView;

        public AnnouncementViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.titleView);
            this.contentView = itemView.findViewById(R.id.contentView);
            this.userView = itemView.findViewById(R.id.userView);
            this.dateView = itemView.findViewById(R.id.dateView);
        }
    }
}
