/*
 * Shared test support that starts one in-process BackendServer on a free port, points the app at
 * it through the solrarex.server system property, logs a grower in over HTTP, and pumps the
 * Robolectric main looper until a condition holds. The server is kept in a static field, so one
 * instance serves every test in the JVM. start may be called any number of times: it creates the
 * server once and resets the property on each call. login calls start itself, then writes the
 * token where the app's FactoryDatabase keeps it.
 */
package com.solrarex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import app.data.FactoryDatabase;
import app.data.RequestHandler;
import app.data.ServerSetting;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import server.BackendServer;

/** Test support: the replacement server in-process, the app pointed at it, and waiting on the main looper. */
public final class Backend {
    /**
     * A registration number and phone pair that logs in; several test classes use it for their
     * setup.
     */
    public static final String REG = "AS-0421-2019", PHONE = "9864012345";
    /**
     * Null until the first start; reused by every later call.
     */
    public static BackendServer server;

    public static BackendServer start() throws Exception {
        if (server == null) {
            // Port 0 lets the OS choose a free port; url() reports the address actually bound.
            server = BackendServer.start(0);
        }
        // Set on every call, not only the first, so a test that pointed the app at another address
        // can call start in a finally block to restore it.
        System.setProperty("solrarex.server", server.url());
        return server;
    }

    /** Runs the main looper until done holds, failing after ten seconds. */
    public static void await(BooleanSupplier done) {
        // The condition is checked before each idle, so one that already holds returns without
        // running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs tasks that background work posted to the main thread; the short sleep
            // gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the grower in with the server's OTP and stores the token in USER as the app's login does. */
    public static void login(Context context, String reg, String phone) throws Exception {
        start();
        HashMap<String, String> otp = new HashMap<>();
        otp.put("registration_no", reg);
        otp.put("phone", phone);
        // An OTP must be generated first: otpOf only has a code for reg after this request. The
        // response is not read.
        new RequestHandler().sendPostRequest(ServerSetting.url("https://api.service.example/api/v1/otp/generate"), otp);
        HashMap<String, String> form = new HashMap<>();
        // The login form carries the registration number as email and the phone as password.
        form.put("email", reg);
        form.put("password", phone);
        form.put("otp", server.otpOf(reg));
        form.put("type", "grower");
        JSONObject token = new JSONObject(new RequestHandler().sendPostRequest(
                ServerSetting.url("https://api.service.example/api/v1/auth/login"), form));
        // Each call inserts one more USER row with the token pair; nothing removes earlier rows.
        FactoryDatabase users = new FactoryDatabase(context);
        users.open();
        ContentValues values = new ContentValues();
        values.put("access_token", token.getString("access_token"));
        values.put("token_type", token.getString("token_type"));
        users.database.insert("USER", null, values);
        users.userDbHelper.close();
    }
}
