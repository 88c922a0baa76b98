/*
 * Shows a grower's Firestore sales transactions for a date range the user picks, and a details
 * popup for each transaction. Picking either date in a DatePickerDialog updates both Timestamp
 * bounds. Once both bounds are set, loadTransactions runs a range query under the grower's
 * document, and onTransactionsLoaded fills ten parallel string lists with one entry per document
 * at the same index. A nested adapter is built over those same list objects. Tapping a row opens a
 * dialog filled from the factory's copy of the transaction, and the call icon opens the phone
 * dialer with the seller's number.
 */
package com.solrarex.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.solrarex.R;

import app.data.ChatStore;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns all list and date state; the nested adapter and view holder call back into it
 * through their context for dialing and for the details dialog.
 */
public class SalesHistory2 extends AppCompatActivity {
    public Toolbar toolbar;
    public RecyclerView transactionList;
    public ProgressDialog progressDialog;
    public FirebaseFirestore firestore;
    public ChatStore localStore;
    public SalesHistoryAdapter adapter;

    public ConstraintLayout startDateLayout, endDateLayout;
    public AppCompatTextView dateRangeView,startDateView,endDateView;
    /**
     * Texts of the chosen bounds, like "Y/M/D 00:00:00" and "Y/M/D 23:59:00"; they are only
     * logged, and the query uses the Timestamps below instead.
     */
    public String startDateText=null,endDateText=null;

    /**
     * Today's date, read once in onCreate; both pickers open on it, and nothing changes it
     * afterwards.
     */
    public int year;
    public int month;
    public int day;
    /**
     * Captured once in onCreate, so its time in millis is the end picker's upper limit for the
     * life of the activity.
     */
    public Calendar calendar;

    /**
     * Query bounds; both stay null until set, and loadTransactions is only called once both are
     * non-null.
     */
    public Timestamp startTimestamp;
    public Timestamp endTimestamp;

    /**
     * Index i of every one of these lists describes the same transaction, so each document must
     * add exactly one entry to each list that is read by index.
     */
    public ArrayList<String> transactionIds = new ArrayList<>();
    public ArrayList<String> factoryNames = new ArrayList<>();
    public ArrayList<String> sellerNames = new ArrayList<>();
    public ArrayList<String> sellerPhones = new ArrayList<>();
    public ArrayList<String> qualities = new ArrayList<>();
    public ArrayList<String> rates = new ArrayList<>();
    public ArrayList<String> weights = new ArrayList<>();
    public ArrayList<String> dates = new ArrayList<>();
    public ArrayList<String> pendingList = new ArrayList<>();
    public ArrayList<String> factoryIds = new ArrayList<>();

