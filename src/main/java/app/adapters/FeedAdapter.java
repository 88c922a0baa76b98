/*
 * Shows feed rows of name, date and time, short description and status, each read from the same
 * index of four parallel lists. The constructor keeps the names, dates, statuses and descriptions
 * lists by reference. getItemCount follows names, so dates, descriptions and statuses must each be
 * at least as long.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.helper.ViewInflater;

import com.solrarex.R;

import java.util.ArrayList;

public class FeedAdapter extends RecyclerView.Adapter {

    public ArrayList<String> names = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.feed_view, null);
        return new FeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        FeedViewHolder viewHolder = (FeedViewHolder) holder;

        // Position p binds names[p], dates[p], descriptions[p] and statuses[p]. With 2 names,
        // positions 0 and 1 are bound, and index 1 must exist in every one of the four lists.
        viewHolder.nameView.setText(names.get(position));
        viewHolder.dateTimeView.setText(dates.get(position));
        viewHolder.descView.setText(descriptions.get(position));
        viewHolder.statusView.setText(statuses.get(position));

    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public ArrayList<String> dates = new ArrayList<>();
    public ArrayList<String> statuses = new ArrayList<>();
    public ArrayList<String> descriptions = new ArrayList<>();

    /**
     * The lists are assigned by position, so swapping two arguments of the same type compiles but
     * shows values under the wrong views.
     */
    public FeedAdapter(Context context, ArrayList<String> names, ArrayList<String> dates, ArrayList<String> statuses, ArrayList<String> descriptions, ArrayList<String> quantities) {

        this.names = names;
        this.dates = dates;
        this.statuses = statuses;
        this.descriptions = descriptions;

    }

    public class FeedViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView nameView, dateTimeView, descView, statusView;

        public FeedViewHolder(@NonNull View view) {
            super(view);
            // itemView is the field that super(view) sets, so these lookups search the same view
            // passed in.
            nameView = itemView.findViewById(R.id.nameView);
            dateTimeView = itemView.findViewById(R.id.dateNTimeView);
            descView = itemView.findViewById(R.id.shortDescView);
            statusView = itemView.findViewById(R.id.statusView);
        }
    }
}
