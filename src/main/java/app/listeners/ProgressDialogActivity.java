/*
 * Base activity that gives subclasses one non-cancelable progress dialog, created in onCreate,
 * with helpers to show it with a message and to dismiss it.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ProgressDialogActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    public void showProgressDialog(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Dismiss is skipped when the dialog is not showing, so extra calls do nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
