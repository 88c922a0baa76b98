/*
 * Clears any error text on the NewChatUI type spinner each time its list closes; opening it does
 * nothing.
 */
package app.listeners;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.solrarex.activity.NewChatUI;

public class ChatUISpinnerListener implements SmartMaterialSpinner.OnSpinnerEventListener {
    public final NewChatUI chatUi;

    public ChatUISpinnerListener(NewChatUI chatUi) {
        this.chatUi = chatUi;
    }

    @Override
    public void onSpinnerClosed(SmartMaterialSpinner spinner) {
        // Passing null removes the error text.
        chatUi.typeSpinner.setErrorText(null);
    }

    @Override
    public void onSpinnerOpened(SmartMaterialSpinner spinner) {

    }
}
