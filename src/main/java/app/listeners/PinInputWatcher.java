/*
 * Watches the PIN field on LoginUI. Each edit first hides the message view; once the text is
 * exactly five characters long, the field loses focus, the keyboard is hidden, and the next button
 * is enabled with a dark green background and white text.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.solrarex.R;
import com.solrarex.activity.LoginUI;

public class PinInputWatcher implements TextWatcher {
    public final LoginUI loginUi;
    public final AppCompatButton nextButton;
    public final TextInputEditText pinInput;
    public final AppCompatTextView messageView;

    public PinInputWatcher(LoginUI loginUi, AppCompatTextView messageView, TextInputEditText pinInput, AppCompatButton nextButton) {
        this.loginUi = loginUi;
        this.messageView = messageView;
        this.pinInput = pinInput;
        this.nextButton = nextButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before every change, so an old message disappears as soon as the user types or
        // deletes.
        messageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a length of exactly five acts; other lengths leave the button as it was.
        if (s.toString().length() == 5) {
            pinInput.clearFocus();
            loginUi.hideKeyboard(pinInput);
            nextButton.setBackgroundColor(loginUi.getResources().getColor(R.color.darkGreen));
            nextButton.setEnabled(true);
            nextButton.setTextColor(loginUi.getResources().getColor(R.color.white));
        }
    }
}
