/*
 * Clears the error on LoginUI's shared input layout as soon as an edit starts, so an old message
 * goes away while the user retypes. If the layout is null, nothing happens, and the other two
 * callbacks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.solrarex.activity.LoginUI;

public class LoginPhoneErrorResetWatcher implements TextWatcher {

    public final LoginUI loginUI;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (loginUI.inputLayout != null)
        {
            loginUI.inputLayout.setError(null);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public LoginPhoneErrorResetWatcher(LoginUI loginUI) {
        this.loginUI = loginUI;
    }
}
