/*
 * Builds a Volley string request that adds two headers: an authorization value read from the local
 * FactoryDatabase, and an Accept header asking for JSON. Volley calls getHeaders when it sends the
 * request, and each call opens a new database instance, reads the value and closes the helper. The
 * constructor passes method, URL and listeners to StringRequest and keeps the host and context for
 * later header builds.
 */
package app.network.listeners;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import app.data.FactoryDatabase;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request that sends the authorization token and accepts JSON.
 */
public class AuthorizedRequest extends StringRequest {

    public final SalesReportHost salesReportHost;
    public final Context context;


    @Override
    public Map<String, String> getHeaders() {

        Map<String, String> headers = new HashMap<>();
        FactoryDatabase database = null;

        try {

            FactoryDatabase opened = new FactoryDatabase(context);
            opened.open();
            database = opened;

        } catch (SQLException e) {
            e.printStackTrace();
        }

        headers.put("Authorization", database.getAuthorization());
        // The helper is closed right after the read, so no header build leaves the database open;
        // the next request opens its own instance.
        database.userDbHelper.close();
        headers.put("Accept", "application/json");

        return headers;
    }



    public AuthorizedRequest(SalesReportHost salesReportHost, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Context context) {

        super(method, url, listener, errorListener);

        this.salesReportHost = salesReportHost;
        this.context = context;
    }
}
