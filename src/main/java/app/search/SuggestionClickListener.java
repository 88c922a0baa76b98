/*
 * Handles a tap on a suggestion row: passes the adapter item at the tapped index and that index to
 * the host's listener when one is set, then dismisses the host's dialog whether or not a listener
 * exists.
 */
package app.search;

import android.view.View;
import android.widget.AdapterView;

public class SuggestionClickListener implements AdapterView.OnItemClickListener {
  public final SuggestionHost host;

  public SuggestionClickListener(SuggestionHost host) {
    this.host = host;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    SuggestionHost.Listener listener = host.listener;
    if (listener != null) {
      listener.onItemSelected(host.adapter.getItem(i), i);
    }
    host.dialog.dismiss();
  }
}
