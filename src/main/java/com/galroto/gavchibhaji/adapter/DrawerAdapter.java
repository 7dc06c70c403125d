/*
 * Supplies the rows of a navigation drawer list from StringPair items. Each row shows the pair's
 * first value as its label. Only the row labelled "MY CART", in any letter case, also shows the
 * second value as a count badge.
 */
package com.galroto.gavchibhaji.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.model.StringPair;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import java.util.List;

public class DrawerAdapter extends BaseAdapter {

    List<StringPair> drawerItems;
    Context context;

    public DrawerAdapter(Context context, List<StringPair> drawerItems){
        this.context=context;
        this.drawerItems=drawerItems;
        new PreferenceHelper(context);

    }

    @Override
    public int getCount() {
        return drawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return drawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return drawerItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if(convertView==null) {
            // The context is cast to Activity in order to inflate the row, so the adapter needs an
            // Activity context.
            LayoutInflater inflater=((Activity)context).getLayoutInflater();
            convertView=inflater.inflate(R.layout.custom_drawer_row_layout, parent, false);
        }
            TextView txtProduct = convertView.findViewById(R.id.products);
            TextView txtCartCount = convertView.findViewById(R.id.txtCartCount);
            txtProduct.setText(drawerItems.get(position).getFirst());
            // Both branches set the badge's visibility because recycled rows keep their earlier
            // state; INVISIBLE still reserves the badge's space in the row.
            if(drawerItems.get(position).getFirst().equalsIgnoreCase("MY CART")){
                txtCartCount.setVisibility(View.VISIBLE);
                txtCartCount.setText(drawerItems.get(position).getSecond());
            }else {
                txtCartCount.setVisibility(View.INVISIBLE);
            }

        return convertView;
    }
}
