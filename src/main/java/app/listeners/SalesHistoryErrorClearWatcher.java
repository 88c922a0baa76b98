/*
 * Text watcher that clears the error on the SalesHistory date layout before each edit of the
 * watched field; the other two callbacks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.solrarex.activity.SalesHistory;

public class SalesHistoryErrorClearWatcher implements TextWatcher {
    public final SalesHistory salesHistory;

    public SalesHistoryErrorClearWatcher(SalesHistory salesHistory) {
        this.salesHistory = salesHistory;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The null check skips screens whose dateLayout is not set.
        if (salesHistory.dateLayout != null)
            salesHistory.dateLayout.setError(null);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
