/*
 * Handles a factory pick on SelectFactory: shows its label as the hint, stores its rc number, and
 * finishes the screen with result code 100, returning the name and rc number.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrarex.activity.SelectFactory;

import java.util.List;

public class FactoryResultListener implements AdapterView.OnItemSelectedListener {
    public final SelectFactory factory;
    public final List<String> names;
    public final List<String> rcNumbers;

    public FactoryResultListener(SelectFactory factory, List<String> names, List<String> rcNumbers) {
        this.factory = factory;
        this.names = names;
        this.rcNumbers = rcNumbers;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        factory.factorySpinner.setHint(names.get(position));
        factory.selectedFactory = rcNumbers.get(position);
        Intent intent = new Intent();
        // FactoryLoadTask fills factoryCodes with the plain name at the same index as the label
        // and rc number, so one position serves all three lists.
        intent.putExtra("NAME", factory.factoryCodes.get(position));
        intent.putExtra("RC", rcNumbers.get(position));
        factory.setResult(100, intent);
        factory.finish();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
