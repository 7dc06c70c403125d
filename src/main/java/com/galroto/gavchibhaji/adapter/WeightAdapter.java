/*
 * Lists a product's weight options, each a Subproduct, showing weight, price and a discount or
 * stock note. Rows are reused through a tag holder, and every branch resets text and
 * strike-through so that a recycled row does not keep the previous item's look.
 */
package com.galroto.gavchibhaji.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.fonttextview.CustomTextView;
import com.galroto.gavchibhaji.model.Subproduct;

import java.util.List;

public class WeightAdapter extends BaseAdapter {

    Context context;
    List<Subproduct> weights;


    public WeightAdapter(Context context, List<Subproduct> weights) {
        this.context = context;
        this.weights = weights;

    }

    @Override
    public int getCount() {
        return weights.size();
    }

    @Override
    public Object getItem(int position) {
        return weights.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so duplicates report the earlier position.
        return weights.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WeightViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_lv_weight, parent, false);
            holder = new WeightViewHolder();

            holder.weightText = convertView.findViewById(R.id.txt_weight);
            holder.rupeesText = convertView.findViewById(R.id.txt_rupees);
            holder.discountText = convertView.findViewById(R.id.txt_dis);
            convertView.setTag(holder);
        } else {
            holder = (WeightViewHolder) convertView.getTag();
        }

        Subproduct weight = (Subproduct) getItem(position);


        String price = weight.getPrice() + "";

        Log.i("price", weight.getPrice() + "");

        Log.i("price", price);

        // Stock is checked before discount, so an item with no stock shows "Out of stock" even if
        // it has a discount.
        if (weight.getStock() > 0) {

            // With price 50.00 and an after-discount value of 45.00, the note shows the
            // R.string.Rs prefix with "45.00", and "50.00" is struck through.
            if (weight.getDiscount() > 0.0) {
                // discounted price shown, original price struck through
                holder.discountText.setText(context.getResources().getString(R.string.Rs) + " " + String.format("%.2f", weight.getAfterDiscount()));
                holder.rupeesText.setText("" + String.format("%.2f", weight.getPrice()));
                holder.rupeesText.setPaintFlags(holder.rupeesText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Without a discount the note is blanked and the strike flag is removed with a
                // mask. A recycled row that last showed a discounted item would otherwise stay
                // struck through.
                holder.rupeesText.setText("" + String.format("%.2f", weight.getPrice()));

                holder.discountText.setText("");

                holder.rupeesText.setPaintFlags(holder.rupeesText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }


        } else {
            // Out of stock shows the normal price without strike-through and the note replaced by
            // the stock message.
            holder.discountText.setText("Out of stock");
            holder.rupeesText.setText("" + String.format("%.2f", weight.getPrice()));

            holder.rupeesText.setPaintFlags(holder.rupeesText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        holder.weightText.setText(weight.getWeight() + "");
        // The argument joins the id and product id as text with no separator, so id 3 and product
        // 12 give "312", the same as id 31 and product 2.
        weight.clearWeight(weight.getId() + "" + weight.getProductId());
        return convertView;
    }

    private class WeightViewHolder {
        public CustomTextView weightText;
        public CustomTextView rupeesText;
        public CustomTextView discountText;
    }
}
