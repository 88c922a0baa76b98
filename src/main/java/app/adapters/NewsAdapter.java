/*
 * Lists news items and opens a detail screen when one is tapped. Six parallel lists hold each
 * item's name, date, status, subject, short description and article. Binding shows all but the
 * article, which travels only through the tap intent to NewsUI along with the name, date, status
 * and subject. The constructor takes the NewsFeed screen as the context for building that intent,
 * and names sets the row count.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.helper.ViewInflater;

import com.solrarex.R;
import com.solrarex.activity.NewsFeed;
import com.solrarex.activity.NewsUI;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter {

    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> dates = new ArrayList<>();
    public ArrayList<String> statuses = new ArrayList<>();
    public ArrayList<String> subjects = new ArrayList<>();
    public ArrayList<String> shortDescs = new ArrayList<>();
    public ArrayList<String> articles = new ArrayList<>();
    /**
     * Set from the NewsFeed activity in the constructor and used as the package context when the
     * detail Intent is built.
     */
    public Context context;

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView nameView, dateView, subView, shortDescView, statusView;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.nameView);
            dateView = itemView.findViewById(R.id.dateNTimeView);
            shortDescView = itemView.findViewById(R.id.shortDescView);
            subView = itemView.findViewById(R.id.subView);
            statusView = itemView.findViewById(R.id.statusView);
            // The listener is attached once per holder and reads getAdapterPosition at tap time,
            // so a recycled holder opens the item it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status list goes out under the DESIGNATION key and the article under
                    // ARTICLE. The short description is not put into the intent.
                    Intent intent = new Intent(context, NewsUI.class);
                    intent.putExtra("NAME", names.get(getAdapterPosition()));
                    intent.putExtra("DATENTIME", dates.get(getAdapterPosition()));
                    intent.putExtra("DESIGNATION", statuses.get(getAdapterPosition()));
                    intent.putExtra("SUB", subjects.get(getAdapterPosition()));
                    intent.putExtra("ARTICLE", articles.get(getAdapterPosition()));
                    itemView.getContext().startActivity(intent);

                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = ViewInflater.inflate(parent, R.layout.news_view, null);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NewsViewHolder viewHolder = (NewsViewHolder) holder;

        viewHolder.nameView.setText(names.get(position));
        viewHolder.dateView.setText(dates.get(position));
        viewHolder.subView.setText(subjects.get(position));
        viewHolder.shortDescView.setText(shortDescs.get(position));
        viewHolder.statusView.setText(statuses.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count follows names, and the other five lists are indexed by the same positions.
        // Each must hold at least that many entries, or a bind or a tap throws
        // IndexOutOfBoundsException.
        return names.size();
    }

    public NewsAdapter(NewsFeed context, ArrayList<String> names, ArrayList<String> date, ArrayList<String> status, ArrayList<String> subjects, ArrayList<String> shortDesc, ArrayList<String> article) {

        this.context = context;
        this.names = names;
        this.dates = date;
        this.statuses = status;
        this.subjects = subjects;
        this.shortDescs = shortDesc;
        this.articles = article;

    }
}
