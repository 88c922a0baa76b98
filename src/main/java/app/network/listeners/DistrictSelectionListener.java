/*
 * Starts a price lookup whenever a district is picked in the spinner. The position indexes the
 * presenter's districts list. The token is read from FactoryDatabase once and cached on the
 * presenter. A DistrictPriceTask runs on the thread-pool executor and hands its result to
 * presenter.showResults, which hides the progress dialog.
 */
package app.network.listeners;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.data.FactoryDatabase;

import java.sql.SQLException;

public class DistrictSelectionListener implements AdapterView.OnItemSelectedListener {

    public final GreenLeafPricePresenter presenter;

    public DistrictSelectionListener(GreenLeafPricePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String district = presenter.districts.get(position);
        presenter.activity.showProgressDialog("Loading...");
        if (presenter.token == null) {
            FactoryDatabase database;
            try {
                database = new FactoryDatabase(presenter.context);
                database.open();
            } catch (SQLException e) {
                e.printStackTrace();
                database = null;
            }
            presenter.token = database.getAuthorization();
        }
        Log.d("devuser", "startGettingData");
        DistrictPriceTask task = new DistrictPriceTask(district, presenter.token);
        // THREAD_POOL_EXECUTOR lets tasks from quick successive selections run side by side
        // instead of queuing on AsyncTask's serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        task.listener = (isSuccessful, factories, mbp) -> {
            presenter.showResults(isSuccessful ,factories, mbp);
        };
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
