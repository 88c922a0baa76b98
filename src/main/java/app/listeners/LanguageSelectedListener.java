/*
 * Records the language picked on the SettingsUI language spinner and shows its name as the hint.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.solrarex.activity.SettingsUI;

public class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {
    public final SettingsUI settingsUi;

    public LanguageSelectedListener(SettingsUI settingsUi) {
        this.settingsUi = settingsUi;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        settingsUi.languageSpinner.setHint(settingsUi.languageNames.get(position));
        // Stored one-based: the first item, position 0, gives 1, and the third gives 3.
        settingsUi.selectedLanguage = position + 1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
