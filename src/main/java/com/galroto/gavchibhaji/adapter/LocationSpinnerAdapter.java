/*
 * Feeds a spinner from one of three lists, chosen by which constructor built it: delivery areas in
 * "AreaInflate" mode, a temporary area list, or cities. getCount, getItem, getItemId and getView
 * each test the same flags to pick the list. The area and city modes treat position 0 as a prompt
 * row.
 */
package com.galroto.gavchibhaji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.model.City;
import com.galroto.gavchibhaji.model.DeliveryArea;

import java.util.List;

public class LocationSpinnerAdapter extends BaseAdapter {

    Context context;
    List<City> cities;
    List<DeliveryArea> areas, tempAreas;
    /**
     * Only the fields set by the chosen constructor are non-null. The others stay null and pick
     * the branch that applies.
     */
    String mode, filterType, listKind;

    /**
     * Builds area mode when mode equals "AreaInflate", ignoring case. Entry 0 of the list is shown
     * as "Select Area" and its name is never displayed, so callers put a placeholder there.
     */
    public LocationSpinnerAdapter(Context context, List<DeliveryArea> list, String mode) {
        this.context = context;
        this.areas = list;
        this.mode = mode;
    }

    /**
     * Builds city mode. Entry 0 is shown as "Select City", so the list needs a placeholder first.
     */
    public LocationSpinnerAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Builds temp-list mode. Both strings must match "Select Area" and "Temp List", ignoring case,
     * and every entry, including position 0, is shown by its area name.
     */
    public LocationSpinnerAdapter(Context context, List<DeliveryArea> tempAreas, String filterType, String listKind) {
        this.context = context;
        this.tempAreas = tempAreas;
        this.filterType = filterType;
        this.listKind = listKind;
    }

    @Override
    public int getCount() {
        // The temp-list test comes first, but only one constructor's fields are ever set, so the
        // order does not change the result.
        if (filterType != null && filterType.equalsIgnoreCase("Select Area") && listKind.equalsIgnoreCase("Temp List")) {
            return tempAreas.size();
        } else if (mode != null && mode.equalsIgnoreCase("AreaInflate")) {
            return areas.size();
        } else {
            return cities.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (filterType != null && filterType.equalsIgnoreCase("Select Area") && listKind.equalsIgnoreCase("Temp List")) {
            return tempAreas.get(position);
        } else if (mode != null && mode.equalsIgnoreCase("AreaInflate")) {
            return areas.get(position);
        } else {
            return cities.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        if (filterType != null && filterType.equalsIgnoreCase("Select Area") && listKind.equalsIgnoreCase("Temp List")) {
            // indexOf returns the first equal element. If the list holds equal items, a later
            // position reports the earlier index, for example 1 rather than 3.
            return tempAreas.indexOf(getItem(position));
        } else if (mode != null && mode.equalsIgnoreCase("AreaInflate")) {
            return areas.indexOf(getItem(position));
        } else {
            return cities.indexOf(getItem(position));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LabelHolder holder;
        // A recycled row keeps its LabelHolder as the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_textview, parent, false);
            holder = new LabelHolder();

            holder.label = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (LabelHolder) convertView.getTag();
        }

        if (mode != null && mode.equalsIgnoreCase("AreaInflate")) {
            DeliveryArea area = (DeliveryArea) getItem(position);
            // The prompt replaces position 0's own name. Each branch sets the label, so recycled
            // rows do not keep old text.
            if (position == 0) {
                holder.label.setText("Select Area");
                return convertView;
            } else {
                holder.label.setText(area.getAreaName() + "");
            }
        } else if (filterType != null && filterType.equalsIgnoreCase("Select Area") && listKind.equalsIgnoreCase("Temp List")) {
            // No prompt here: position 0 shows its area name like every other row.
            DeliveryArea area = (DeliveryArea) getItem(position);
            holder.label.setText(area.getAreaName());
            return convertView;
        } else {
            // In city mode, position 0 is also cast to City and so must be one, even though only
            // the prompt is shown.
            City city = (City) getItem(position);
            if (position == 0) {
                holder.label.setText("Select City");
            } else {
                holder.label.setText(city.getName() + "");
            }

        }
        return convertView;
    }

    private class LabelHolder {
        TextView label;
    }
}
