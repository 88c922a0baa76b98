/*
 * Shows one support ticket and its reply thread; the ticket arrives as a ChatMessage in the intent
 * extras under "data". onCreate fills the header views from the ticket and shows the first
 * attachment if there is one. It then attaches a ChatReplyAdapter and sends an authenticated GET
 * for the ticket's comments through a ChatLoader whose static callback points at the
 * ChatClosePresenter. The options menu offers close actions only while the status reads open, and
 * each action asks for confirmation before calling the presenter. onDestroy clears the static
 * callback and the presenter's loader.
 */
package com.solrarex.activity.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.solrarex.R;

import app.adapters.ChatReplyAdapter;
import app.listeners.ProgressDialogActivity;
import app.network.listeners.ChatClosePresenter;
import app.network.listeners.CloseDialogListener;
import app.network.listeners.DismissDialogListener;
import app.model.items.ChatMessage;
import app.api.ChatLoader;
import app.api.JsonAuthRequest;
import app.data.ServerSetting;

import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * The public fields are shared with ChatClosePresenter, which reaches them through its activity
 * field.
 */
public class ChatUIV2 extends ProgressDialogActivity {
    public ChatMessage ticket;

    public ConstraintLayout parentLayout;

    public MaterialTextView dateText;
    public MaterialTextView ticketNoText;
    public MaterialTextView ticketStatusText;
    public MaterialTextView ticketTypeText;
    public MaterialTextView ticketSubjectText;
    public MaterialTextView ticketDescText;
    public ShapeableImageView attachmentView;
    public MaterialTextView repliesFailedText;

    public RecyclerView repliesList;

