/*
 * Holds a suggestion list's state: adapter, dialog, item text colours, a highlighted position
 * starting at -1, and a selection callback.
 */
package app.search;

import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SuggestionHost {
  public TextView itemText;
  public int itemTextColor;
  public int highlightColor;
  public int highlightPosition = -1;
  public Listener listener;
  public ArrayAdapter<Object> adapter;
  public Dialog dialog;

  public interface Listener {
    void onItemSelected(Object item, int position);
  }
}
