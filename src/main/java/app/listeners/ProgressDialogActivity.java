package app.listeners;

import android.app.ProgressDialog;
import android.os.Bundle;

import d.b.k.h_2;

public class ProgressDialogActivity extends h_2 {
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        // Back presses cannot close this dialog, so subclasses must dismiss it themselves.
        progressDialog.setCancelable(false);
    }
}
