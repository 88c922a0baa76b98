/*
 * Lists factories by name and price, read from two parallel string lists passed to the
 * constructor, which replace the empty defaults. Each holder finds three text views but hides the
 * distance view as soon as it is created, so rows show only name and price. The row count comes
 * from names, so prices needs at least as many entries.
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

public class FactoryAdapter extends RecyclerView.Adapter {

    public ArrayList<String> names = new ArrayList<>();

    public class FactoryViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView nameView;
        public AppCompatTextView distView;
        public AppCompatTextView priceView;

        public FactoryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.factoryNameView);
            distView = itemView.findViewById(R.id.factoryDistView);
            // Hidden once per holder rather than on each bind. Nothing in onBindViewHolder shows
            // it again, so recycled rows stay hidden too.
            distView.setVisibility(View.GONE);
            priceView = itemView.findViewById(R.id.factoryPriceView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.factory_view, null);
        return new FactoryAdapter.FactoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        FactoryAdapter.FactoryViewHolder viewHolder = (FactoryAdapter.FactoryViewHolder) holder;

        viewHolder.nameView.setText(names.get(position));
        // Prices are set as stored strings with no formatting here; position p always pairs
        // names[p] with prices[p].
        viewHolder.priceView.setText(prices.get(position));

    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public ArrayList<String> prices = new ArrayList<>();

    public FactoryAdapter(ArrayList<String> name, ArrayList<String> price) {

        names = name;
        prices = price;

    }
}
