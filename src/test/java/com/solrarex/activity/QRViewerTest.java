/*
 * Stores a user row in ChatStore, then opens QRViewer with a bitmap and a factory name as extras.
 * Checks that the same bitmap object is shown, along with the factory name and the name taken from
 * the stored user.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.data.ChatStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QRViewerTest {

    @Test
    public void showsTheHandedQrTheFactoryAndTheGrowerName() throws Exception {
        // The viewer reads the grower's name from this stored row; the intent carries no name.
        new ChatStore(RuntimeEnvironment.getApplication()).open().insertUserDetails("Ranjit Gogoi", "", "101", "", "", "", "AS-0421-2019", "", "9864012345", "", "", "", "", "", "");
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRViewer.class).putExtra("bitmap", qr).putExtra("facName", "Lahowal Tea Factory");
        QRViewer viewer = Robolectric.buildActivity(QRViewer.class, intent).setup().get();
        // assertSame requires that the very bitmap put into the intent reaches the image view.
        assertSame(qr, ((BitmapDrawable) viewer.qrImageView.getDrawable()).getBitmap());
        assertEquals("Lahowal Tea Factory", viewer.facNameView.getText().toString());
        assertEquals("Ranjit Gogoi", viewer.nameView.getText().toString());
    }
}
