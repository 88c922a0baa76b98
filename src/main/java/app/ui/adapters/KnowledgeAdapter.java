/*
 * Shows section titles and question-and-answer pairs in one RecyclerView. Each NameValuePair in
 * items becomes a question row, and any other entry is treated as a String title. getItemViewType
 * picks the row kind, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * repeats the same instanceof test to cast the holder, so these three must stay in step.
 */
package app.ui.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.solrarex.R;

import app.export.NameValuePair;

import java.util.ArrayList;

public class KnowledgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * onCreateViewHolder compares only against qnaViewType, so any other value, including this
     * one, gets the section layout. For items ["Basics", pair, pair] the types are 0, 1, 1.
     */
    public int sectionViewType = 0;
    public int qnaViewType = 1;

    /**
     * The constructor replaces this with the caller's list. Entries must each be a NameValuePair
     * or a String.
     */
    public ArrayList<Object> items = new ArrayList<>();

    public KnowledgeAdapter(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items.get(position) instanceof NameValuePair){

            final KnowledgeQnaViewHolder vHolder = (KnowledgeQnaViewHolder) holder;
            final NameValuePair item = (NameValuePair) items.get(position);

            // The holders keep no view fields, so each bind looks up its text views again.
            MaterialTextView qView = vHolder.itemView.findViewById(R.id.qView);
            qView.setText(item.name);

            MaterialTextView aView = vHolder.itemView.findViewById(R.id.ansView);
            aView.setText(item.value);
        }else {

            final KnowledgeSectionViewHolder vHolder = (KnowledgeSectionViewHolder) holder;
            // Anything that is not a NameValuePair must be a String; any other type throws
            // ClassCastException here.
            String item = (String) items.get(position);

            MaterialTextView sView = vHolder.itemView.findViewById(R.id.secText);
            sView.setText(item);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof NameValuePair){
            Log.d("devuser", "getItemViewType: qna data "+position);
            return qnaViewType;
        }else {
            Log.d("devuser", "getItemViewType: section "+position);
            return sectionViewType;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == qnaViewType){
            return new KnowledgeQnaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.knowledge_view_v2, parent,false));
        }else {
            return new KnowledgeSectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.knowledge_sec_view_v2, parent, false));

        }
    }

    public static class KnowledgeQnaViewHolder extends RecyclerView.ViewHolder{

        public KnowledgeQnaViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    public static class KnowledgeSectionViewHolder extends RecyclerView.ViewHolder{

        public KnowledgeSectionViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
