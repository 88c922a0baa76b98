/*
 * Drives the screen that shows a signed-in user's saved QR code, reaching it the way a user does,
 * by tapping a card on the home screen. open() clicks card1 on a signed-in HomeUI and builds MyQR
 * from the intent that click started. One test checks that the name, the id and an image decoded
 * from files/QR/myqr.png are shown with the no-network card hidden. The other deletes that file
 * and goes offline to get the retry card, then restores the network and checks that retry
 * downloads the image through Picasso.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.home.HomeFragmentTest;

import com.solrarex.Backend;
import com.solrarex.R;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyQRTest {

    /**
     * getNextStartedActivity consumes the intent the click started, so each call needs its own
     * click; setup() takes MyQR through create, start and resume before it is returned.
     */
    static MyQR open(HomeUI ui) {
        ui.findViewById(R.id.card1).performClick();
        return Robolectric.buildActivity(MyQR.class, shadowOf(ui).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheSavedQrWithNameAndId() throws Exception {
        MyQR qr = open(HomeFragmentTest.signedIn(Backend.REG, Backend.PHONE));
        assertEquals("Ranjit Gogoi", qr.nameView.getText().toString());
        assertEquals(Backend.REG, qr.idView.getText().toString());
        // getCreatedFromPath records the file a bitmap was decoded from, which proves the image
        // came from the saved file and not from a download.
        assertEquals(new File(qr.getFilesDir(), "QR/myqr.png").getPath(), shadowOf(((BitmapDrawable) qr.qrView.getDrawable()).getBitmap()).getCreatedFromPath());
        assertEquals(View.GONE, qr.noNetworkCard.getVisibility());
    }

    @Test
    public void withoutTheFileOfflineShowsRetryWhichLoadsTheQrUrl() throws Exception {
        HomeUI ui = HomeFragmentTest.signedIn(Backend.REG, Backend.PHONE);
        // Failing here means sign-in left no saved file, so the offline branch below would not be
        // the one tested.
        assertTrue(new File(ui.getFilesDir(), "QR/myqr.png").delete());
        ConnectivityManager connectivity = ui.getSystemService(ConnectivityManager.class);
        // Kept so the same network can be restored before retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MyQR qr = open(ui);
        assertEquals(View.VISIBLE, qr.noNetworkCard.getVisibility());
        assertEquals(View.INVISIBLE, qr.qrView.getVisibility());
        assertEquals(Backend.REG, qr.idView.getText().toString());

        // Restoring the network first means the retry click sees a connection.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Registers Picasso's provider under the app's authority so Picasso can obtain a context
        // in this test before the retry loads the image.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.solrarex.com.squareup.picasso");
        qr.noNetworkRetry.performClick();
        assertEquals(View.GONE, qr.noNetworkCard.getVisibility());
        assertEquals(View.VISIBLE, qr.qrView.getVisibility());
        Backend.await(() -> { // Picasso batches its deliveries 200 ms apart (looper time)
            // Each check advances the main looper by 100 ms, so two checks span one 200 ms Picasso
            // batch.
            shadowOf(qr.getMainLooper()).idleFor(Duration.ofMillis(100));
            return qr.qrView.getDrawable() instanceof BitmapDrawable;
        });
        assertEquals(240, ((BitmapDrawable) qr.qrView.getDrawable()).getBitmap().getWidth()); // the server's PNG
    }
}
