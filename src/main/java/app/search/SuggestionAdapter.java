/*
 * Builds each suggestion row through the ArrayAdapter default view, then recolours the row's text
 * from colours kept on the shared host; zero in a colour field leaves that colour untouched.
 */
package app.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<Object> {
  public final SuggestionHost host;

  public SuggestionAdapter(SuggestionHost host, Context context, int resource,
                           List objects) {
    super(context, resource, objects);
    this.host = host;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);

    // Overwritten on every call, so the host ends up holding the text view of the most recently
    // built row.
    host.itemText = view.findViewById(ViewIds.tv_search_list_item);

    int textColor = host.itemTextColor;
    if (textColor != 0) {
      host.itemText.setTextColor(textColor);
    }

    textColor = host.highlightColor;
    // Runs after the base colour, so on the host's highlight position the highlight wins; a
    // negative position never matches.
    if (textColor != 0 && position >= 0 && position == host.highlightPosition) {
      host.itemText.setTextColor(textColor);
    }

    return view;
  }
}
