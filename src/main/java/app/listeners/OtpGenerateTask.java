/*
 * Requests an OTP off the main thread and reacts to the reply on the main thread. doInBackground
 * posts the registration number and phone and returns the raw body. onPostExecute parses it and
 * picks one outcome. "success" opens LoginUI's OTP dialog, "error" shows the server's message, any
 * other status shows a toast and a generic alert, and unparsable input shows a retry alert.
 * LoginUI's progress indicator is dismissed after every outcome.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solrarex.R;
import com.solrarex.activity.LoginUI;

import app.data.RequestHandler;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpGenerateTask extends AsyncTask
{

    public final LoginUI loginUI;
    public final String registrationNo;
    /**
     * Both values are sent with the request and passed unchanged to showOtpDialog, so the OTP step
     * works with the same registration number and phone.
     */
    public final String phone;

    @Override
    public Object doInBackground(Object[] voids)
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("registration_no", registrationNo);
        hashMap.put("phone", phone);

        return new RequestHandler().sendPostRequest("https://api.service.example/api/v1/otp/generate", hashMap);
    }

    @Override
    public void onPostExecute(Object object) {
        // The cast needs doInBackground to return a String or null.
        String s = (String) object;
        super.onPostExecute(s);

        try {
            JSONObject myObject = new JSONObject(s);

            // Reading "status" throws JSONException if the field is absent, which sends control to
            // the catch block and the retry dialog.
            if (myObject.getString("status").equals("success")) {
                LoginUI.showOtpDialog(loginUI,phone,registrationNo);
            }
            else if (myObject.getString("status").equals("error")){

                String message=myObject.getString("message");

                final AlertDialog alertDialog = new AlertDialog.Builder(loginUI).create();
                alertDialog.setTitle("Error !");
                alertDialog.setMessage(message);
                // The OK button closes this dialog through the captured local reference.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, loginUI.getResources().getString(R.string.OK), (dialog, which) -> {
                    alertDialog.dismiss();
                });
                alertDialog.show();
            }

            else {

                // The raw status string is toasted before the generic dialog, so an unexpected
                // value such as "pending" is still visible to the user.
                Toast.makeText(loginUI, myObject.getString("status"), Toast.LENGTH_LONG).show();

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
            s = "";
        }

        // A body that is empty, is not JSON or lacks a field read above is counted as empty, so
        // this retry dialog is the only feedback in that case.
        if (s.equals("")) {

            final AlertDialog alertDialog = new AlertDialog.Builder(loginUI).create();
            alertDialog.setTitle(loginUI.getResources().getString(R.string.error));
            alertDialog.setMessage(loginUI.getResources().getString(R.string.somethingWentWrongTry));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, loginUI.getResources().getString(R.string.OK), (dialog, which) -> {
                alertDialog.dismiss();
            });
            alertDialog.show();
        }
        // Runs after every branch, including the JSON failure, so the progress indicator never
        // stays up after the reply arrives.
        loginUI.dismissProgress();
    }


    public OtpGenerateTask(LoginUI loginUI, String registrationNo, String phone){
        this.loginUI=loginUI;
        this.registrationNo=registrationNo;
        this.phone=phone;
    }

}
