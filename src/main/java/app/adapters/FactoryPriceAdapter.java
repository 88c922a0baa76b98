/*
 * Lists factory prices in a RecyclerView, colours each price against a threshold, and narrows the
 * rows with a case-insensitive name search. factories is the list the search reads, and
 * filteredFactories is the list the rows are drawn from. The constructor and loadFactories point
 * both fields at the same list. The Filter builds its match list separately, then publishResults
 * swaps filteredFactories and notifies, so getItemCount and onBindViewHolder always read the same
 * list.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.solrarex.R;

import app.model.items.FactoryPrice;

import java.util.ArrayList;

public class FactoryPriceAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * The constructor replaces these empty lists, so both fields end up referring to the caller's
     * list rather than a copy.
     */
    public ArrayList<FactoryPrice> factories = new ArrayList<>(), filteredFactories = new ArrayList<>();
    public Float priceThreshold = 0f;

    public FactoryPriceAdapter(ArrayList<FactoryPrice> factories, Float priceThreshold) {
        this.factories = factories;
        this.filteredFactories = factories;
        this.priceThreshold = priceThreshold;
    }

    /**
     * Resets the shown rows to the whole new list. An active search term is not reapplied until
     * the filter runs again.
     */
    public void loadFactories(ArrayList<FactoryPrice> factories, float priceThreshold) {
        this.factories = factories;
        this.filteredFactories = factories;
        this.priceThreshold = priceThreshold;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.factory_price_view_v2, parent, false);
        return new FactoryPriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final FactoryPriceViewHolder factoryPriceViewHolder = (FactoryPriceViewHolder) holder;
        final FactoryPrice item = filteredFactories.get(position);

        MaterialTextView factoryNameView = factoryPriceViewHolder.itemView.findViewById(R.id.factoryNameView);
        factoryNameView.setText(item.name);

        MaterialTextView lastUpdateView = factoryPriceViewHolder.itemView.findViewById(R.id.factoryPriceLatUpdatedView);
        lastUpdateView.setText(item.lastUpdated);

        MaterialTextView rateView = factoryPriceViewHolder.itemView.findViewById(R.id.factoryPriceView);
        // price is shown as text and then parsed with Float.parseFloat, so it must hold a decimal
        // number; any other text throws NumberFormatException during binding.
        rateView.setText(item.price);

        // Prices below the threshold are highlighted
        if (Float.parseFloat(item.price) < priceThreshold) {
            // Both branches set a colour because holders are recycled, and a reused row would
            // otherwise stay red. With threshold 45, price "41.5" turns red while "45" stays grey,
            // since only strictly lower values count.
            MaterialTextView priceView = factoryPriceViewHolder.itemView.findViewById(R.id.factoryPriceView);
            priceView.setTextColor(factoryPriceViewHolder.itemView.getContext().getResources().getColor(R.color.red));
        } else {
            MaterialTextView priceView = factoryPriceViewHolder.itemView.findViewById(R.id.factoryPriceView);
            priceView.setTextColor(factoryPriceViewHolder.itemView.getContext().getResources().getColor(R.color.grayText));
        }
    }

    @Override
    public int getItemCount() {
        return filteredFactories.size();
    }

    public static class FactoryPriceViewHolder extends RecyclerView.ViewHolder {

        public FactoryPriceViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                final String term = charSequence.toString();
                // The result is kept apart from filteredFactories, which only publishResults
                // changes, together with its notice.
                ArrayList<FactoryPrice> matches;

                // An empty search returns the full list itself, so the shown rows share that list
                // with factories.
                if (term.isEmpty()) {
                    matches = factories;
                } else {
                    ArrayList<FactoryPrice> filteredList = new ArrayList<>();
                    for (final FactoryPrice factoryPrice : factories) {
                        // Matches substrings on lower-cased text, so the term "mill" matches names
                        // such as "Green Mill" and "Millstone".
                        if (factoryPrice.name.toLowerCase().contains(term.toLowerCase())) {
                            filteredList.add(factoryPrice);
                        }
                    }

                    matches = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after performFiltering. The cast holds because values is
                // always the ArrayList set there.
                filteredFactories = (ArrayList<FactoryPrice>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
