/*
 * Failure callback for a Play services Task that only writes a fixed debug log line; the exception
 * and the SalesHistory2 argument are ignored.
 */
package app.listeners;

import android.util.Log;

import com.solrarex.activity.SalesHistory2;

import com.google.android.gms.tasks.OnFailureListener;

public class OtpFailureListener implements OnFailureListener {

    public OtpFailureListener(SalesHistory2 salesHistory2) {
    }

    @Override
    public void onFailure(Exception e) {
        Log.d("devuser", "onFailure: Failed");
    }
}
