/*
 * Drives the app from Splash to whichever screen it settles on, using the in-process server, and
 * prints the texts of that screen and of any open dialog. It then saves a PNG of the screen. A
 * loop follows each activity the app starts and builds it. It also answers the language list and,
 * when -Dgrower is given, fills the login form, waits for the OTP sheet and submits the code the
 * server issued. The loop ends once the app has been idle for 30 passes in a row.
 */
package com.solrarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solrarex.activity.LanguageSelect;
import com.solrarex.activity.LoginUI;
import com.solrarex.activity.Splash;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the replacement server, launches App and Splash, follows every
 * screen the app starts (choosing the language -Dlanguage=1..6, English by default, and logging in
 * with -Dgrower=REG -Dphone=PHONE and the OTP the server printed), then prints the screen it reaches
 * and the dialog on it, if any, and saves a PNG of the screen as target/start-screen.png. Not a test:
 * surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        System.out.println("Replacement server at " + Backend.server.url());
        // setup drives Splash to resumed; from here on, screen holds the most recently built
        // activity.
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        String grower = System.getProperty("grower");
        boolean loggingIn = false;
        // Each pass idles the looper for 100 ms of looper time and sleeps 50 ms of real time.
        // Starting a screen or driving the login resets quiet to 0, so the loop ends 30 uneventful
        // passes after the last such change.
        for (int quiet = 0; quiet < 30; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // getNextStartedActivity consumes the intent, so each start is built once; intents
            // without a component, such as implicit views, are skipped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                quiet = 0;
            } else if (screen instanceof LanguageSelect && screen.findViewById(R.id.languageList) != null && !screen.isFinishing()) {
                ListView list = screen.findViewById(R.id.languageList);
                // -Dlanguage counts from 1 and the list from 0; the default 2 clicks position 1,
                // and -Dlanguage=3 clicks position 2.
                int language = Integer.getInteger("language", 2) - 1;
                list.performItemClick(null, language, language);
            } else if (screen instanceof LoginUI && grower != null && !loggingIn) {
                // The flag makes the login run only once per start, even if LoginUI stays on
                // screen after an error dialog.
                loggingIn = true;
                LoginUI login = (LoginUI) screen;
                login.stgIdField.setText(grower);
                login.phoneField.setText(System.getProperty("phone"));
                ((CheckBox) login.findViewById(R.id.termCheckbox)).setChecked(true);
                login.otpButton.performClick();
                // the OTP sheet, or the dialog with the server's message
                Backend.await(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                        && ShadowDialog.getLatestDialog().isShowing());
                Dialog sheet = ShadowDialog.getLatestDialog();
                // Only the OTP sheet has otpField; for an error dialog nothing is entered, and the
                // loop runs on until it is quiet.
                if (sheet.findViewById(R.id.otpField) != null) {
                    ((TextView) sheet.findViewById(R.id.otpField)).setText(Backend.server.otpOf(grower));
                    sheet.findViewById(R.id.otpSubmit).performClick();
                }
                quiet = 0;
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // getLatestDialog can return a dialog that is already dismissed, hence the isShowing
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // createBitmap rejects zero sizes, so an unmeasured decor view gives a 1×1 picture instead
        // of an exception.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the working directory; FileOutputStream throws if the
        // target directory does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth-first and prints each non-empty TextView text, button labels
     * included, in child order. Any view that is not VISIBLE is skipped together with its whole
     * subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
