/*
 * Fetches the factories of one district and fills the SelectFactory spinner with them.
 * onPreExecute swaps the spinner for a loading animation, doInBackground sends a GET with the
 * given token, and onPostExecute parses the JSON array into three parallel lists on the screen.
 * With at least one factory, the spinner is filled and wired to FactorySpinnerEventListener and
 * FactoryResultListener; otherwise the no-factories text is shown.
 */
package app.listeners;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.solrarex.R;
import com.solrarex.activity.SelectFactory;

import app.data.ApiClient;
import app.data.ServerSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FactoryLoadTask extends AsyncTask<Void, Void, String> {
  public final SelectFactory factoryActivity;
  public final String district;
  public final String token;

  public FactoryLoadTask(SelectFactory factoryActivity, String district, String token) {
    this.factoryActivity = factoryActivity;
    this.district = district;
    this.token = token;
  }

  @Override
  public void onPreExecute() {
    super.onPreExecute();
    factoryActivity.factorySpinner.setVisibility(View.INVISIBLE);
    factoryActivity.loaderAnimation.setVisibility(View.VISIBLE);
    factoryActivity.loaderAnimation.playAnimation();
  }

  @Override
  public String doInBackground(Void... voids) {
    ApiClient apiClient = new ApiClient();
    // district is the one chosen in DistrictSelectedListener. The token is null there
    // when the database failed to open.
    return apiClient.sendRequest(
        ServerSetting.url("https://api.service.example/api/v1/factories/") + district,
        token,
        "GET",
        false,
        false);
  }

  @Override
  public void onPostExecute(String result) {
    super.onPostExecute(result);
    try {
      // A reply that is not a JSON array throws here, so no entries are added and the no-factories
      // text is shown.
      JSONArray jsonArray = new JSONArray(result);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        String name = jsonObject.getString("name");
        // price is read only to require it: an entry without it throws and ends the loop, so that
        // entry and all later ones are dropped while earlier ones stay.
        jsonObject.getString("price");
        String number = jsonObject.getString("rc_number");
        // The spinner label; name Alpha with rc_number 12 gives Alpha / 12.
        String label = name + " / " + number;
        factoryActivity.factoryNames.add(label);
        factoryActivity.factoryCodes.add(name);
        factoryActivity.factories.add(number);
        // get(i) matches the entry just added only because the lists were emptied before the task
        // started.
        Log.d("devuser", factoryActivity.factories.get(i));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // 如果找到工厂
    if (factoryActivity.factories.size() > 0) {
      factoryActivity.factorySpinner.setItem(factoryActivity.factoryNames);
      factoryActivity.factorySpinner.setSelected(true);
      factoryActivity.factorySpinner.setHint(
          factoryActivity.getResources().getString(R.string.selectFactory));
      factoryActivity.factorySpinner.setOnSpinnerEventListener(new FactorySpinnerEventListener(factoryActivity));
      factoryActivity.factorySpinner.setOnItemSelectedListener(new FactoryResultListener(factoryActivity, factoryActivity.factoryNames, factoryActivity.factories));
      factoryActivity.factorySpinner.setVisibility(View.VISIBLE);
    } else {
      // 如果找不到工厂，则显示消息。
      factoryActivity.noFactoryText.setVisibility(View.VISIBLE);
    }
    // Runs in both branches, so the loader always stops once the reply is handled.
    factoryActivity.loaderAnimation.cancelAnimation();
    factoryActivity.loaderAnimation.setVisibility(View.GONE);
  }
}
