/*
 * Runs the login screen, where a phone number, an ID and a terms checkbox are checked before an
 * OTP is requested. onCreate opens the local cache and jumps straight to HomeUI when it reports a
 * logged-in state; otherwise it wires the terms link handler, the checkbox and the Get OTP button.
 * onGetOtpClicked shows the shared progressDialog and starts OtpGenerateTask. The static
 * showOtpDialog builds the OTP bottom sheet, whose submit button calls verifyOtp, which starts
 * OtpLoginTask under the same progressDialog. dismissProgress closes that dialog.
 */
package com.solrarex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrarex.R;
import app.api.ChatCallback;
import app.api.ChatType;
import app.data.CacheDbHelper;
import app.data.FactoryDatabase;
import app.listeners.DialogCancelListener;
import app.listeners.SheetDismissCancelListener;
import app.listeners.PinInputWatcher;
import app.listeners.LoginPhoneErrorResetWatcher;
import app.listeners.OtpGenerateTask;
import app.listeners.LoginStgIdErrorResetWatcher;
import app.listeners.OtpLoginTask;
import app.text.LinkClickHandler;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginUI extends AppCompatActivity implements ChatCallback {
    public AppCompatEditText phoneField;
    public AppCompatEditText stgIdField;

    public CheckBox termsCheckbox;

    public ProgressDialog progressDialog;

    public TextInputLayout inputLayout;

    public AppCompatButton otpButton;

    public FactoryDatabase otpHelper;

    public CacheDbHelper database;
    public int otpStatus;

    // Shows the bottom sheet in which the received OTP is entered.
    public static void showOtpDialog(LoginUI ui, String name, String STG) {
        // The sheet can't be cancelled by an outside tap or by back, so the close icon below is
        // its only exit.
        BottomSheetDialog dialog = new BottomSheetDialog(ui);
        dialog.setContentView(R.layout.otp_insert_ui);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        AppCompatTextView errorView = dialog.findViewById(R.id.errorView);
        AppCompatButton otpButton = dialog.findViewById(R.id.otpSubmit);
        final TextInputEditText otpField = dialog.findViewById(R.id.otpField);
        // PinInputWatcher gets the error view and the submit button as well as the field, so it
        // can update both while the code is typed.
        otpField.addTextChangedListener(new PinInputWatcher(ui, errorView, otpField, otpButton));
        AppCompatImageView otpClose = dialog.findViewById(R.id.otpClose);
        // The close icon asks for confirmation. The positive slot carries the cancel label and
        // gets only the alert. The negative slot carries the yes label and also gets the sheet
        // through SheetDismissCancelListener.
        otpClose.setOnClickListener(v -> {
            final BottomSheetDialog finalDialog = dialog;
            AlertDialog alertDialog = new AlertDialog.Builder(ui).create();

            alertDialog.setTitle(ui.getResources().getString(R.string.areYouSure));
            alertDialog.setMessage(ui.getResources().getString(R.string.areYouSureToCancelLogin));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ui.getResources().getString(R.string.cancel), new DialogCancelListener(ui, alertDialog));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ui.getResources().getString(R.string.yes), new SheetDismissCancelListener(ui, finalDialog, alertDialog));
            alertDialog.show();
        });

        // name and STG are the values passed into showOtpDialog, so verification uses them even if
        // the login fields change while the sheet is open.
        otpButton.setOnClickListener(v -> ui.verifyOtp(otpField, name, STG, dialog, v));
    }

    /**
     * The checks run in order and stop at the first failure, so each click shows at most one
     * error.
     */
    public void onGetOtpClicked(View view) {

        hideKeyboard(view);
        String name = phoneField.getText().toString().trim();
        String STG = stgIdField.getText().toString().trim();
        Boolean valid = true;
        phoneField.addTextChangedListener(new LoginPhoneErrorResetWatcher(this));
        stgIdField.addTextChangedListener(new LoginStgIdErrorResetWatcher(this));

        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        // Only the trimmed length is checked, inclusive from 10 to 13. For example "9876543210"
        // (10 characters) passes, a 9-character entry fails, and the characters themselves are not
        // checked.
        if ((name.length() < 10) || (name.length() > 13)) {

            // This relies on the field sitting exactly two levels below its TextInputLayout. A
            // different nesting in the layout makes this cast throw.
            inputLayout = (TextInputLayout) findViewById(phoneField.getId())
                    .getParent().getParent();
            inputLayout.setError(getResources().getString(R.string.loginPhoneInvalid));
            inputLayout.startAnimation(shake);

            valid = false;
        }
        else if (STG.length() == 0) {

            inputLayout = (TextInputLayout) findViewById(stgIdField.getId())
                    .getParent().getParent();
            inputLayout.setError(getResources().getString(R.string.loginSTGInvalid));
            inputLayout.startAnimation(shake);

            valid = false;
        }
        else {
            // The terms box is checked only when both fields pass. Its error is cleared by the
            // checkbox listener set in onCreate.
            if(!termsCheckbox.isChecked()) {

                termsCheckbox.setError("Accept Terms & Conditions");
                termsCheckbox.startAnimation(shake);
                valid=false;
            }
        }
        // The progress dialog is shown before the task starts and is closed through
        // dismissProgress.
        if (valid) {
            String text = getString(R.string.sendingOTP);
            progressDialog.setMessage(text);
            progressDialog.show();
            new OtpGenerateTask(this, STG, name).execute();
        }
    }

    /**
     * The OTP text is sent as typed, with no trim or length check here. The sheet is handed to the
     * task, and the progress dialog is shown after execute returns.
     */
    public void verifyOtp(TextInputEditText otpField, String mobile, String STG, BottomSheetDialog dialog, View v) {

        String OTP = otpField.getText().toString();
        String text;
        new OtpLoginTask(this, STG, mobile, OTP, dialog).execute();
        text = getResources().getString(R.string.otpVerifying);
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_ui);

        // Not cancellable, so back can't hide it while a task runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        database = new CacheDbHelper(this);
        boolean databaseOpened = true;
        try {
            database.open();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
            databaseOpened = false;
        }
        // If the cache cannot be opened, the screen stays on login. getLoggedStatus is still called
        // below, unguarded.
        if (databaseOpened) {
            // equalsIgnoreCase lets "YES" or "Yes" also count as logged in. finish() drops the
            // login screen so back doesn't return to it.
            String loggedIn = database.getLoggedStatus();
            if (loggedIn.equalsIgnoreCase("yes")) {
                startActivity(new Intent(this, HomeUI.class));
                finish();
            }
        }

        //converting to links after setting HTML string:
        AppCompatTextView termsAndCondition = findViewById(R.id.terms);
        termsAndCondition.setText(Html.fromHtml(getString(R.string.htmlString)));
        termsAndCondition.setLinksClickable(true);
        // The movement method is static and holds this activity until it is destroyed, so link
        // taps route through the latest login screen.
        LinkClickHandler.context = this;
        termsAndCondition.setMovementMethod(LinkClickHandler.instance);

        Log.d("appdebug", database.getLoggedStatus());
        otpStatus = database.getOtpStatus();
        // The language helper is closed only after the status reads above.
        database.languageDbHelper.close();
        Log.d("appdebug", String.valueOf(otpStatus));
        termsCheckbox = findViewById(R.id.termCheckbox);
        termsCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                termsCheckbox.setError(null);
            }
        });

        // The fields are assigned after the button is wired. That is fine because the click
        // handler can only run once onCreate has returned.
        otpButton = findViewById(R.id.getOtpBtn);
        otpButton.setOnClickListener(this::onGetOtpClicked);
        phoneField = findViewById(R.id.loginPhone);
        stgIdField = findViewById(R.id.loginSTGID);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points to this instance, so a newer login
        // screen keeps its own reference.
        if (LinkClickHandler.context == this) {
            LinkClickHandler.context = null;
        }
    }

    /**
     * Chat results are ignored on this screen.
     */
    @Override
    public void onResult(boolean success, ChatType type, JSONObject chat, JSONArray chatHistory) {
    }

    /**
     * Any exception while getting the service or hiding the keyboard is swallowed, so validation
     * still runs.
     */
    public void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Opens the registration page through ACTION_VIEW, normally in an external browser.
     */
    public void registerGrower(View v){
        Intent intent=new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://registration-portal.example/#/growers/registration"));
        startActivity(intent);
    }
    /**
     * The isShowing check lets this be called when the dialog is already hidden.
     */
    public void dismissProgress(){
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