    public ChatClosePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_ui_v2);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.chatUITitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without extras there is no ticket to show, so the screen stops at once rather than
        // leaving the header empty.
        if (getIntent().getExtras() == null) {
            throw new IllegalArgumentException("intent can not be null");
        }
        // Precondition: the sender puts a ChatMessage under "data", because every header line
        // below reads its fields.
        ticket = (ChatMessage) getIntent().getExtras().getSerializable("data");

        dateText = findViewById(R.id.dateView);
        ticketNoText = findViewById(R.id.ticketNoView);
        ticketStatusText = findViewById(R.id.ticketStatusView);
        ticketTypeText = findViewById(R.id.ticketTypeView);
        ticketSubjectText = findViewById(R.id.ticketSubView);
        ticketDescText = findViewById(R.id.ticketDescView);
        MaterialTextView attachmentToggle = findViewById(R.id.attachmentToggle);
        repliesList = findViewById(R.id.repliesHolder);
        attachmentView = findViewById(R.id.attachmentView);
        repliesFailedText = findViewById(R.id.repliesFailedStatus);
        parentLayout = findViewById(R.id.parentView);

        //pass ui to presenter
        ChatClosePresenter chatPresenter = new ChatClosePresenter(this);
        presenter = chatPresenter;
        chatPresenter.activity.dateText.setText(chatPresenter.activity.ticket.date);
        chatPresenter.activity.ticketNoText.setText(chatPresenter.activity.ticket.ticketNo);
        // The status view shows the status field. The options menu compares the same field
        // with "open".
        chatPresenter.activity.ticketStatusText.setText(chatPresenter.activity.ticket.status);
        chatPresenter.activity.ticketTypeText.setText(chatPresenter.activity.ticket.type);
        chatPresenter.activity.ticketSubjectText.setText(chatPresenter.activity.ticket.subject);
        chatPresenter.activity.ticketDescText.setText(chatPresenter.activity.ticket.description);
        // Only the first attachment is loaded. With none, the attachment view keeps the visibility
        // set in the layout. Glide shows the placeholder drawable until the image arrives.
        if (chatPresenter.activity.ticket.attachments.size() > 0) {
            chatPresenter.activity.attachmentView.setVisibility(View.VISIBLE);
            Glide.with(chatPresenter.context)
                    .load(chatPresenter.activity.ticket.attachments.get(0))
                    .placeholder(R.drawable.ic_image)
                    .into(chatPresenter.activity.attachmentView);
        }
        chatPresenter.activity.repliesList.setLayoutManager(new LinearLayoutManager(chatPresenter.context));
        RecyclerView replies = chatPresenter.activity.repliesList;
        ChatReplyAdapter adapter = chatPresenter.adapter;
        // An adapter the presenter already holds is reused; a new one is built only when it has
        // none.
        if (adapter == null) {
            adapter = new ChatReplyAdapter();
            chatPresenter.adapter = adapter;
        }
        replies.setAdapter(adapter);
        // The null check above guarantees adapter is set by this point.
        chatPresenter.adapter.replyController = chatPresenter::updateReplyText;

        // the loader is created once and reports its results to this presenter
        if (chatPresenter.api == null) {
            // Built only when the presenter has no loader, so the static callback is set once per
            // loader. onDestroy nulls both, so the next screen repeats this step.
            chatPresenter.api = new ChatLoader();
            // generalCallback is static, so whichever screen created the latest loader receives
            // general results until onDestroy clears it.
            ChatLoader.generalCallback = chatPresenter::onChatResponse;
        }
        ChatLoader loader = chatPresenter.api;
        Context context = chatPresenter.context;
        String token = chatPresenter.getToken();
        String ticketId = chatPresenter.activity.ticket.id;
        // The ticket id goes into the request path and the presenter's token is passed along.
        // Replies arrive through notifyChatReplies or onChatRepliesError.
        Request<?> request = new JsonAuthRequest(loader, Request.Method.GET,
                ServerSetting.url("https://api.grower-portal.example/api/v1/tickets/") + ticketId + "/comment", null,
                (Response.Listener<JSONObject>) ChatLoader::notifyChatReplies, loader::onChatRepliesError, token);
        // The loader's retry policy sets the timeout and retry behaviour for this request.
        request.setRetryPolicy(loader.retryPolicy);
        // A new Volley request queue is built for this one request instead of reusing a shared
        // queue.
        Volley.newRequestQueue(context).add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated when there is no ticket or when the status equals "open" ignoring
        // case, so "Open" and "OPEN" both qualify. Any other status gets no close or delete items.
        // Returning true still shows the menu even when nothing was inflated.
        if (ticket == null || ticket.status.toLowerCase().equalsIgnoreCase("open")) {
            getMenuInflater().inflate(R.menu.chat_close_menu, menu);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatClosePresenter chatPresenter = presenter;
        // detach the static result callback from this screen
        ChatLoader.generalCallback = null;
        // Dropping the loader means a new ChatLoader and callback are built the next time one is
        // needed.
        chatPresenter.api = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.chatClose) {
            ChatClosePresenter chatPresenter = presenter;
            AlertDialog dialog = new AlertDialog.Builder(chatPresenter.context).create();
            dialog.setMessage(chatPresenter.context.getString(R.string.chatCloseAlertMessage));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, chatPresenter.context.getString(R.string.chatCloseAlertYes),
                    (dialogInterface, which) -> chatPresenter.onCloseConfirmed(dialogInterface, which));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, chatPresenter.context.getString(R.string.chatCloseAlertNo),
                    new CloseDialogListener(dialog));
            dialog.show();
        } else if (item.getItemId() == R.id.chatDelete) {
            ChatClosePresenter chatPresenter = presenter;
            AlertDialog dialog = new AlertDialog.Builder(chatPresenter.context).create();
            dialog.setMessage(chatPresenter.context.getString(R.string.chatCloseAlertMessage));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, chatPresenter.context.getString(R.string.chatCloseAlertYes),
                    (dialogInterface, which) -> chatPresenter.onCloseRequested(dialogInterface, which));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, chatPresenter.context.getString(R.string.chatCloseAlertNo),
                    new DismissDialogListener(dialog));
            dialog.show();
        }

        // Every item is reported as handled, including ids this method does not act on.
        return true;
    }
}
