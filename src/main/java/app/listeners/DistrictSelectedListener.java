/*
 * When a district is picked on SelectFactory, records it, opens a fresh FactoryDatabase to read
 * the stored authorization token, empties the factory lists and starts FactoryLoadTask for that
 * district. If the database cannot be opened, a toast is shown and the task still runs with a null
 * token.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solrarex.activity.SelectFactory;

import app.data.FactoryDatabase;

import java.sql.SQLException;

public class DistrictSelectedListener implements AdapterView.OnItemSelectedListener {
    public final SelectFactory factory;

    public DistrictSelectedListener(SelectFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        factory.districtSpinner.setHint(factory.districts.get(position));
        factory.selectedDistrict = factory.districts.get(position);
        String district = factory.selectedDistrict;
        boolean connected = false;
        // A new database object is made on each selection and stored on the screen.
        factory.factoryDatabase = new FactoryDatabase(factory);
        try {
            factory.factoryDatabase.open();
            connected = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // getAuthorization is only called after a successful open.
        String token = connected ? factory.factoryDatabase.getAuthorization() : null;
        if (!connected) {
            Toast.makeText(factory, "Database Open Error", Toast.LENGTH_LONG).show();
        }
        // The three lists must be empty before the task runs. FactoryLoadTask appends to them and
        // reads factories by its own loop index.
        factory.factories.clear();
        factory.factoryNames.clear();
        factory.factoryCodes.clear();
        new FactoryLoadTask(factory, district, token).execute();
        // Hides any earlier no-factories message; FactoryLoadTask shows it again if the new
        // district has none.
        if (factory.noFactoryText.getVisibility() == View.VISIBLE) {
            factory.noFactoryText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
