/*
 * Clears any error text on the NewChat chat type spinner each time its list closes; opening the
 * list does nothing.
 */
package app.listeners;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.solrarex.activity.NewChat;

public class NewChatSpinnerListener implements SmartMaterialSpinner.OnSpinnerEventListener {
    public final NewChat newChat;

    public NewChatSpinnerListener(NewChat newChat) {
        this.newChat = newChat;
    }

    @Override
    public void onSpinnerClosed(SmartMaterialSpinner spinner) {
        // Passing null removes the error text.
        newChat.chatTypeSpinner.setErrorText(null);
    }

    @Override
    public void onSpinnerOpened(SmartMaterialSpinner spinner) {

    }
}
