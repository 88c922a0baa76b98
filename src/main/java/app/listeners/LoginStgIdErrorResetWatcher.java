package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.solrarex.activity.LoginUI;

/**
 * Behaves like LoginPhoneErrorResetWatcher: starting to edit a watched field removes the error
 * shown on the shared input layout.
 */
public class LoginStgIdErrorResetWatcher implements TextWatcher {

    public final LoginUI loginUI;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Skipped while the layout is null. The other two callbacks do nothing.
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

    public LoginStgIdErrorResetWatcher(LoginUI loginUI) {
        this.loginUI = loginUI;
    }
}
