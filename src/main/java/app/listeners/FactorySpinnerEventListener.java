/*
 * Clears any error text on the SelectFactory factory spinner each time its list closes; opening it
 * does nothing.
 */
package app.listeners;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.solrarex.activity.SelectFactory;

public class FactorySpinnerEventListener implements SmartMaterialSpinner.OnSpinnerEventListener {
    public final SelectFactory factory;

    public FactorySpinnerEventListener(SelectFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onSpinnerClosed(SmartMaterialSpinner spinner) {
        // Passing null removes the error text.
        factory.factorySpinner.setErrorText(null);
    }

    @Override
    public void onSpinnerOpened(SmartMaterialSpinner spinner) {

    }
}
