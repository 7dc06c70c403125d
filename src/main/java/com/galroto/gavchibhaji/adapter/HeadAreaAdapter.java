/*
 * Shows every name but the last in the drop-down by reporting one item fewer than ArrayAdapter
 * holds; getItem and getView are not overridden, so positions keep their meaning.
 */
package com.galroto.gavchibhaji.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over names whose last entry is a hint ("Select ..."). The hint is not counted,
 * so it is not offered in the drop-down, while setSelection(getCount()) still shows it.
 */
public class HeadAreaAdapter extends ArrayAdapter<String> {

    public HeadAreaAdapter(Context context, List<String> items, int layout) {
        super(context, layout, items);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // An empty list stays at 0 rather than going to -1.
        return count > 0 ? count - 1 : count;
    }
}
