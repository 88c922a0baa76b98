/*
 * Lists schemes from six parallel lists per entry: subs, mains, validUpTo, lastDates, an
 * attachment flag and an attachment array. Binding shows the sub and main text, joins both dates
 * into one two-line label, and shows the status icon only for entries flagged as having
 * attachments. A tap opens SchemeUI with all six values. Binding the last position calls
 * callback.onRetry, so callback must be set before the final row appears. The constructor sets
 * every list and the context, but not callback.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.helper.ViewInflater;

import com.solrarex.R;
import com.solrarex.activity.Scheme;
import com.solrarex.activity.SchemeUI;

import java.util.ArrayList;

public class SchemeAdapter extends RecyclerView.Adapter {

    public ArrayList<String> subs = new ArrayList<>();
    public ArrayList<String> mains = new ArrayList<>();
    public ArrayList<String> validUpTo = new ArrayList<>();
    public ArrayList<String> lastDates = new ArrayList<>();
    public ArrayList<Boolean> hasAttachment = new ArrayList<>();
    public ArrayList<String[]> attachments = new ArrayList<>();

    public Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.scheme_view, null);
        return new SchemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        SchemeViewHolder schemeViewHolder = (SchemeViewHolder) holder;

        schemeViewHolder.subView.setText(subs.get(position));
        schemeViewHolder.shortDescView.setText(mains.get(position));
        // With validUpTo A and lastDates B, the label reads "Valid upto : A" on one line and "Last
        // date of Application : B" on the next.
        String dateString = "Valid upto : " + validUpTo.get(position) +
                "\nLast date of Application : " + lastDates.get(position);
        schemeViewHolder.dateView.setText(dateString);

        // Both branches set visibility because a recycled holder may still carry the other state.
        // INVISIBLE keeps the icon's space, so row layouts stay the same.
        if (!hasAttachment.get(position))
            schemeViewHolder.statusView.setVisibility(View.INVISIBLE);
        else
            schemeViewHolder.statusView.setVisibility(View.VISIBLE);

        // Tell the listener once the last row has been bound
        if (position == subs.size() -1) {
            // This runs on every bind of the last position, not just once, so scrolling back to
            // that row calls onRetry again. With 5 subs, that is position 4.
            callback.onRetry(position);
        }
    }

    @Override
    public int getItemCount() {
        return subs.size();
    }

    public class SchemeViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView subView, shortDescView, dateView;
        public AppCompatImageView statusView;

        public SchemeViewHolder(@NonNull View itemView) {
            super(itemView);

            subView = itemView.findViewById(R.id.subView);
            shortDescView = itemView.findViewById(R.id.shortDescView);
            dateView = itemView.findViewById(R.id.dateView);
            statusView = itemView.findViewById(R.id.statusView);

            // The position is read at tap time with getAdapterPosition, so a recycled holder sends
            // the extras of the row it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SchemeUI.class);
                    intent.putExtra("SUB", subs.get(getAdapterPosition()));
                    intent.putExtra("MAIN", mains.get(getAdapterPosition()));
                    intent.putExtra("VALID", validUpTo.get(getAdapterPosition()));
                    intent.putExtra("LAST", lastDates.get(getAdapterPosition()));
                    // hasAttachment goes as a boolean extra and attachments as a String array
                    // extra, matching the element types of the two lists.
                    intent.putExtra("HASATTACHMENT", hasAttachment.get(getAdapterPosition()));
                    intent.putExtra("ATTACHMENTS", attachments.get(getAdapterPosition()));
                    context.startActivity(intent);
                }
            });
        }
    }

    public Scheme.RetryListener callback;

    public SchemeAdapter(Scheme context, ArrayList<String> sub, ArrayList<String> main,
                         ArrayList<String> valid, ArrayList<String> last,
                         ArrayList<Boolean> hasAttachment, ArrayList<String[]> attachments) {
        this.context = context;
        this.subs = sub;
        this.mains = main;
        this.validUpTo = valid;
        this.lastDates = last;
        this.hasAttachment = hasAttachment;
        this.attachments = attachments;
    }
}
