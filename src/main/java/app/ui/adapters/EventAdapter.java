/*
 * Shows events in a RecyclerView, one six-field row per Event. loadEvents replaces the held list,
 * refreshes every row and then reports the count to selectionListener, which must be set first.
 * Each holder looks up its text views once at creation, so binding only copies strings.
 */
package app.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.solrarex.R;

import app.base.ui.helper.ViewInflater;
import app.model.items.Event;
import app.ui.adapters.listeners.OnPageSelectListener;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter {

    public ArrayList<Event> events = new ArrayList<>();
    public OnPageSelectListener selectionListener;

    public EventAdapter() {

    }

    public void loadEvents(ArrayList<Event> items) {
        // Keeps a reference to the caller's list rather than a copy. Later changes to that list
        // appear only after another notify.
        events = items;
        notifyDataSetChanged();
        // Reports the size of the new list alone. Loading 5 events after 12 reports 5, unlike the
        // running total in AnnouncementAdapter.
        selectionListener.onPageLoaded(events.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.event_view, null);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final EventViewHolder vHolder = (EventViewHolder) holder;
        final Event item = events.get(position);

        vHolder.dateTimeView.setText(item.dateTime);
        vHolder.addressView.setText(item.address);
        vHolder.typeView.setText(item.type);
        vHolder.agendaView.setText(item.agenda);
        vHolder.remarksView.setText(item.remarks);
        vHolder.postedByView.setText(item.postedBy);

    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder {
        public MaterialTextView dateTimeView, addressView, postedByView, typeView, agendaView, remarksView;

        public EventViewHolder(@NonNull View itemView) {
            super(itemView);
            this.dateTimeView = itemView.findViewById(R.id.eventDateTimeView);
            this.addressView = itemView.findViewById(R.id.eventAddressView);
            this.postedByView = itemView.findViewById(R.id.eventPostedByView);
            this.typeView = itemView.findViewById(R.id.eventTypeView);
            this.agendaView = itemView.findViewById(R.id.eventAgendaView);
            this.remarksView = itemView.findViewById(R.id.eventRemarksView);
        }
    }
}
