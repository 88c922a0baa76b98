/*
 * Robolectric tests for the sale tab. Entered weight is turned into a QR image, which is decoded
 * back with a ZXing reader to check its contents. The QR text is Base64 of a UTF-8 JSON object
 * holding the grower's profile fields and the weight. A blank weight must leave the form in place
 * with no image.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solrarex.Backend;
import com.solrarex.R;
import com.solrarex.activity.HomeUI;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode gives real bitmap pixels, which the QR reader needs in order to decode the
 * image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaleToFactoryFragmentTest {

    /** The text of the QR code the bitmap shows. */
    public static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The pixels are copied row by row as packed ARGB ints, which is the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The decode throws instead of returning if no QR code is found in the image.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    static SaleToFactoryFragment sale(HomeUI ui) {
        ui.bottomNav.setSelectedItemId(R.id.navSale);
        shadowOf(ui.getMainLooper()).idle();
        return (SaleToFactoryFragment) ui.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
    }

    @Test
    public void weightBecomesAQrOfTheSaleJson() throws Exception {
        SaleToFactoryFragment sale = sale(HomeFragmentTest.signedIn(Backend.REG, Backend.PHONE));
        // The surrounding spaces are trimmed, so " 42.5 " ends up as "42.5" in the JSON.
        sale.weightInput.setText(" 42.5 ");
        sale.generateButton.performClick();
        assertEquals(View.GONE, sale.formLayout.getVisibility());
        assertEquals(View.VISIBLE, sale.qrLayout.getVisibility());
        // After generating, the button stays enabled.
        assertTrue(sale.generateButton.isEnabled());
        String text = decode(((BitmapDrawable) sale.qrImage.getDrawable()).getBitmap());
        JSONObject json = new JSONObject(new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("Ranjit Gogoi", json.getString("name"));
        assertEquals(Backend.PHONE, json.getString("phone"));
        // user_id comes from the stored profile, not from the input.
        assertEquals("101", json.getString("user_id"));
        assertEquals(Backend.REG, json.getString("reg_id"));
        assertEquals("42.5", json.getString("weight"));
    }

    @Test
    public void blankWeightDoesNothing() {
        // No sign-in is needed, because a blank weight stops before any profile data is read.
        SaleToFactoryFragment sale = sale(Robolectric.buildActivity(HomeUI.class).setup().get());
        sale.weightInput.setText("   ");
        // The form is submitted through the keyboard's GO action instead of the button.
        sale.weightInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(View.VISIBLE, sale.formLayout.getVisibility());
        assertNull(sale.qrImage.getDrawable());
    }
}
