/*
 * Records the chat type picked on the NewChatUI spinner as its hint and as selectedType.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.solrarex.activity.NewChatUI;

public class ChatUISelectionListener implements AdapterView.OnItemSelectedListener {
    public final NewChatUI chatUi;

    public ChatUISelectionListener(NewChatUI chatUi) {
        this.chatUi = chatUi;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes chatTypes directly, so that list must be in the same order as the
        // spinner items.
        chatUi.typeSpinner.setHint(chatUi.chatTypes.get(position));
        chatUi.selectedType = chatUi.chatTypes.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
