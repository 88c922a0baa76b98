package app.listeners;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.solrarex.R;
import com.solrarex.activity.HomeUI;
import com.solrarex.activity.LoginUI;

import app.data.CacheDbHelper;
import app.data.FactoryDatabase;
import app.data.RequestHandler;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.sql.SQLException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the registration number and phone (as "email" and "password") and the OTP to the login
 * endpoint off the main thread. On success it stores the token, marks the user logged in and
 * opens HomeUI.
 */
public class OtpLoginTask extends AsyncTask
{

    /**
     * Host activity: it supplies the context for dialogs and owns the otpHelper, database and
     * progress state that the result handler changes.
     */
    public final LoginUI loginUI;
    public final String registrationNo;
    public final String phone;
    public final String otp;
    /**
     * The OTP bottom sheet; an "error" reply writes the invalid-OTP text into its errorView.
     */
    public final BottomSheetDialog sheetDialog;

    @Override
    public Object doInBackground(Object[] voids) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("email", registrationNo);
        hashMap.put("password", phone);
        hashMap.put("otp", otp);
        // The fixed "grower" value is sent with every login request from this task.
        hashMap.put("type", "grower");

        return new RequestHandler().sendPostRequest("https://api.service.example/api/v1/auth/login", hashMap);

    }

    @Override
    public void onPostExecute(Object object) {
        String s = (String) object;
        super.onPostExecute(s);

        try {
            JSONObject myObject = new JSONObject(s);

            // The presence of access_token is checked before "status", so a success body needs no
            // status field. A body with neither field throws JSONException when status is read, so
            // only the progress indicator is dismissed and no dialog appears.
            if (myObject.has("access_token")) {
                String accessToken,tokenType;

                // The token is written through a new FactoryDatabase and its userDbHelper is then
                // closed; the cache database is opened separately afterwards to record the
                // logged-in flag.
                loginUI.otpHelper = new FactoryDatabase(loginUI);
                try {
                    loginUI.otpHelper.open();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // A missing token_type throws JSONException here, after the database was opened
                // but before any row is inserted.
                accessToken = myObject.getString("access_token");
                tokenType = myObject.getString("token_type");

                ContentValues values = new ContentValues();
                values.put("access_token", accessToken);
                values.put("token_type", tokenType);
                loginUI.otpHelper.database.insert("USER", null, values);
                loginUI.otpHelper.userDbHelper.close();

                loginUI.database = new CacheDbHelper(loginUI);
                // The logged-in flag is written only when open() completed without SQLException;
                // navigation to HomeUI happens either way.
                boolean isDatabaseOpen = false;
                try {
                    loginUI.database.open();
                    isDatabaseOpen = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (isDatabaseOpen) {
                    loginUI.database.setLoggedStatus("yes");
                }
                loginUI.startActivity(new Intent(loginUI, HomeUI.class));
                // LoginUI is finished after HomeUI starts, so pressing back from HomeUI does not
                // return to the login screen.
                loginUI.finish();

                loginUI.dismissProgress();
            } else if (myObject.getString("status").equals("error")) {

                // An error status shows the invalid-OTP text inside the bottom sheet, not in a separate
                // alert dialog.
                AppCompatTextView textView = sheetDialog.findViewById(R.id.errorView);
                // For example, a reply of {"status":"error"} keeps the sheet open with this
                // message shown in place of the OTP prompt.
                textView.setText(loginUI.getResources().getString(R.string.loginOTPInvalid));
                textView.setVisibility(View.VISIBLE);

            } else {

                // Any other status, such as "fail", gets a generic error alert, and the OTP sheet
                // stays as it was.
                final AlertDialog alertDialog = new AlertDialog.Builder(loginUI).create();
                alertDialog.setTitle(loginUI.getResources().getString(R.string.error));
                alertDialog.setMessage(loginUI.getResources().getString(R.string.somethingWentWrong));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, loginUI.getResources().getString(R.string.OK), (dialog, which) -> {
                    alertDialog.dismiss();
                });
                alertDialog.show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached on every path, including after the success branch has already called it and
        // after a caught JSONException.
        loginUI.dismissProgress();
    }


    public OtpLoginTask(LoginUI loginUI, String registrationNo, String phone, String otp, BottomSheetDialog sheetDialog) {
        this.loginUI = loginUI;
        this.registrationNo = registrationNo;
        this.phone = phone;
        this.otp = otp;
        this.sheetDialog = sheetDialog;

    }
}
