package app.home;

import android.content.Intent;
import android.view.View;

import com.solrarex.activity.NewChat;

public class OpenChatClickListener implements View.OnClickListener {

    public final ChatFragment fragment;

    public OpenChatClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Starts the NewChat screen, using the hosting fragment's activity as the context.
        fragment.startActivity(new Intent(fragment.getActivity(), NewChat.class));
    }
}
