/*
 * Starts logout when its button is tapped. It reads the stored authorization token from the
 * profile fragment's user database, shows the fragment's progress dialog with a logging-out
 * message, and hands the token to a LogoutTask that does the rest.
 */
package app.home;

import android.view.View;

import com.solrarex.R;

public class LogoutClickListener implements View.OnClickListener {
    public final ProfileFragment profileFragment;

    public LogoutClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View view) {
        String token = profileFragment.userDb.getAuthorization();
        String message = profileFragment.getResources().getString(R.string.profileFragLoggingOut);
        profileFragment.progressDialog.setMessage(message);
        profileFragment.progressDialog.show();
        new LogoutTask(profileFragment, token)
                .execute();
    }
}
