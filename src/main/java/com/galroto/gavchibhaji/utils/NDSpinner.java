package com.galroto.gavchibhaji.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that also tells its listener when the current position is selected again.
 */
public class NDSpinner extends Spinner {
    public NDSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setSelection(int position) {
        // This check must come before super, because afterwards the selected position always
        // equals the new one.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) {
                // A changed position is reported by Spinner itself, so only a repeat is dispatched
                // here.
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Same rule as the one-argument overload: the check must come before super.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) {
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }

}
