/*
 * Checks LoginUI against the in-process server. A known STG ID and phone pair gets the OTP sheet,
 * while a wrong pair gets the server's message in a dialog. An unreachable server gives a retry
 * message, and a wrong code shows an inline error. The issued code logs in: it stores a Bearer
 * token the server accepts and opens HomeUI. Further tests cover the sheet's close dialog,
 * skipping to home once logged in, the order of field checks, and the terms and register links.
 * askOtp and chooseLanguage set up the states these tests share.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrarex.Backend;
import com.solrarex.R;

import androidx.appcompat.app.AlertDialog;

import app.data.ApiClient;
import app.data.CacheDbHelper;
import app.data.FactoryDatabase;
import app.data.ServerSetting;

import server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginUITest {

    /** Opens LoginUI, asks for an OTP with the terms ticked and waits for the server's answer. */
    private static LoginUI askOtp(String reg, String phone) {
        LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
        login.stgIdField.setText(reg);
        login.phoneField.setText(phone);
        login.termsCheckbox.setChecked(true);
        login.otpButton.performClick();
        Backend.await(() -> !login.progressDialog.isShowing());
        return login;
    }

    /** The first start's language choice, which stores the LANGUAGE row the logged flag lives in. */
    private static void chooseLanguage() {
        LanguageSelect select = Robolectric.buildActivity(LanguageSelect.class).setup().get();
        select.onLanguageSelected(2);
        shadowOf(select).getNextStartedActivity();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void knownGrowerGetsTheOtpSheet_unknownGetsTheServersError() throws Exception {
        Backend.start();
        // A known pair gets the sheet, and the server now holds an OTP for that ID.
        askOtp("AS-0087-2020", "7002345678");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.otpField));
        assertNotNull(Backend.server.otpOf("AS-0087-2020"));

        // The same ID with a different phone is refused, and the server's message is shown as
        // sent.
        askOtp("AS-0087-2020", "9864012345");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("The STG ID and phone number do not match our records.", message(error));
    }

    @Test
    public void unreachableServerShowsTheRetryDialog() throws Exception {
        // Port 1 on loopback is expected to refuse the connection, which the app reports with
        // somethingWentWrongTry.
        System.setProperty("solrarex.server", "http://127.0.0.1:1");
        try {
            LoginUI login = askOtp(Backend.REG, Backend.PHONE);
            assertEquals(login.getString(R.string.somethingWentWrongTry), message(ShadowDialog.getLatestDialog()));
        } finally {
            // Restores the property so later tests reach the shared server again.
            Backend.start();
        }
    }

    @Test
    public void theIssuedOtpLogsIn_aWrongOneShowsInvalid() throws Exception {
        Backend.start();
        // The LANGUAGE row must exist, because the logged flag checked below is stored in it.
        chooseLanguage();
        LoginUI login = askOtp(Backend.REG, Backend.PHONE);
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView otp = sheet.findViewById(R.id.otpField), error = sheet.findViewById(R.id.errorView);
        String issued = Backend.server.otpOf(Backend.REG);

        // Picks a code that surely differs from the issued one: "00000", or "11111" when "00000"
        // was issued.
        otp.setText(issued.equals("00000") ? "11111" : "00000");
        sheet.findViewById(R.id.otpSubmit).performClick();
        Backend.await(() -> !login.progressDialog.isShowing());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(login.getString(R.string.loginOTPInvalid), error.getText().toString());
        // A rejected code starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        otp.setText(issued);
        sheet.findViewById(R.id.otpSubmit).performClick();
        // The right code finishes LoginUI once the login completes.
        Backend.await(login::isFinishing);
        assertEquals(HomeUI.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("yes", new CacheDbHelper(login).open().getLoggedStatus());
        String auth = new FactoryDatabase(login).open().getAuthorization();
        // The stored authorization is the token type and the token; the profile request below
        // proves the server accepts it for this grower.
        assertTrue(auth.startsWith("Bearer "));
        String me = new ApiClient().sendRequest(ServerSetting.url("https://profile-service.example/api/v1/me"), auth, "GET", false, true);
        assertTrue(me.contains("\"grower_registration_no\":\"" + Backend.REG + "\""));
    }

    @Test
    public void closeIconAsksThenYesClosesTheSheet() throws Exception {
        Backend.start();
        askOtp(Backend.REG, Backend.PHONE);
        Dialog sheet = ShadowDialog.getLatestDialog();

        // The close icon asks for confirmation; its positive button closes only the question and
        // leaves the sheet open.
        sheet.findViewById(R.id.otpClose).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertTrue(sheet.isShowing());

        sheet.findViewById(R.id.otpClose).performClick();
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the one labelled yes; it closes the question and the sheet
        // together.
        assertEquals(sheet.getContext().getString(R.string.yes), confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void loggedInRelaunchGoesStraightToHome() throws Exception {
        chooseLanguage();
        LoginUI first = Robolectric.buildActivity(LoginUI.class).setup().get();
        // After only a language choice the logged flag is still "no", so LoginUI stays and starts
        // nothing.
        assertNull(shadowOf(first).getNextStartedActivity());

        // With the flag set to "yes", a new LoginUI forwards to HomeUI and finishes.
        new CacheDbHelper(RuntimeEnvironment.getApplication()).open().setLoggedStatus("yes");
        LoginUI relaunch = Robolectric.buildActivity(LoginUI.class).setup().get();
        assertEquals(HomeUI.class.getName(), shadowOf(relaunch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(relaunch.isFinishing());
    }

    @Test
    public void eachFieldCheckShowsItsErrorAndSendsNothing() throws Exception {
        BackendServer server = Backend.start();
        LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();

        // A five-digit phone fails the phone check even though the STG ID is filled in.
        login.phoneField.setText("98320");
        login.stgIdField.setText("WB-0311-2018");
        login.otpButton.performClick();
        assertEquals(login.getString(R.string.loginPhoneInvalid), login.inputLayout.getError().toString());

        login.phoneField.setText("9832011223");
        // With a valid phone and an empty STG ID, the STG error appears on the same inputLayout.
        login.stgIdField.setText("");
        login.otpButton.performClick();
        assertEquals(login.getString(R.string.loginSTGInvalid), login.inputLayout.getError().toString());

        login.stgIdField.setText("WB-0311-2018");
        login.otpButton.performClick();
        // Both fields pass, but the terms box is unticked; its error is a literal English string,
        // not a resource.
        assertEquals("Accept Terms & Conditions", login.termsCheckbox.getError().toString());

        shadowOf(login.getMainLooper()).idle();
        assertFalse(login.progressDialog.isShowing());
        // No request went out: no progress dialog is showing and the server issued no OTP for this
        // ID.
        assertNull(server.otpOf("WB-0311-2018"));
    }

    @Test
    public void termsLinkOpensTerms() {
        LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
        TextView terms = login.findViewById(R.id.terms);
        Spanned text = (Spanned) terms.getText();
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        // Targets the link's middle character: x is its horizontal position plus the left padding,
        // and y is one pixel below its line's top, so the touch lands inside the link.
        int middle = (text.getSpanStart(link) + text.getSpanEnd(link)) / 2;
        Layout layout = terms.getLayout();
        float x = terms.getTotalPaddingLeft() + layout.getPrimaryHorizontal(middle);
        float y = terms.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(middle)) + 1;
        // A down and an up at the same point, 10 ms apart, make a tap on the link, which opens
        // Terms.
        terms.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        terms.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(Terms.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerOpensTheRegistrationPortal() {
        LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
        login.findViewById(R.id.registerBtn).performClick();
        // The register button starts an ACTION_VIEW intent carrying the registration portal's
        // address.
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://registration-portal.example/#/growers/registration", browser.getDataString());
    }
}
