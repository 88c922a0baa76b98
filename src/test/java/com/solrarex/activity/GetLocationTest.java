/*
 * Checks that GetLocation, a GetLoc subclass, sends the confirmed location to the server and then
 * stores it locally, finishing afterwards. The first test uses the shared server. The second uses
 * a minimal HttpServer that answers every path with status 201 and a success body, showing a 201
 * reply also counts as saved.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.sun.net.httpserver.HttpServer;

import com.solrarex.Backend;
import com.solrarex.R;
import com.solrarex.activity.v2.AnnouncementsV2Test;
import com.solrarex.activity.v2.GrowerGardenV2Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetLocationTest {

    @Test
    public void confirmedLocation_isSavedThroughTheServer() throws Exception {
        AnnouncementsV2Test.loginIn("Dibrugarh");
        GetLocation activity = GetLocTest.pick(GetLocation.class, 27.4728, 94.912);
        GetLocTest.press(DialogInterface.BUTTON_POSITIVE);
        // The screen finishes only after the save's reply is handled, so isFinishing marks the
        // end.
        Backend.await(activity::isFinishing);
        // The location is stored as strings in the form the picker produced, "94.912" for 94.912.
        assertArrayEquals(new String[]{"27.4728", "94.912"}, GrowerGardenV2Test.storedLocation());
        // The "updated" preference is also set to true on a successful save.
        assertTrue(GrowerGardenV2Test.prefs().getBoolean("updated", false));
        assertEquals(activity.getString(R.string.gardenLocUpdatedMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createdStatus_savesTheLocationToo() throws Exception {
        AnnouncementsV2Test.loginIn("Dibrugarh");
        // Bound to loopback on port 0 so the OS picks a free port; backlog 0 takes the system
        // default.
        HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request, whatever its path, gets status 201 with the same JSON body.
        created.createContext("/", ex -> {
            byte[] body = "{\"status\":\"success\"}".getBytes();
            ex.sendResponseHeaders(201, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        created.start();
        // Points the app at this server; the token stored by loginIn is still sent, but this
        // server does not check it.
        System.setProperty("solrarex.server", "http://127.0.0.1:" + created.getAddress().getPort());
        try {
            GetLocation activity = GetLocTest.pick(GetLocation.class, 27.4728, 94.912);
            GetLocTest.press(DialogInterface.BUTTON_POSITIVE);
            Backend.await(activity::isFinishing);
            assertArrayEquals(new String[]{"27.4728", "94.912"}, GrowerGardenV2Test.storedLocation());
        } finally {
            // Stops the stub at once, then Backend.start restores the property to the shared
            // server for later tests.
            created.stop(0);
            Backend.start();
        }
    }
}
