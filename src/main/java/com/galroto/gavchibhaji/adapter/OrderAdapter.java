/*
 * Feeds a list view with orders, one row each, showing the order number, the status and the day
 * and month parts of the order date. Rows are reused through the convertView tag, which holds an
 * OrderRowHolder of views looked up once. The constructor needs a context that also implements
 * OrderActionListener.
 */
package com.galroto.gavchibhaji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.fonttextview.BoldTextView;
import com.galroto.gavchibhaji.fonttextview.CustomTextView;
import com.galroto.gavchibhaji.model.Order;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    Context context;
    List<Order> items;


    public interface OrderActionListener {


    }

    public OrderAdapter(Context context, Menu menu, List<Order> items) {

        this.context = context;
        this.items = items;
        new PreferenceHelper(context);

        // The cast throws ClassCastException if the context does not implement
        // OrderActionListener, so the adapter can only be built from such a context.
        OrderActionListener orderActionListener = (OrderAdapter.OrderActionListener) context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the first index that holds an order equal to this one; when no two entries are
        // equal, that is the position itself.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        OrderRowHolder holder;

        // A null convertView means there is no row to reuse, so one is inflated and its views are
        // cached in a holder set as the tag; otherwise that holder is read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_getmy_order, parent, false);
            holder = new OrderRowHolder();
            holder.orderIdText = convertView.findViewById(R.id.orderID);
            holder.dateText = convertView.findViewById(R.id.txtDate);
            holder.monthText = convertView.findViewById(R.id.txtMonth);
            holder.statusText = convertView.findViewById(R.id.txtStatus);
            convertView.setTag(holder);

        } else {
            holder = (OrderRowHolder) convertView.getTag();
        }

        Order item = (Order) getItem(position);
        // if status is Cancelled by Customer
        if (item.getOrderStatus().trim().equalsIgnoreCase("Cancelled by Customer")) {
            holder.statusText.setText("Cancelled");
        } else {
            holder.statusText.setText(item.getOrderStatus());
        }
        holder.orderIdText.setText("ORDER ID: " + item.getOrderNumber());

        // For a date whose day, month and year are separated by single spaces, the first part goes
        // to the date view and the second to the month view. A value with fewer than three parts
        // makes the indexing throw ArrayIndexOutOfBoundsException.
        String[] dateParts = item.getOrderDate().split(" ");
        String date = dateParts[0];
        String month = dateParts[1];
        String year = dateParts[2];
        holder.dateText.setText("" + date);
        holder.monthText.setText("" + month);
        return convertView;
    }

    private class OrderRowHolder {
        public BoldTextView orderIdText;
        public CustomTextView dateText, monthText;
        private CustomTextView statusText;

    }

}
