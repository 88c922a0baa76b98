/*
 * Shows district price results on GreenLeafPriceV2: a status panel for failures or empty lists,
 * the MBP line and the factory price grid. showResults is the entry point from the price lookup.
 * It picks the error or the result view, fills both sections on success and always hides the
 * progress indicator last.
 */
package app.network.listeners;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.solrarex.R;
import com.solrarex.activity.v2.GreenLeafPriceV2;

import app.model.items.FactoryPrice;
import app.adapters.FactoryPriceAdapter;
import app.model.items.Mbp;

import java.util.ArrayList;

public class GreenLeafPricePresenter {


    /**
     * DistrictSelectionListener indexes this list by the spinner position, so its order must match
     * the spinner's items.
     */
    public ArrayList<String> districts = new ArrayList<>();
    /**
     * Filled on the first district selection and reused for later lookups.
     */
    public String token = null;

    public GreenLeafPriceV2 activity;
    public Context context;
    public FactoryPriceAdapter adapter;


    public GreenLeafPricePresenter(Context c) {
        context = c;
        activity = (GreenLeafPriceV2) c;
    }


    public void showResults(boolean isSuccessful, ArrayList factories, Mbp mbp) {
        // isSuccessful is checked first, so a failed result with null factories never reaches
        // size().
        if (!isSuccessful || factories.size() <= 0) {
            showStatus(true);
        } else {
            showStatus(false);
            showMbp(mbp);
            showFactories(factories, mbp);
        }
        activity.hideProgress();
    }


    public final void showStatus(boolean hasError) {
        if (hasError) {
            activity.infoIcon.setColorFilter(context.getResources().getColor(R.color.red));
            activity.infoText.setText("No Factory Found \nin the selected District \nKindly check again later !");
            activity.findViewById(R.id.statusView).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.factoryPriceViewHolder).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.factoryPriceViewHolder).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.statusView).setVisibility(View.GONE);
        }
    }

    /**
     * With an MBP, the label reads the MBP text, a space, the district name, " update on " and the
     * update time. Without one, the value and unit texts are blanked.
     */
    public final void showMbp(Mbp mbp) {
        if (mbp == null) {
            activity.mbpText.setText(context.getText(R.string.greenLeafPriceV2NoMbp));
            activity.mbpValueText.setText("");
            activity.unitText.setText("");
        } else {
            activity.mbpValueText.setText(mbp.price);
            activity.unitText.setText("/Kg");
            activity.mbpText.setText(context.getText(R.string.greenLeafPriceV2MBPText) + " " + mbp.districtName + " update on " + mbp.updatedAt);

        }
    }

    /**
     * The first call creates the adapter and attaches it in a one-column grid; later calls reload
     * the existing adapter. Either way the MBP price is parsed to a float, so "12.50" gives 12.5,
     * and a missing MBP gives 0.
     */
    public final void showFactories(ArrayList<FactoryPrice> factories, Mbp mbp) {
        if (adapter != null) {
            float mbpAmount = mbp != null ? Float.parseFloat(mbp.price) : 0;
            adapter.loadFactories(factories, mbpAmount);
        } else {
            adapter = new FactoryPriceAdapter(factories, mbp != null ? Float.parseFloat(mbp.price) : 0);
            activity.factoryPriceList.setLayoutManager(new GridLayoutManager(context, 1));
            activity.factoryPriceList.setAdapter(adapter);
        }
    }

}