    /**
     * Start of the picked start day in millis, used as the end picker's lower limit; it is 0 until
     * a start date has been picked.
     */
    public long minTimeMillis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_history_2);

        this.firestore = FirebaseFirestore.getInstance();
        FirebaseFirestoreSettings.Builder settingsBuilder = new FirebaseFirestoreSettings.Builder();
        // Makes date fields in snapshots come back as Firestore Timestamp values, the type read by
        // getTimestamp("date") below.
        settingsBuilder.setTimestampsInSnapshotsEnabled(true);
        FirebaseFirestoreSettings settings = settingsBuilder.build();
        // settings can only be applied before the Firestore client is started
        firestore.setFirestoreSettings(settings);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // After setSupportActionBar the toolbar is the action bar, and taps on the up arrow it
        // shows reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.mySalesTitle));
        // The store is opened here because loadTransactions later reads the grower id from it; an
        // SQLException is only printed.
        localStore = new ChatStore(this);
        try {
            localStore.open();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the loading indicator can't be dismissed by the user while a query
        // runs; only the query callbacks close it.
        progressDialog.setCancelable(false);
        transactionList = findViewById(R.id.transHolder);
        startDateLayout = findViewById(R.id.startDateSelector);
        endDateLayout = findViewById(R.id.endDateSelector);
        startDateLayout.setOnClickListener(this::onStartDateClick);
        endDateLayout.setOnClickListener(this::onEndDateClick);

        dateRangeView = findViewById(R.id.dateRangeSelect);
        startDateView = findViewById(R.id.mySalesStartDateView);
        endDateView = findViewById(R.id.mySalesEndDateView);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void onStartDateClick(View view){
        // updateStartDate returns boolean, yet still fits DatePickerDialog.OnDateSetListener,
        // whose method returns void, so its result is discarded.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this::updateStartDate, year, month, day);
        datePickerDialog.show();
        // The max date is the current moment, so no future start day can be picked; set after
        // show(), it still applies to the visible picker.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
    }

    public void onEndDateClick(View view){
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this::updateEndDate,year,month,day);
        // The end day can't be before the picked start day or after the activity's creation time;
        // before any start date, minTimeMillis is 0 and imposes no useful lower limit.
        datePickerDialog.getDatePicker().setMinDate(minTimeMillis);
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
        Log.d("devtag","This is "+calendar.getTimeInMillis());
    }

    /**
     * Builds the start bound at midnight of the picked day and re-reads the end bound from the end
     * text view, so both Timestamps match what is shown. The picker's month is 0-based, hence
     * month+1: month index 0 gives "Y/1/D". updateMinDate, and loadTransactions when both bounds
     * exist, run even if parsing the end text failed.
     */
    private boolean updateStartDate(DatePicker datePicker,int year, int month, int day){
        String startDate = year+"/"+(month+1)+"/"+day;

        Log.d("devtag","this is my start date "+startDate);

        startDateView.setText(startDate+" 00:00:00");

        String dateWithHour = startDate+" 00:00:00";
        startDateText = dateWithHour;

        // The pattern has no seconds; parse(String) stops after the minutes and ignores the
        // trailing ":00", giving midnight in the default time zone.
        SimpleDateFormat startTimestampFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        try {
            Date startFormatDate = startTimestampFormat.parse(dateWithHour);
            startTimestamp = new Timestamp(startFormatDate);
            Log.d("devtag","Final start time "+startTimestamp);

            // If this text doesn't match the pattern, the ParseException is caught, so
            // startTimestamp is already set while endTimestamp keeps whatever value it had.
            String endDate = endDateView.getText().toString();
            SimpleDateFormat endTimestampFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date endFormatDate = endTimestampFormat.parse(endDate);


            endTimestamp = new Timestamp(endFormatDate);

            Log.d("devtag", "end time in updateStartDate: "+endDate+" end formatted "+endTimestamp);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        updateMinDate(year, month, day);
        if (startTimestamp != null && endTimestamp != null) loadTransactions();

        return true;
    }

    /**
     * Stores the start of the picked day in minTimeMillis for the end picker. It returns true on
     * every path, and a failed parse leaves minTimeMillis unchanged.
     */
    public boolean updateMinDate(int year,int month,int day){
        String minDate = year+"/"+(month+1)+"/"+day+" 00:00:00";
        Log.d("devtag","This is my min date before "+minDate);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        try {
            Date min = format.parse(minDate);
            Log.d("devtag","this is my min date before conv "+min);
            minTimeMillis = min.getTime();
            Log.d("devtag","This is my min mili "+minTimeMillis);
            return true;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }



    /**
     * Mirror of updateStartDate for the end bound: it uses 23:59:00 of the picked day, again with
     * month+1, and re-parses the start bound from the start text view before loading.
     */
    private boolean updateEndDate(DatePicker datePicker, int year, int month, int day){

        String endDate = year+"/"+(month+1)+"/"+day;

        Log.d("devtag","this is my end date "+endDate);

        endDateView.setText(endDate+" 23:59:00");

        String dateWithHour = endDate+" 23:59:00";
        endDateText = dateWithHour;

        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        try {
            Date formatDate = timestampFormat.parse(dateWithHour);
            endTimestamp = new Timestamp(formatDate);
            Log.d("devtag","Final end time "+endTimestamp);

            // If this text doesn't parse, the exception is caught and startTimestamp keeps its old
            // value; while that is still null, the check below skips the query.
            String startDate = startDateView.getText().toString();
            SimpleDateFormat startTimestampFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date startFormatDate = startTimestampFormat.parse(startDate);

            startTimestamp = new Timestamp(startFormatDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startTimestamp != null && endTimestamp != null) loadTransactions();
        return true;
    }

    /**
     * Shows the loading dialog, empties the lists and starts one Firestore query whose result goes
     * to onTransactionsLoaded. It reads startTimestamp and endTimestamp, so it is only called once
     * both are set.
     */
    public void loadTransactions() {
        String loadData = getString(R.string.loading);

        progressDialog.setMessage(loadData);
        progressDialog.show();

        // The adapter holds these same list objects, not copies, so it is told that they are
        // emptied here; all ten lists must be cleared together so their indexes stay aligned.
        transactionIds.clear();
        weights.clear();
        qualities.clear();
        rates.clear();
        dates.clear();
        sellerNames.clear();
        sellerPhones.clear();
        factoryNames.clear();
        pendingList.clear();
        factoryIds.clear();
        if (adapter != null) adapter.notifyDataSetChanged();

        // Transactions are stored under growers/{growerId}/transactions, and the same id must also
        // match the nested data.id field.
        String growerId = localStore.getGrowerId();

        Log.d("devtag","loadDate: " +startDateText+" End Date "+endDateText);

        // Firestore needs the first orderBy on the field that has the range filters, so "date" is
        // both ordered newest first and bounded inclusively on both sides; combined with the
        // equality filter, the query also needs a composite index.
        Task<QuerySnapshot> query = this.firestore.collection("growers").document(growerId).collection("transactions")
                .whereEqualTo("data.id",growerId)
                .orderBy("date", Query.Direction.DESCENDING)
                .whereGreaterThanOrEqualTo("date",startTimestamp)
                .whereLessThanOrEqualTo("date",endTimestamp)
                .get();

        // The progress dialog is dismissed in the success path of onTransactionsLoaded, or here
        // when the query fails.
        query.addOnCompleteListener(result -> onTransactionsLoaded(result))

        .addOnFailureListener(TaskExecutors.MAIN_THREAD, e1 -> {
            // The complete listener also fires on failure, but onTransactionsLoaded does nothing
            // for a failed task, so the dialog is closed here in that case.
            Log.e("devtag", "onComplete: "+e1.getMessage(), e1);
            if (progressDialog.isShowing()) progressDialog.dismiss();
        });
    }

    /**
     * On success it appends one entry per document to each filled list in the query's order,
     * toggles the empty-state text, and builds a fresh adapter over the lists. A failed task is
     * left to the failure listener.
     */
    public void onTransactionsLoaded(Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            Log.d("devtag", "onComplete: " + task.getResult().getDocuments().size());

            for (QueryDocumentSnapshot snapshot : task.getResult()) {

                // Wrapping the document map turns the nested "data" map into a JSONObject for the
                // reads below.
                JSONObject object = new JSONObject(snapshot.getData());
                String factoryIdString = null;
                String factoryNameString = null;
                String qualityString = null;
                String rate = null;
                String weightString = null;
                // A missing key in "data" stops these reads at that point: fields read before it
                // keep their values, the rest stay null, and the row is still added.
                try {
                    factoryIdString = object.getJSONObject("data").getString("factory_id");
                    factoryNameString = object.getJSONObject("data").getString("factory_name");
                    qualityString = object.getJSONObject("data").getString("quality");
                    rate = object.getJSONObject("data").getString("rate");
                    weightString = object.getJSONObject("data").getString("weight");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String sellerNameString = snapshot.get("seller_name").toString();
                String sellerPhoneString = snapshot.get("seller_phone").toString();
                String transactionId = snapshot.get("transaction_id").toString();
                // transaction_time holds epoch milliseconds; its string form is parsed back to a
                // long and shown as a 12-hour clock time.
                String time = String.valueOf(snapshot.get("transaction_time"));
                //To convert the time at 10:50 am
                String myTime = new SimpleDateFormat("hh:mm a").format(new Date(Long.parseLong(time)));
                Date date = snapshot.getTimestamp("date").toDate();
                // MEDIUM uses the device locale's date style; each row's text is this date, a
                // space, and the clock time taken from transaction_time.
                String dateString = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);

                // The order of these adds doesn't matter, but each list gets exactly one entry per
                // document, which keeps the indexes aligned.
                factoryNames.add(factoryNameString);
                sellerNames.add(sellerNameString);
                sellerPhones.add(sellerPhoneString);
                transactionIds.add(transactionId);
                qualities.add(qualityString);
                weights.add(weightString);
                rates.add(rate);
                dates.add(dateString + " " + myTime);
                factoryIds.add(factoryIdString);

            }

            // One view serves as both range prompt and empty-state label: it is hidden when rows
            // exist, and otherwise shows the no-transactions text.
            if (transactionIds.size() > 0) {
                if (dateRangeView.getVisibility()==View.VISIBLE) dateRangeView.setVisibility(View.GONE);
            }else {
                dateRangeView.setText(getString(R.string.mySalesNoTransactions));
                if (dateRangeView.getVisibility()!=View.VISIBLE) dateRangeView.setVisibility(View.VISIBLE);
            }
            // A new adapter is built on every load over the same list objects; a one-column grid
            // acts as a vertical list.
            adapter = new SalesHistoryAdapter(this, transactionIds, factoryNames, sellerNames, sellerPhones, qualities, rates, weights, dates, factoryIds);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            transactionList = findViewById(R.id.transHolder);

            transactionList.setLayoutManager(layoutManager);
            transactionList.setAdapter(adapter);
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    /**
     * Opens a dialog for one transaction and loads its factory-side record from
     * factories/{factoryId}/transactions/{transactionId}. The views are looked up only after
     * show(), because AlertDialog installs its layout when shown and findViewById returns null
     * before that.
     */
    public void showSalesDetailsDialog(String factoryId, String transactionId) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(R.layout.sales_details);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        dialog.show();

        AppCompatTextView differenceView = dialog.findViewById(R.id.differenceView);
        AppCompatTextView rateView = dialog.findViewById(R.id.rateView);
        AppCompatTextView soldOnView = dialog.findViewById(R.id.soldOnView);
        AppCompatTextView flcView = dialog.findViewById(R.id.flcView);
        AppCompatTextView ok = dialog.findViewById(R.id.ok);
        ProgressBar mainProgressBar = dialog.findViewById(R.id.mainProgressbar);
        ConstraintLayout mainView = dialog.findViewById(R.id.mainView);

        DocumentReference factorySnapshot = this.firestore.collection("factories").document(factoryId)
                .collection("transactions").document(transactionId);

        // one-shot read of the factory's transaction document
        Task<DocumentSnapshot> documentSnapshot = factorySnapshot.get();
        // The complete listener passes the task to bindDifferenceDetails even when it failed, and
        // that method then does nothing; the failure listener only logs.
        documentSnapshot.addOnCompleteListener(result -> bindDifferenceDetails(differenceView, rateView, soldOnView, flcView, mainProgressBar, mainView, result))

                .addOnFailureListener(TaskExecutors.MAIN_THREAD, e -> Log.d("devtag", "showTransactionDifference: Failed"));

        ok.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Fills the dialog from the document's nested "factory" map. The sign of difference_percent
     * picks the color: "-2.5" starts with "-", so it shows in the negative color as "-2.5 %",
     * while "3" shows in the positive color as "3 %". The progress bar is swapped for the content
     * only after every field has been read, so a missing key leaves the bar showing.
     */
    public void bindDifferenceDetails(AppCompatTextView differenceView, AppCompatTextView rateView, AppCompatTextView soldOnView, AppCompatTextView flcView, ProgressBar mainProgressBar, ConstraintLayout mainView, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            Log.d("devtag", "showTransactionDifference: " + document.getData());
            JSONObject object = new JSONObject(document.getData());
            try {
                object = object.getJSONObject("factory");
                String diff = object.getString("difference_percent");
                if (diff.startsWith("-")) {
                    differenceView.setTextColor(getResources().getColor(R.color.negative));
                } else {
                    differenceView.setTextColor(getResources().getColor(R.color.positive));
                }
                String rateString = object.getString("rate");
                String time = object.getString("scan_time");
                String flc = object.getString("flc");
                // scan_time is epoch milliseconds stored as a string, shown as a 12-hour clock
                // time like the list's times.
                String myTime = new SimpleDateFormat("hh:mm a").format(new Date(Long.parseLong(time)));

                differenceView.setText(diff + " %");
                rateView.setText(rateString + " Rs/Kg");
                soldOnView.setText(getString(R.string.mySalesSoldOn) + " " + myTime);
                flcView.setText(getString(R.string.mySalesFLC) + " " + flc + "%");
                mainProgressBar.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call,
     * so no call permission is involved.
     */
    public void dialPhone(String phone) {
        final String uri = "tel:" + phone;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) onBackPressed();
        return true;
    }

    /**
     * Raw-typed adapter over the activity's lists; onBindViewHolder casts each holder to
     * SalesHistoryViewHolder, the only type onCreateViewHolder returns.
     */
    public class SalesHistoryAdapter extends RecyclerView.Adapter {

        public Context context;
        /**
         * These empty lists are replaced in the constructor by the caller's list objects, so the
         * adapter sees later changes to them.
         */
        public ArrayList<String> transactionIds = new ArrayList<>();
        public ArrayList<String> factoryNames = new ArrayList<>();
        public ArrayList<String> sellerPhones = new ArrayList<>();
        public ArrayList<String> sellerNames = new ArrayList<>();
        public ArrayList<String> qualities = new ArrayList<>();
        public ArrayList<String> rates = new ArrayList<>();
        public ArrayList<String> weights = new ArrayList<>();
        public ArrayList<String> dates = new ArrayList<>();

        public ArrayList<String> factoryIds = new ArrayList<>();


        public SalesHistoryAdapter(Context context, ArrayList<String> transactionIds, ArrayList<String> factoryNames, ArrayList<String> sellerNames, ArrayList<String> sellerPhones, ArrayList<String> qualities, ArrayList<String> rates, ArrayList<String> weights, ArrayList<String> dates,  ArrayList<String> factoryIds) {
            this.context = context;
            this.transactionIds = transactionIds;
            this.factoryNames = factoryNames;
            this.sellerNames = sellerNames;
            this.sellerPhones = sellerPhones;
            this.qualities = qualities;
            this.rates = rates;
            this.weights = weights;
            this.dates = dates;
            this.factoryIds = factoryIds;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sales_view1, null);
            SalesHistoryViewHolder holder = new SalesHistoryViewHolder(v);
            return holder;
        }

        @Override
        public int getItemCount() {
            // The row count comes from transactionIds alone; every list read in binding must be at
            // least as long, which the one-entry-per-document filling keeps.
            return transactionIds.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Values are plain strings; a null left by a missing JSON field shows as empty text.
            SalesHistoryViewHolder mHolder = (SalesHistoryViewHolder) holder;
            mHolder.transactionIdView.setText(transactionIds.get(position));
            mHolder.sellerView.setText(sellerNames.get(position));
            mHolder.sellerPhoneView.setText(sellerPhones.get(position));
            mHolder.factoryNameView.setText(factoryNames.get(position));
            mHolder.dateView.setText(dates.get(position));
            mHolder.quantityView.setText(weights.get(position));
            mHolder.qualityView.setText(qualities.get(position));
            mHolder.rateView.setText(rates.get(position));
        }

        /**
         * A holder is reused for many positions as rows scroll, which is why its click handlers
         * look up the position only when clicked.
         */
        public class SalesHistoryViewHolder extends RecyclerView.ViewHolder {

            public AppCompatTextView transactionIdView;
            public AppCompatTextView dateView;
            public AppCompatTextView factoryNameView;
            public AppCompatTextView sellerView;
            public AppCompatTextView sellerPhoneView;
            public AppCompatTextView qualityView;
            public AppCompatTextView quantityView;
            public AppCompatTextView rateView;
            public AppCompatImageView callButton;


            public SalesHistoryViewHolder(View itemView) {
                super(itemView);
                this.transactionIdView = itemView.findViewById(R.id.transIDView);
                this.dateView = itemView.findViewById(R.id.sHDateView);
                this.factoryNameView = itemView.findViewById(R.id.sHFName);
                this.sellerView = itemView.findViewById(R.id.sHSoldBy);
                this.sellerPhoneView = itemView.findViewById(R.id.sHSellerPhone);

                this.qualityView = itemView.findViewById(R.id.sHPQuality);
                this.quantityView = itemView.findViewById(R.id.sHPQuantity);
                this.rateView = itemView.findViewById(R.id.sHPRate);
                this.callButton = itemView.findViewById(R.id.makeCall);
                // The context must be a SalesHistory2, because the cast is how clicks reach the
                // activity. getAdapterPosition() gives the row's position at click time, so clicks stay correct
                // after rows are rebound.
                this.callButton.setOnClickListener(view
                        -> ((SalesHistory2) context).dialPhone(sellerPhones.get(getAdapterPosition())));
                // A row tap passes that row's factory id and transaction id to the activity's
                // details dialog.
                itemView.setOnClickListener(view -> {
                    ((SalesHistory2) context).showSalesDetailsDialog(factoryIds.get(getAdapterPosition()), transactionIds.get(getAdapterPosition()));
                });
            }
        }
    }
}
