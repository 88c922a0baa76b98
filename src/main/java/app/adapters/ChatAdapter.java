/*
 * Lists chat threads, putting each ChatMessage's ticket number, subject and description into a
 * row. A tap on a row goes to chatController.onResult with that row's message. messages,
 * chatController and pageListener are public fields set by the caller. chatController must be
 * assigned before any row is tapped, and pageListener is not read here.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.listeners.ChatController;
import app.ui.adapters.listeners.OnPageSelectListener;
import app.base.ui.helper.ViewInflater;
import app.model.items.ChatMessage;

import com.google.android.material.textview.MaterialTextView;
import com.solrarex.R;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter {

    public ArrayList<ChatMessage> messages = new ArrayList<>();
    public ChatController chatController;
    public OnPageSelectListener pageListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = ViewInflater.inflate(viewGroup, R.layout.chat_view, null);
        return (new ChatViewHolder(view));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder returns a ChatViewHolder for every view type.
        ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
        ChatMessage chatMessage = messages.get(position);

        chatViewHolder.ticketView.setText(chatMessage.ticketNo);
        chatViewHolder.subjectView.setText(chatMessage.subject);
        chatViewHolder.contentView.setText(chatMessage.description);

        // The lambda captures the message bound at this position, so a tap reports the message the
        // row shows. That stays true until the row is bound again, even if the list changes in
        // between.
        holder.itemView.setOnClickListener(v -> chatViewHolder.onChatClick(chatMessage, v));

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder{

        public MaterialTextView ticketView, subjectView, contentView;

        public ChatViewHolder(View view) {
            super(view);
            ticketView = view.findViewById(R.id.chatTicketView);
            subjectView = view.findViewById(R.id.chatSubjectView);
            contentView = view.findViewById(R.id.chatContentView);
        }

        /**
         * Forwards only the message to the controller, so whatever the controller does with a
         * selected thread starts here.
         */
        public void onChatClick(ChatMessage chatMessage, View v) {

            chatController.onResult(chatMessage);

        }
    }

}
