/*
 * Clears the error text on the activity's district spinner whenever a spinner using this listener
 * closes, whatever was chosen. Opening it does nothing.
 */
package app.listeners;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.solrarex.activity.SelectFactory;

public class DistrictSpinnerEventListener implements SmartMaterialSpinner.OnSpinnerEventListener {
    public final SelectFactory factory;

    public DistrictSpinnerEventListener(SelectFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onSpinnerClosed(SmartMaterialSpinner spinner) {
        factory.districtSpinner.setErrorText(null);
    }

    @Override
    public void onSpinnerOpened(SmartMaterialSpinner spinner) {

    }
}
