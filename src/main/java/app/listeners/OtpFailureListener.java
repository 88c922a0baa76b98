package app.listeners;

import android.util.Log;

import com.solrarex.activity.SalesHistory2;

import e.e.a.b.l.e_2;

/**
 * Logs a fixed message; neither the exception nor SalesHistory2 is used.
 */
public class OtpFailureListener implements e_2 {

    public OtpFailureListener(SalesHistory2 salesHistory2) {
    }

    @Override
    public void b(Exception e) {
        Log.d("devuser", "onFailure: Failed");
    }
}
