/*
 * Displays the replies of one chat thread, each row showing a reply's date, text and replyBy
 * value. New data arrives through loadReplies, which swaps the whole list and makes RecyclerView
 * rebind every row. It then reports the new size to replyController, which must be set before the
 * first load.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.listeners.OnPageSelectListener;
import app.base.ui.helper.ViewInflater;
import app.model.items.ChatMessage;

import com.google.android.material.textview.MaterialTextView;
import com.solrarex.R;

import java.util.ArrayList;

/**
 * Rows show replies in list order; replyController is told the count after each load.
 */
public class ChatReplyAdapter extends RecyclerView.Adapter {

    public ArrayList<ChatMessage.ChatReply> replies = new ArrayList<>();
    public OnPageSelectListener replyController;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = ViewInflater.inflate(viewGroup, R.layout.chat_reply_view_v2, null);
        return (new ChatReplyViewHolder(view));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ChatReplyViewHolder chatReplyViewHolder = (ChatReplyViewHolder) holder;
        ChatMessage.ChatReply chatReply = replies.get(position);

        chatReplyViewHolder.dateView.setText(chatReply.date);
        chatReplyViewHolder.replyView.setText(chatReply.reply);
        chatReplyViewHolder.replyByView.setText(chatReply.replyBy);

    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    /**
     * The passed list replaces the old one by reference. An empty list clears the rows and reports
     * 0: with 5 replies shown, loadReplies(empty) ends in onPageLoaded(0).
     */
    public void loadReplies(ArrayList<ChatMessage.ChatReply> replies) {
        this.replies = replies;
        // Runs before the count is reported, so the listener is told the size only after the
        // adapter has been marked as changed.
        notifyDataSetChanged();
        replyController.onPageLoaded(replies.size());
    }

    /**
     * Declared static, since it reads no adapter state and only caches the three text views found
     * in the inflated row.
     */
    public static class ChatReplyViewHolder extends RecyclerView.ViewHolder {

        public MaterialTextView dateView, replyView, replyByView;

        public ChatReplyViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.replyDateView);
            replyView = view.findViewById(R.id.replyView);
            replyByView = view.findViewById(R.id.replyByView);
        }

    }

}
