/*
 * Records the chat type picked on the NewChat spinner, shows it as the hint, then asks NewChat to
 * refresh its submit state.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.solrarex.activity.NewChat;

public class NewChatSelectionListener implements AdapterView.OnItemSelectedListener {
    public final NewChat newChat;

    public NewChatSelectionListener(NewChat newChat) {
        this.newChat = newChat;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        newChat.chatTypeSpinner.setHint(newChat.chatTypes.get(position));
        newChat.selectedType = newChat.chatTypes.get(position);
        // Runs after selectedType is set, so the refresh sees the new type.
        NewChat.refreshSubmitState(newChat);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
