/*
 * Shows advisory rows in a RecyclerView, each pairing a heading with a content text taken from the
 * same index of two parallel string lists. The constructor replaces the empty default lists with
 * the caller's lists. The row count follows headings alone, so contents must hold at least as many
 * entries.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.helper.ViewInflater;

import com.solrarex.R;

import java.util.ArrayList;

public class AdvisoryAdapter extends RecyclerView.Adapter {

    /**
     * Both lists are held by reference from the constructor, so a caller that edits them changes
     * what later binds show.
     */
    public ArrayList<String> headings = new ArrayList<>(), contents = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.advisory_view, null);
        return new AdvisoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdvisoryViewHolder advisoryViewHolder = (AdvisoryViewHolder) holder;

        advisoryViewHolder.headingView.setText(headings.get(position));
        advisoryViewHolder.contentView.setText(contents.get(position));

    }

    @Override
    public int getItemCount() {
        // Counting uses headings only, so with 3 headings and 2 contents, binding position 2 reads
        // contents.get(2) and throws IndexOutOfBoundsException.
        return headings.size();
    }

    public AdvisoryAdapter(ArrayList<String> headings, ArrayList<String> contents) {
        this.headings = headings;
        this.contents = contents;
    }

    public class AdvisoryViewHolder extends RecyclerView.ViewHolder {


        public AppCompatTextView headingView, contentView;

        public AdvisoryViewHolder(@NonNull View itemView) {
            super(itemView);

            headingView = itemView.findViewById(R.id.advisoryHeading);
            contentView = itemView.findViewById(R.id.advisoryMainContent);

        }
    }
}
