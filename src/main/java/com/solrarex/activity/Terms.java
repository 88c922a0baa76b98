/*
 * Shows the terms from the terms.json asset as a numbered list in a single-column RecyclerView.
 * The asset must have the shape {"data":{"terms":[{"title":...,"text":...}]}}. The adapter is
 * built over the same termItems list that onCreate fills afterwards, so one notifyDataSetChanged
 * after parsing is enough to show the entries.
 */
package com.solrarex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrarex.R;

import androidx.appcompat.app.AppCompatActivity;

import app.model.TermItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Terms extends AppCompatActivity {

    public RecyclerView termsList;
    public ArrayList<TermItem> termItems = new ArrayList<>();
    public TermAdapter termAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.terms_condition);

        termsList = findViewById(R.id.termsHolder);
        // The adapter keeps a reference to termItems rather than a copy of its current contents,
        // so items added below become visible after the notify call.
        termAdapter = new TermAdapter(this, termItems);
        // A grid with a span count of 1 lays the items out as a single column.
        GridLayoutManager termsLayoutManager = new GridLayoutManager(this, 1);
        termsList.setLayoutManager(termsLayoutManager);
        termsList.setAdapter(termAdapter);
        JSONObject jsonObject = null;
        try {
            // loadJSONFromAsset returns null when the asset cannot be read; a parse failure leaves
            // jsonObject null and nothing is shown.
            jsonObject = new JSONObject(loadJSONFromAsset());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObject!=null){
            try {
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("terms");
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Numbers start at 1, so the first term gets "1".
                    TermItem termItem = new TermItem(String.valueOf(i+1),object.getString("title"),object.getString("text"));
                    termItems.add(termItem);
                }
            } catch (JSONException e) {
                // A JSONException partway through keeps the terms already added, and the notify
                // call below still shows them.
                e.printStackTrace();
            }
            termAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Reads the whole asset as UTF-8 and returns null on an IOException.
     */
    private String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("terms.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();

        }
        return json;
    }

    public class TermAdapter extends RecyclerView.Adapter<TermAdapter.TermViewHolder> {

        public ArrayList<TermItem> items = new ArrayList<>();


        public TermAdapter(Context context, ArrayList<TermItem> data) {

            // The list passed in replaces the empty initial list.
            this.items = data;

        }

        @Override
        public TermViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // The row is inflated without a parent view.
            View myView = layoutInflater.inflate(R.layout.term_view, null);
            TermViewHolder termViewHolder = new TermViewHolder(myView);
            return termViewHolder;
        }

        @Override
        public void onBindViewHolder(TermViewHolder holder, int position) {
            TermItem item = items.get(position);
            // The heading is the number and the title joined by a space, for example "1 Privacy".
            holder.headingView.setText(item.number+" "+item.title);
            holder.textView.setText(item.text);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class TermViewHolder extends RecyclerView.ViewHolder {


            public AppCompatTextView headingView,textView;

            public TermViewHolder(View view) {
                super(view);

                headingView=view.findViewById(R.id.termHeading);
                textView = view.findViewById(R.id.termText);

            }
        }
    }
}
