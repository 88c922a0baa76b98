/*
 * Stores the district picked on the second district spinner of SettingsUI as district2 and flags
 * that the district settings have changed.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.solrarex.activity.SettingsUI;

public class District2SelectedListener implements AdapterView.OnItemSelectedListener {
    public final SettingsUI settingsUi;

    public District2SelectedListener(SettingsUI settingsUi) {
        this.settingsUi = settingsUi;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes districtNames, which must follow the spinner's item order.
        settingsUi.district2 = settingsUi.districtNames.get(position);
        settingsUi.districtsChanged = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
