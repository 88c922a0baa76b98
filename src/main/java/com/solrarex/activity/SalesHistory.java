/*
 * A date range is gathered from two fields. The sales in that range are fetched from the server as
 * a JSON array and shown in a one-column list. Eight parallel lists each hold one column of the
 * rows. The adapter receives these exact list instances at creation, so onSalesLoaded must clear
 * and refill them in place before notifying it. loadSales will not run until both filterStart and
 * filterEnd are set, and a progress dialog covers the screen from the request until either its
 * success or its error callback.
 */
package com.solrarex.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrarex.R;

import app.adapters.SalesHistoryAdapter;
import app.data.ChatStore;
import app.data.ServerSetting;
import app.listeners.SalesHistoryClickListener;
import app.listeners.SalesHistoryErrorClearWatcher;
import app.listeners.SalesHistoryErrorWatcher;
import app.listeners.SalesHistoryStartDateListener;
import app.listeners.SalesHistoryEndDateClick;
import app.text.DateFormatter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesHistory extends AppCompatActivity {
    public Toolbar toolbar;
    public TextInputEditText startDate, endDate;
    public TextInputLayout dateLayout;
    public RecyclerView salesList;
    public ProgressDialog progressDialog;
    public SalesHistoryAdapter adapter;

    /**
     * Both stay null until set. They are read as three dash-separated parts, and loadSales
     * reverses the order of those parts.
     */
    public String filterStart = null, filterEnd = null;
    public long lastUpdated;

    /**
     * These hold today's date, captured once in onCreate. The month is zero-based as Calendar
     * gives it, and the values seed the picker's initial selection.
     */
    public int year;
    public int month;
    public int day;
    public Calendar calendar;

    /**
     * Index i in every one of these lists describes the same sale. They must never be reassigned,
     * because the adapter keeps these instances.
     */
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> dists = new ArrayList<>();
    public ArrayList<String> rcs = new ArrayList<>();
    public ArrayList<String> quantities = new ArrayList<>();
    public ArrayList<String> qualities = new ArrayList<>();
    public ArrayList<String> rates = new ArrayList<>();
    public ArrayList<String> troughs = new ArrayList<>();
    public ArrayList<String> dates = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_history);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The Up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.salesHistoryTitle));

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        startDate = findViewById(R.id.salesStartDate);
        endDate = findViewById(R.id.salesEndDate);
        dateLayout = findViewById(R.id.salesDateLayout);
        startDate.setOnClickListener(new SalesHistoryClickListener(this));
        endDate.setOnClickListener(new SalesHistoryEndDateClick(this));
        startDate.addTextChangedListener(new SalesHistoryErrorWatcher(this));
        endDate.addTextChangedListener(new SalesHistoryErrorClearWatcher(this));
        findViewById(R.id.salesShowButton).setOnClickListener(this::loadSales);

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user. Only the success and error paths of
        // loadSales close it.
        progressDialog.setCancelable(false);

        salesList = findViewById(R.id.salesHistoryList);
        adapter = new SalesHistoryAdapter(names, dists, rcs, quantities, qualities, rates, troughs, dates);
        // A span count of 1 makes the grid a single column of rows.
        salesList.setLayoutManager(new GridLayoutManager(this, 1));
        salesList.setAdapter(adapter);
    }

    public static void showDatePicker(SalesHistory salesHistory) {
        DatePickerDialog picker = new DatePickerDialog(salesHistory, new SalesHistoryStartDateListener(salesHistory), salesHistory.year, salesHistory.month, salesHistory.day);
        // The upper limit is the moment onCreate read the calendar, so days after that cannot be
        // picked.
        picker.getDatePicker().setMaxDate(salesHistory.calendar.getTimeInMillis());
        picker.show();
    }

    public void loadSales(View view) {
        // If either end of the range is missing, the error is shown on the date layout and no
        // request is sent.
        if (filterStart == null || filterEnd == null) {
            dateLayout.setError(getString(R.string.chooseDates));
            return;
        }
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        ChatStore store = new ChatStore(this);
        try {
            store.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A value with parts a-b-c is sent as c-b-a in the path, for both ends of the range.
        String[] from = filterStart.split("-");
        String[] to = filterEnd.split("-");
        String url = "https://203.0.113.10:8089/grower/" + store.getReg() + "/sales/history/from/" + from[2] + "-" + from[1] + "-" + from[0]
                + "/to/" + to[2] + "-" + to[1] + "-" + to[0] + "/from/0/records/100000";

        // Volley delivers both callbacks on the main thread. On error the lists keep whatever rows
        // they already held.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ServerSetting.url(url), null, this::onSalesLoaded, error -> {
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.somethingWentWrongTry), Toast.LENGTH_SHORT).show();
        });
        // A new request queue is created for each press of the show button.
        Volley.newRequestQueue(this).add(request);
    }

    public void onSalesLoaded(JSONArray response) {
        // Every list is cleared first, so a new range replaces the old rows instead of adding to
        // them.
        names.clear();
        dists.clear();
        rcs.clear();
        quantities.clear();
        qualities.clear();
        rates.clear();
        troughs.clear();
        dates.clear();
        try {
            for (int i = 0; i < response.length(); i++) {
                // All eight values are read before any list is appended. A missing key in sale i
                // ends the loop with every list still holding exactly i entries, so the columns
                // stay aligned.
                JSONObject sale = response.getJSONObject(i);
                String name = sale.getString("factory_name");
                String dist = sale.getString("factory_district");
                String rc = sale.getString("factory_rc_no");
                String quantity = sale.getString("weight");
                String quality = sale.getString("quality");
                String rate = sale.getString("rate_by_seller_grower");
                String trough = sale.getString("seller_name");
                String date = DateFormatter.formatDateTime(sale.getString("firebase_entry_date"), 2, 3);
                names.add(name);
                dists.add(dist);
                rcs.add(rc);
                quantities.add(quantity);
                qualities.add(quality);
                rates.add(rate);
                troughs.add(trough);
                dates.add(date);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is notified even after a parse failure, so the rows read so far are shown.
        adapter.notifyDataSetChanged();
        progressDialog.dismiss();
        // An empty array, or a failure on the very first sale, ends in the no-transactions toast.
        if (names.size() == 0) {
            Toast.makeText(this, getString(R.string.mySalesNoTransactions), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like back, and every item is reported as handled.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return true;
    }
}
