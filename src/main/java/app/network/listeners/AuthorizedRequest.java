package app.network.listeners;

import android.content.Context;

import e.b.b.q;
import e.b.b.w.k_2;
import app.data.FactoryDatabase;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request that sends the authorization token and accepts JSON.
 */
public class AuthorizedRequest extends k_2 {

    public final SalesReportHost salesReportHost;
    public final Context context;


    @Override
    public Map<String, String> r() {

        Map<String, String> headers = new HashMap<>();
        FactoryDatabase database = null;

        try {

            FactoryDatabase opened = new FactoryDatabase(context);
            opened.open();
            database = opened;

        } catch (SQLException e) {
            e.printStackTrace();
        }

        headers.put("Authorization", database.getAuthToken());
        headers.put("Accept", "application/json");

        return headers;
    }



    public AuthorizedRequest(SalesReportHost salesReportHost, int method, String url, q.b listener, q.a errorListener, Context context) {

        super(method, url, listener, errorListener);

        this.salesReportHost = salesReportHost;
        this.context = context;
    }
}
