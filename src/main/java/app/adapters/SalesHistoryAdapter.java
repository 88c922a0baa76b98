/*
 * Renders sales history records, one row per index across eight parallel string lists: names,
 * dists, rcs, quantities, qualities, rates, troughs and dates. The constructor takes the lists in
 * that order and keeps them by reference. The holder caches one text view per list, and binding
 * copies entry i of each list into its view. The row count comes from names, so the other seven
 * lists must be at least as long.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.helper.ViewInflater;

import com.solrarex.R;

import java.util.ArrayList;

public class SalesHistoryAdapter extends RecyclerView.Adapter {

    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> dists = new ArrayList<>();
    public ArrayList<String> rcs = new ArrayList<>();
    public ArrayList<String> quantities = new ArrayList<>();
    public ArrayList<String> qualities = new ArrayList<>();
    public ArrayList<String> rates = new ArrayList<>();
    public ArrayList<String> troughs = new ArrayList<>();
    public ArrayList<String> dates = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.sales_history_view, null);
        return new SalesHistoryAdapter.SalesHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        SalesHistoryAdapter.SalesHistoryViewHolder viewHolder =
                (SalesHistoryAdapter.SalesHistoryViewHolder) holder;

        // Each value is set as stored text with no formatting here, so numbers must arrive already
        // formatted as the caller wants them shown.
        viewHolder.nameView.setText(names.get(position));
        viewHolder.distView.setText(dists.get(position));
        viewHolder.rcView.setText(rcs.get(position));
        viewHolder.quantityView.setText(quantities.get(position));
        viewHolder.qualityView.setText(qualities.get(position));
        viewHolder.rateView.setText(rates.get(position));
        viewHolder.troughView.setText(troughs.get(position));
        viewHolder.dateView.setText(dates.get(position));

    }

    @Override
    public int getItemCount() {
        // With 4 names, positions 0 to 3 are bound, and each of the other seven lists is read at
        // those indices.
        return names.size();
    }

    /**
     * The lists are assigned by position, so swapping two arguments of the same type compiles but
     * shows values under the wrong labels.
     */
    public SalesHistoryAdapter(ArrayList<String> names, ArrayList<String> dists,
                               ArrayList<String> rcs, ArrayList<String> quantities, ArrayList<String> qualities,
                               ArrayList<String> rates, ArrayList<String> troughs, ArrayList<String> dates) {

        this.names = names;
        this.dists = dists;
        this.rcs = rcs;
        this.quantities = quantities;
        this.qualities = qualities;
        this.rates = rates;
        this.troughs = troughs;
        this.dates = dates;

    }

    public class SalesHistoryViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView nameView;
        public AppCompatTextView distView;
        public AppCompatTextView rcView;
        public AppCompatTextView quantityView;
        public AppCompatTextView qualityView;
        public AppCompatTextView rateView;
        public AppCompatTextView troughView;
        public AppCompatTextView dateView;

        /**
         * The ids prefixed sHF hold the name, dist and rc views, those prefixed sHP hold quantity,
         * quality, rate and trough, and sHDateView holds the date. The bind step relies on each
         * field pointing at its matching view.
         */
        public SalesHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.sHFName);
            distView = itemView.findViewById(R.id.sHFDist);
            rcView = itemView.findViewById(R.id.sHFRc);
            quantityView = itemView.findViewById(R.id.sHPQuantity);
            qualityView = itemView.findViewById(R.id.sHPQuality);
            rateView = itemView.findViewById(R.id.sHPRate);
            troughView = itemView.findViewById(R.id.sHPTrough);
            dateView = itemView.findViewById(R.id.sHDateView);
        }
    }
}
