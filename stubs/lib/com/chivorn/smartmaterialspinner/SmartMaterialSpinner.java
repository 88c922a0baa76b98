/*
 * Stand-in for SmartMaterialSpinner of com.chivorn:smartmaterialspinner (not served here): a spinner over a
 * list of items that shows its hint (the layout's android:hint; smsp_hint in the library) as a first,
 * unselectable row, an error label on the shown row, and tells a listener when its list opens and closes.
 */
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

public class SmartMaterialSpinner<T> extends AppCompatSpinner {
    private final ItemAdapter adapter = new ItemAdapter();
    private List<T> items = new ArrayList<>();
    private CharSequence hint;
    private CharSequence errorText;
    private boolean enableErrorLabel = true;
    private OnSpinnerEventListener spinnerEventListener;
    private boolean opened;

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint}).getText(0);
    }

    public void setItem(List<T> items) {
        this.items = items;
        setAdapter(adapter);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        adapter.notifyDataSetChanged();
    }

    public void setErrorText(CharSequence errorText) {
        this.errorText = errorText;
        adapter.notifyDataSetChanged();
    }

    public void setEnableErrorLabel(boolean enableErrorLabel) {
        this.enableErrorLabel = enableErrorLabel;
        adapter.notifyDataSetChanged();
    }

    public void setOnSpinnerEventListener(OnSpinnerEventListener onSpinnerEventListener) {
        spinnerEventListener = onSpinnerEventListener;
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        // positions are reported in the item list; the hint row is not reported
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (hint == null) {
                    listener.onItemSelected(parent, view, position, id);
                } else if (position > 0) {
                    listener.onItemSelected(parent, view, position - 1, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    @Override
    public boolean performClick() {
        opened = true;
        if (spinnerEventListener != null) {
            spinnerEventListener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // the window gets its focus back when the opened list is closed
        if (opened && hasWindowFocus) {
            opened = false;
            if (spinnerEventListener != null) {
                spinnerEventListener.onSpinnerClosed(this);
            }
        }
    }

    public interface OnSpinnerEventListener {
        void onSpinnerOpened(SmartMaterialSpinner spinner);

        void onSpinnerClosed(SmartMaterialSpinner spinner);
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size() + (hint != null ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return hint != null ? (position == 0 ? hint : items.get(position - 1)) : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
            if (hint != null && position == 0) {
                view.setText(null);
                view.setHint(hint);
            } else {
                view.setText(String.valueOf(getItem(position)));
            }
            // the error label is shown on the spinner's own row, not in its opened list
            if (parent == SmartMaterialSpinner.this) {
                view.setError(enableErrorLabel ? errorText : null);
            }
            return view;
        }
    }
}
