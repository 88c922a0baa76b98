/*
 * Drives a sales history screen. It fetches the last seven days of sales and groups them under one
 * header per day for the list adapter, and it exports a chosen date range to a CSV file.
 * showReportDialog wires two date boxes to showDatePicker, whose picks fill fromDate, toDate and
 * minDateMillis, and downloadReport sends a request only once both dates exist. Both requests are
 * answered through ChatLoader, whose static saleReportCallback is pointed at onApiResponse when
 * salesApi is first created, and onApiResponse branches on the reply type. The context must be a
 * SalesHistoryV2 activity.
 */
package app.network.listeners;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.solrarex.R;
import com.solrarex.activity.SaleHistoryFront;
import com.solrarex.activity.v2.SalesHistoryV2;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.api.ChatLoader;
import app.api.ChatParser;
import app.api.ChatType;
import app.data.ChatStore;
import app.data.PermissionHelper;
import app.data.ServerSetting;
import app.export.CsvWriter;
import app.export.SalesReportExporter;
import app.model.items.SectionHeader;
import app.text.DateFormatter;
import app.ui.adapters.TransactionAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesReportController {

   
    public SalesHistoryV2 salesActivity;
    public ArrayList<Object> salesItems = new ArrayList<>();
    public TransactionAdapter salesAdapter;
    /**
     * Initial date of every picker; filled from today's date on the first showDatePicker call and
     * never changed by a pick.
     */
    public int pickerYear,pickerMonth,pickerDay;
    public Calendar pickerCalendar = null;
    /**
     * Start of the chosen from-date in milliseconds; zero means no from-date yet, and then the
     * to-date picker has no lower limit.
     */
    public long minDateMillis = 0;
    public Context context;
    public TextInputEditText fromDateBox, toDateBox;
    /**
     * Dates in year-month-day form without zero padding, so month index 2 with day 5 ends in -3-5;
     * null until picked.
     */
    public String fromDate,toDate;
    /**
     * User part of the weekly sales URL; downloadReport reads the id from the database instead.
     */
    public String userId;
    public ChatLoader salesApi;
    public ProgressDialog progressDialog;


    /**
     * Handles a picker result for the box chosen by target: 0 is the from-date, any other value
     * the to-date.
     */
    public void onDateSet(int target, DatePicker view, int year, int month, int day) {

        // The picker's month is zero-based, hence month + 1, and the fixed 11:00:00 AM fills the
        // time fields of the parse pattern below.
        String strDate = day + "-" + (month + 1) + "-" + year + " 11:00:00 AM";

        SimpleDateFormat format = new SimpleDateFormat("dd-M-yyyy h:mm:ss a", Locale.US);

        Date date = null;

        try {

            date = format.parse(strDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The box shows the US medium date style, while setFromDate and setToDate keep the numeric
        // form used in the URL.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

        String finalString = df.format(date);

        if (target == 0) {

            fromDateBox.setText(finalString);
            setFromDate(day, month, year);
        }
        else {

            toDateBox.setText(finalString);
            setToDate(day, month, year);
        }
    }



    /**
     * Does nothing when progressDialog is null or already hidden, so every response path can call
     * it.
     */
    public final void hideProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }




    /**
     * Stores the from-date in URL form and its parsed time as the to-date picker's lower bound.
     */
    public final void setFromDate(int day, int month, int year) {

        try {

            SimpleDateFormat format = new SimpleDateFormat("dd-M-yyyy h:mm:ss a", Locale.US);
            Date date = format.parse(day + "-" + (month + 1) + "-" + year + " 11:00:00 AM");

            fromDate = year + "-" + (month + 1) + "-" + day;
            // showDatePicker reads this value when target is 1 to block to-dates earlier than the
            // from-date.
            minDateMillis = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    public final void setToDate(int day, int month, int year) {

        try {

            SimpleDateFormat format = new SimpleDateFormat("dd-M-yyyy h:mm:ss a", Locale.US);

            Date date = format.parse(day + "-" + (month + 1) + "-" + year + " 11:00:00 AM");

            // Unlike setFromDate, this sets no picker limit; only the URL string is kept.
            toDate = year + "-" + (month + 1) + "-" + day;

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }



    /**
     * Opens ChatStore and returns its getReg value, which downloadReport puts into the report URL
     * as the user part.
     */
    public final String loadUserId() {

        ChatStore db;

        try {

            db = new ChatStore(context);
            db.open();

        } catch (SQLException e) {
            e.printStackTrace();
            db = null;
        }

        return db.getReg();
    }



    public final void showDatePicker(int target) {

        // The calendar is created once, so every later picker opens on the same first date rather
        // than on the last pick.
        if (pickerCalendar == null) {

            pickerCalendar = Calendar.getInstance();
            pickerYear = pickerCalendar.get(Calendar.YEAR);
            pickerMonth = pickerCalendar.get(Calendar.MONTH);
            pickerDay = pickerCalendar.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, monthOfYear, dayOfMonth) -> onDateSet(target, view, year, monthOfYear, dayOfMonth),
                                                       pickerYear, pickerMonth, pickerDay);
        dialog.show();

        // Both pickers stop at the current moment, so no future date can be chosen.
        dialog.getDatePicker().setMaxDate(new Date().getTime());

        // Only the to-date picker gets a lower bound, and only after a from-date has been picked.
        if (target == 1 && minDateMillis != 0) {
            dialog.getDatePicker().setMinDate(minDateMillis);
        }
    }



    /**
     * Requests the sales report for the selected date range.
     */
    public final void downloadReport(BottomSheetDialog reportDialog) {

        // Checking to make sure date range has been provided.
        if ((fromDate == null) || (toDate == null)) {
            return;
        }

        // salesApi is created lazily, and the static callback is set at the same moment so replies
        // reach this controller's onApiResponse.
        if (salesApi == null) {
            salesApi = new ChatLoader();
            ChatLoader.saleReportCallback = this::onApiResponse;
        }

        // The sheet closes only after both dates exist; a missing date returns earlier and leaves
        // it open.
        reportDialog.dismiss();

        String message = context.getString(R.string.preparing);

        // When progressDialog is null the request still goes out, with no progress shown.
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }

        String url;

        // DIRECT sales use the seller path; every other sale type uses the grower path.
        if (salesActivity.saleType == SaleHistoryFront.SaleType.DIRECT) {
            url = "https://203.0.113.10:8089/seller/";
        } else {
            url = "https://203.0.113.10:8089/grower/";
        }

        // Offset 0 and a limit of 100000 records are sent with the range; the full string goes
        // through ServerSetting.url before the request is built.
        url += loadUserId() + "/sales/history/from/" + fromDate + "/to/" + toDate + "/from/" + "0" + "/records/" + "100000";

        // Replies go to ChatLoader's static notifyReport and to salesApi.onReportError, not
        // straight to this class; onApiResponse is reached through the saleReportCallback set
        // above.
        Response.Listener<JSONArray> listener = ChatLoader::notifyReport;
        Response.ErrorListener errorListener = error -> salesApi.onReportError(error);
        Request request = new JsonArrayRequest(Request.Method.GET, ServerSetting.url(url), null, listener, errorListener);
        // Only the report request takes salesApi's retry policy; the weekly request keeps Volley's
        // default one.
        request.setRetryPolicy(salesApi.retryPolicy);
        // A new request queue is built for each call.
        Volley.newRequestQueue(context).add(request);
    }



    /**
     * Retrieves the sales of the last seven days.
     */
    public final void fetchWeeklySales() {

        if (salesApi == null) {
            salesApi = new ChatLoader();
            ChatLoader.saleReportCallback = this::onApiResponse;
        }

        String url;

        if (salesActivity.saleType == SaleHistoryFront.SaleType.DIRECT) {
            url = "https://203.0.113.10:8089/seller/";
        } else {
            url = "https://203.0.113.10:8089/grower/";
        }

        // Asks for 7 days, offset 0 and at most 10000 records, using the userId field rather than
        // the database id.
        url += userId + "/sales/history/for/" + "7" + "/days/from/" + "0" + "/records/" + "10000";

        // Success goes to ChatLoader.notifySale and errors to salesApi.onSaleError, which reply
        // through the same saleReportCallback.
        Response.Listener<JSONArray> listener = ChatLoader::notifySale;
        Response.ErrorListener errorListener = error -> salesApi.onSaleError(error);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ServerSetting.url(url), null, listener, errorListener);
        Volley.newRequestQueue(context).add(request);
    }



    /**
     * Call back for when server response received for history.
     */
    public final void onApiResponse(boolean success, ChatType type, JSONObject jsonResponse, JSONArray jsonArray) {

        // A failed reply, or a successful one of a type other than SALE or REPORT, falls through
        // to the retry snackbar at the end.
        if (success) {
            if (type == ChatType.SALE) {

                // Clearing empties the list the adapter still holds before it is replaced below.
                if (salesItems.size() > 0)
                    salesItems.clear();

                ArrayList<Object> list = null;
                SaleHistoryFront.SaleType saleType = salesActivity.saleType;
                JSONArray array = new JSONArray();

                try {

                    // The calendar starts one day ahead, and date1 to date7 come from seven
                    // successive ChatParser.yesterday calls on that same calendar; each label is
                    // compared below with each sale's formatted date.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 1);

                    String date1 = ChatParser.yesterday( calendar );
                    String date2 = ChatParser.yesterday( calendar );
                    String date3 = ChatParser.yesterday( calendar );
                    String date4 = ChatParser.yesterday( calendar );
                    String date5 = ChatParser.yesterday( calendar );
                    String date6 = ChatParser.yesterday( calendar );
                    String date7 = ChatParser.yesterday( calendar );
                    JSONObject dayItem1 = new JSONObject();
                    JSONObject dayItem2 = new JSONObject();
                    JSONObject dayItem3 = new JSONObject();
                    JSONObject dayItem4 = new JSONObject();
                    JSONObject dayItem5 = new JSONObject();
                    JSONObject dayItem6 = new JSONObject();
                    JSONObject dayItem7 = new JSONObject();
                    JSONArray daySales1 = new JSONArray();
                    JSONArray daySales2 = new JSONArray();
                    JSONArray daySales3 = new JSONArray();
                    JSONArray daySales4 = new JSONArray();
                    JSONArray daySales5 = new JSONArray();
                    JSONArray daySales6 = new JSONArray();
                    JSONArray daySales7 = new JSONArray();

                    // Each sale goes into the first day whose label equals its date, ignoring
                    // case; a sale that matches no label is dropped.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject sale1 = jsonArray.getJSONObject(i);
                        String date = sale1.getString("firebase_entry_date");

                        try {

                            // Entry dates are parsed as UTC ISO timestamps and reformatted in the
                            // US medium style so they can equal the day labels; if parsing fails,
                            // the raw string is compared instead.
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            format.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date formattedDate = format.parse(date);
                            date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(Objects.requireNonNull(formattedDate));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (date.equalsIgnoreCase(date1)) {
                            daySales1.put(sale1);
                        }
                        else if(date.equalsIgnoreCase(date2)) {
                            daySales2.put(sale1);
                        }
                        else if(date.equalsIgnoreCase(date3)) {
                            daySales3.put(sale1);
                        }
                        else if(date.equalsIgnoreCase(date4)) {
                            daySales4.put(sale1);
                        }
                        else if(date.equalsIgnoreCase(date5)) {
                            daySales5.put(sale1);
                        }
                        else if(date.equalsIgnoreCase(date6)) {
                            daySales6.put(sale1);
                        }
                        else if(date.equalsIgnoreCase(date7)) {
                            daySales7.put(sale1);
                        }
                    }

                    // Adds the seven day objects in order, date1 first, each holding its label and
                    // its sales array, even when that array is empty.
                    for(int i=1;i<8;i++)
                    {
                        if(i==1)
                        {
                            dayItem1.put("date",date1);
                            dayItem1.put("transactions",daySales1);
                            array.put(dayItem1);
                        }
                        else if(i==2)
                        {
                            dayItem2.put("date",date2);
                            dayItem2.put("transactions",daySales2);
                            array.put(dayItem2);
                        }
                        else if(i==3)
                        {
                            dayItem3.put("date",date3);
                            dayItem3.put("transactions",daySales3);
                            array.put(dayItem3);
                        }
                        else if(i==4)
                        {
                            dayItem4.put("date",date4);
                            dayItem4.put("transactions",daySales4);
                            array.put(dayItem4);
                        }
                        else if(i==5)
                        {
                            dayItem5.put("date",date5);
                            dayItem5.put("transactions",daySales5);
                            array.put(dayItem5);
                        }
                        else if(i==6)
                        {
                            dayItem6.put("date",date6);
                            dayItem6.put("transactions",daySales6);
                            array.put(dayItem6);
                        }
                        else
                        {
                            dayItem7.put("date",date7);
                            dayItem7.put("transactions",daySales7);
                            array.put(dayItem7);
                        }
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }

                // DIRECT sales become factory sales through toFactorySale, and other types become
                // seller purchases through toSellerPurchase; both lists put a SectionHeader before
                // each day's entries.
                if (saleType == SaleHistoryFront.SaleType.DIRECT) {

                    // array is empty only if a JSON error happened before the first day was added,
                    // and then list stays null.
                    if (array.length() <= 0) {
                        list = null;
                    }
                    else {

                        list = new ArrayList<>();
                        try {

                            for (int i = 0; i < array.length(); i++) {

                                JSONObject series1 = array.getJSONObject(i);
                                String date = series1.getString("date");
                                SectionHeader header = new SectionHeader(date);
                                list.add(header);

                                JSONArray salesArray = series1.getJSONArray("transactions");

                                for (int j = 0; j < salesArray.length(); j++) {

                                    JSONObject s = salesArray.getJSONObject(j);
                                    list.add(ChatParser.toFactorySale(s));
                                }
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else {

                    if (array.length() <= 0) {
                        list = null;
                    }
                else {

                    list = new ArrayList<>();
                    try {

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject series1 = array.getJSONObject(i);
                            String date = series1.getString("date");
                            SectionHeader header = new SectionHeader(date);
                            list.add(header);

                            JSONArray salesArray = series1.getJSONArray("transactions");

                            for (int j = 0; j < salesArray.length(); j++) {

                                JSONObject s = salesArray.getJSONObject(j);
                                list.add(ChatParser.toSellerPurchase(s));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

                // The adapter gets the same list object as salesItems before it is told to redraw.
                salesItems = list;

                hideProgress();

                salesAdapter.items = salesItems;
                salesAdapter.notifyDataSetChanged();
                return;

            }
            else if(type == ChatType.REPORT)
            {
                SaleHistoryFront.SaleType saleType = salesActivity.saleType;

                // The exporter and its CSV writer are static and created once; each report
                // replaces the listener with a callback bound to this controller.
                if (SalesReportExporter.instance == null) {
                    SalesReportExporter.csvWriter = new CsvWriter();
                    SalesReportExporter.instance = new SalesReportExporter();
                }

                SalesReportExporter.saleType = saleType;

                SalesReportExporter.instance.listener = new ReportDownloadCallback(this);

                try
                {
                    // Each report gets a new file from createCsvFile, opened as the writer's
                    // output stream.
                    CsvWriter writer = SalesReportExporter.csvWriter;
                    File csvFile = new File(SalesReportExporter.createCsvFile());
                    writer.output = new FileOutputStream(csvFile.getPath());
                    writer.file = csvFile;

                    String[] header = {
                            "Date and Time",
                            "Transaction ID",
                            "Sale Type",
                            "Sale Through",
                            "Grower",
                            "Sold To",
                            "Weight (Kg)",
                            "Rate (Rs/Kg)",
                            "Difference Percentage",
                    };

                    // The header row is written first; its nine columns line up with the nine
                    // fields of each data row.
                    SalesReportExporter.csvWriter.writeRow(header);

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject sale = jsonArray.getJSONObject(i);

                        String date = DateFormatter.formatDateTime(sale.getString("firebase_entry_date"), DateFormat.MEDIUM, DateFormat.SHORT)
                                .replaceAll(",", "");
                        String transactionId = sale.getString("transaction_id");
                        String saleTypeLabel = SalesReportExporter.getSaleTypeLabel(SalesReportExporter.saleType, false);
                        String saleThrough, grower, weight, rate;
                        // Sale Through stays n/a | n/a for DIRECT sales; for other types it names
                        // the seller, and grower, weight and rate come from the grower-side keys.
                        saleThrough = "n/a | n/a";

                        if (SalesReportExporter.saleType == SaleHistoryFront.SaleType.DIRECT)
                        {
                            grower = sale.getString("seller_name") + " | " + sale.getString("seller_id");
                            weight = sale.getString("factory_weight");
                            rate = sale.getString("rate_by_factory");
                        }
                        else
                        {
                            saleThrough = sale.getString("seller_name") + " | " + sale.getString("seller_id");
                            grower = sale.getString("grower_name") + " | " + sale.getString("stg_id");
                            weight = sale.getString("weight");
                            rate = sale.getString("rate_by_seller_grower");
                        }

                        // Every key is read with getString, so a sale missing any of them throws
                        // JSONException and ends the whole export in the catch below.
                        String soldTo = sale.getString("factory_name") + " | " + sale.getString("factory_rc_no");
                        String difference = sale.getString("difference_percentage");

                        String[] data = {
                                "\n" + date,
                                transactionId,
                                saleTypeLabel,
                                saleThrough,
                                grower,
                                soldTo,
                                weight,
                                rate,
                                difference
                        };

                        SalesReportExporter.csvWriter.writeRow(data);
                    }

                    FileOutputStream output = writer.output;
                    String path;

                    // The report counts as written only if the writer still holds a stream, which
                    // is closed before its path goes to onSuccess.
                    if (output == null)
                    {
                        path = null;
                    }
                    else
                    {
                        output.close();
                        path = writer.file.getPath();
                    }

                    if(path != null)
                    {
                        SalesReportExporter.instance.listener.onSuccess(path);
                    }
                    else
                    {
                        SalesReportExporter.instance.listener.onError("Something went wrong !");
                    }
                }
                catch (IOException | JSONException e)
                {
                    // On an I/O or JSON error the stream is closed if present, and onError gets
                    // the exception, hiding progress and showing the failure toast and
                    // notification.
                    e.printStackTrace();
                    try {
                        if (SalesReportExporter.csvWriter.output != null) SalesReportExporter.csvWriter.output.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    SalesReportExporter.instance.listener.onError(e);
                }
                return;
            }
        }

        // The snackbar stays until dismissed, and its retry action reruns fetchWeeklySales
        // whichever request failed.
        String message = context.getString(R.string.SWWTC);

        Snackbar snackbar = Snackbar.make(salesActivity.findViewById(R.id.mainLayout), message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(context.getString(R.string.retry), view -> fetchWeeklySales());
        snackbar.show();
        hideProgress();
    }
    
    
    
    public void showReportDialog()
    {
        // Without storage permission the method only requests it and returns, so the sheet opens
        // only on a later call.
        if (!PermissionHelper.hasStoragePermission(context))
        {
            PermissionHelper.requestStoragePermission(context);
            return;
        }

        BottomSheetDialog reportDialog = new BottomSheetDialog(context);
        reportDialog.setContentView( R.layout.report_download_v2 );
        reportDialog.show();

        // The date box fields are replaced each time a sheet opens, so onDateSet writes into the
        // latest sheet.
        fromDateBox = (TextInputEditText) reportDialog.findViewById(R.id.dateRangeFromBox);
        toDateBox = (TextInputEditText) reportDialog.findViewById(R.id.dateRangeToBox);
        View downloadBtn = reportDialog.findViewById(R.id.downloadReportBtn);
        View downloadCloseBtn = reportDialog.findViewById(R.id.downloadReportCloseBtn);

        fromDateBox.setOnClickListener(view -> showDatePicker(0));
        toDateBox.setOnClickListener(view -> showDatePicker(1));
        // The sheet is passed along so downloadReport can close it once both dates are set.
        downloadBtn.setOnClickListener(view -> downloadReport(reportDialog));
        downloadCloseBtn.setOnClickListener(new DialogDismissListener( reportDialog ));
    }
    
    
    
    public SalesReportController(Context context)
    {
        this.context = context;
        // The cast requires a SalesHistoryV2 context, which supplies saleType and the main layout
        // used by the snackbar.
        salesActivity = (SalesHistoryV2) context;
    }
    
}
