/*
 * Shows sales grouped under headers. items mixes SectionHeader entries, drawn with a header layout
 * as view type 0, and FactorySale entries, drawn as view type 1. getItemViewType is the single
 * test that both onCreateViewHolder and onBindViewHolder rely on. The stored Context supplies
 * colours for each sale row: the avatar colour follows the flc value and the difference colour
 * follows its sign.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.solrarex.R;

import app.text.TextJoiner;
import app.model.items.FactorySale;
import app.model.items.SectionHeader;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Object> items = new ArrayList<>();
    /**
     * Used only to read colour resources while binding sale rows.
     */
    public Context context;

    public TransactionAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a SectionHeader is taken as a sale row and cast to FactorySale.
        // [header, sale, sale, header, sale] gives the types 0, 1, 1, 0, 1.
        return items.get(position) instanceof SectionHeader ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_item_header_v2, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_item_v2, parent, false);
            return new SalesViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == 0) {
            final HeaderViewHolder vHolder = (HeaderViewHolder) holder;
            final SectionHeader item = (SectionHeader) items.get(position);
            vHolder.headerText.setText(item.text);
        } else {
            final SalesViewHolder vHolder = (SalesViewHolder) holder;
            final FactorySale item = (FactorySale) items.get(position);

            vHolder.factoryNameView.setText(item.factoryName);
            // difference "2.5" shows as "2.5%".
            vHolder.differenceView.setText(item.difference + "%");
            // weight 120 and rate 38 show as "120Kg @ 38 Rs/Kg".
            vHolder.weightView.setText(item.weight + "Kg @ " + item.rate + " Rs/Kg");
            // An empty sellerType shows the fixed label " SELF ". Otherwise the text comes from
            // TextJoiner, starting from a builder seeded with " ". sellerType must be non-null
            // because length() is called on it.
            vHolder.sellerTypeView.setText(item.sellerType.length() > 0 ? TextJoiner.appendAll(TextJoiner.newBuilder(" "), item.sellerType, " ") : " SELF ");
            vHolder.sellerTimeView.setText(item.sellerTime);
            // flc is shown as text and also parsed as a float for the avatar colour below, so it
            // must be numeric. The bounds are inclusive: 30 gives poor, 50 bad, 65 average and
            // 65.1 good.
            vHolder.flcView.setText(item.flc);
            vHolder.sellerNameView.setText(item.sellerName);

            // Avatar colour follows the FLC percentage band
            vHolder.avatarView.setBackgroundColor(Float.parseFloat(item.flc) <= 30 ? context.getResources().getColor(R.color.poor) : (Float.parseFloat(item.flc) <= 50 ? context.getResources().getColor(R.color.bad) : (Float.parseFloat(item.flc) <= 65 ? context.getResources().getColor(R.color.average) : context.getResources().getColor(R.color.good))));


            // The sign is read from the text, so "-1.2" is coloured poor while "0" and "3" are
            // dark green. Both branches set a colour because holders are recycled.
            if (item.difference.startsWith("-")){
                vHolder.differenceView.setTextColor(context.getResources().getColor(R.color.poor));
            }else {
                vHolder.differenceView.setTextColor(context.getResources().getColor(R.color.darkGreen));
            }

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SalesViewHolder extends RecyclerView.ViewHolder {
        public ShapeableImageView avatarView;
        public MaterialTextView flcView, factoryNameView, sellerTypeView, sellerTimeView, sellerNameView, weightView, differenceView;

        public SalesViewHolder(@NonNull View itemView) {
            super(itemView);
            this.flcView = itemView.findViewById(R.id.itemFLCView);
            this.factoryNameView = itemView.findViewById(R.id.itemFactoryNameView);
            this.sellerTypeView = itemView.findViewById(R.id.itemSellerTypeView);
            this.sellerTimeView = itemView.findViewById(R.id.itemSellerTimeView);
            this.sellerNameView = itemView.findViewById(R.id.itemSellerNameView);
            this.weightView = itemView.findViewById(R.id.itemWeight);
            this.differenceView = itemView.findViewById(R.id.itemDifference);
            this.avatarView = itemView.findViewById(R.id.itemAvatar);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public MaterialTextView headerText;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.headerText = itemView.findViewById(R.id.headerText);
        }
    }
}
