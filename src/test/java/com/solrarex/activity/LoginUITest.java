package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solrarex.Backend;
import com.solrarex.R;

import server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginUITest {

    @Test
    public void j4_eachFieldCheckShowsItsErrorAndSendsNothing() throws Exception {
        BackendServer server = Backend.start();
        LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();

        login.phoneField.setText("98320");
        login.stgIdField.setText("WB-0311-2018");
        login.otpButton.performClick();
        assertEquals(login.getString(R.string.loginPhoneInvalid), login.inputLayout.getError().toString());

        login.phoneField.setText("9832011223");
        login.stgIdField.setText("");
        login.otpButton.performClick();
        assertEquals(login.getString(R.string.loginSTGInvalid), login.inputLayout.getError().toString());

        login.stgIdField.setText("WB-0311-2018");
        login.otpButton.performClick();
        assertEquals("Accept Terms & Conditions", login.termsCheckbox.getError().toString());

        shadowOf(login.getMainLooper()).idle();
        assertFalse(login.progressDialog.isShowing());
        assertNull(server.otpOf("WB-0311-2018"));
    }

    @Test
    public void j7_termsLinkOpensTerms() {
        LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
        TextView terms = login.findViewById(R.id.terms);
        Spanned text = (Spanned) terms.getText();
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        int middle = (text.getSpanStart(link) + text.getSpanEnd(link)) / 2;
        Layout layout = terms.getLayout();
        float x = terms.getTotalPaddingLeft() + layout.getPrimaryHorizontal(middle);
        float y = terms.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(middle)) + 1;
        terms.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        terms.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(Terms.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j8_registerOpensTheRegistrationPortal() {
        LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
        login.findViewById(R.id.registerBtn).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://registration-portal.example/#/growers/registration", browser.getDataString());
    }
}
