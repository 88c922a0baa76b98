/*
 * Displays a user's sales transactions in a one-column list and lets the user download a report.
 * onCreate reads the sale type from the launching Intent and wires a SalesReportController by
 * assigning its dialog, adapter and user id directly. It then asks the controller to fetch weekly
 * sales and binds the list to the controller's adapter. The download menu item, a returned
 * activity result and a granted storage permission all lead to the controller's showReportDialog.
 */
package com.solrarex.activity.v2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrarex.R;
import com.solrarex.activity.SaleHistoryFront;

import app.data.PermissionHelper;
import app.network.listeners.SalesReportController;
import app.ui.adapters.TransactionAdapter;

public class SalesHistoryV2 extends AppCompatActivity {

    public RecyclerView historyList;
    public SaleHistoryFront.SaleType saleType;

    public SalesReportController reportPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_history_v2);
        // Without extras there is no sale type to read, so the screen closes at once; the return
        // stops the rest of setup from running on a finishing activity.
        if(getIntent().getExtras() ==null) {
            finish();
            return;
        }
        // The value is cast from the raw extra; a missing TYPE key leaves saleType null rather
        // than failing.
        saleType = (SaleHistoryFront.SaleType) getIntent().getExtras().get("TYPE");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.salesHistoryTitle));

        historyList = findViewById(R.id.masterPurchasesTransactionHolder);

        // The presenter's fields are filled in from here on, and fetchWeeklySales runs only after the
        // dialog, adapter and params are assigned.
        reportPresenter = new SalesReportController(this);

        // Show a loading dialog while the sales are fetched
        reportPresenter.progressDialog = new ProgressDialog(reportPresenter.context);
        // The dialog is not cancelable, so the user cannot dismiss it while the fetch is under
        // way.
        reportPresenter.progressDialog.setCancelable(false);
        String loadingMessage = reportPresenter.context.getString(R.string.loading);
        ProgressDialog progressDialog = reportPresenter.progressDialog;
        if (progressDialog != null) {
            progressDialog.setMessage(loadingMessage);
            reportPresenter.progressDialog.show();
        }
        reportPresenter.salesAdapter = new TransactionAdapter(reportPresenter.context, reportPresenter.salesItems);
        reportPresenter.userId = reportPresenter.loadUserId();
        reportPresenter.fetchWeeklySales();

        int gridCols = 1;
        // A one-column grid lays out one transaction per row.
        GridLayoutManager glm = new GridLayoutManager(reportPresenter.context, gridCols);
        reportPresenter.salesActivity.historyList.setLayoutManager(glm);
        reportPresenter.salesActivity.historyList.setAdapter(reportPresenter.salesAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 104 brings the report dialog back once the launched screen returns,
        // whatever the result code.
        if (requestCode == 104) {
            reportPresenter.showReportDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_download, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            SalesHistoryV2.this.onBackPressed();
        } else if (item.getItemId() == R.id.download) {
            reportPresenter.showReportDialog();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 105, a still-missing storage permission triggers another request and
        // stops there; the report dialog opens only when the permission is present.
        if (requestCode == 105) {
            if (!PermissionHelper.hasStoragePermission(this)) {
                PermissionHelper.requestStoragePermission(this);
                return;
            }
            reportPresenter.showReportDialog();
        }
    }
}
