/*
 * RecyclerView adapter for special-offer products. Each card shows a name, an image, and a weight
 * with a rupee price. onCreateViewHolder inflates each card, and the holder sets its image click
 * listener once. At tap time the listener looks up the product by the holder's current adapter
 * position and opens ProductDetailFragment for it.
 */
package com.galroto.gavchibhaji.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.fragment.ProductDetailFragment;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.model.Subproduct;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SpecialProductAdapter extends RecyclerView.Adapter<SpecialProductAdapter.SpecialOfferViewHolder> {

    Context context;
    List<Subproduct> variants;
    ArrayList<Product> products;

    public SpecialProductAdapter(Context context, ArrayList<Product> products) {
        this.context=context;
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(SpecialOfferViewHolder holder, int position) {
        holder.nameView.setText(products.get(position).getName());
        // variants is a field reused by every bind. The loop overwrites the texts on each pass, so
        // the last variant's weight and its undiscounted price stay shown. A product with no
        // variants leaves a recycled card's old weight and price.
        variants=products.get(position).getSubproducts();

        for(int i=0;i<variants.size();i++){
            holder.weightView.setText(variants.get(i).getWeight());
            holder.priceView.setText("\u20b9" +String.format("%.2f",variants.get(i).getPrice()));
        }

        try {
            // The image path is appended to a fixed host and loaded with Picasso. Any exception
            // the call throws is ignored.
            Picasso.get().load("http://app.grocery.example" + products.get(position).getImage()).into(holder.image);
        }
        catch (Exception e){

        }
    }


    @Override
    public SpecialOfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_special_product, parent, false);
        return new SpecialOfferViewHolder(view);
    }

    public class SpecialOfferViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView nameView;
        TextView weightView;
        TextView priceView;

        public SpecialOfferViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.ivSpecialOffer);
            nameView = itemView.findViewById(R.id.tvNameSpecialOffer);
            weightView=itemView.findViewById(R.id.tvweightSpecialOffer);
            priceView = itemView.findViewById(R.id.tvpriceSpecialOffer);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at tap time, so the product matches the holder's
                    // current binding. It is -1 while the holder has no position, and get then
                    // throws.
                    Product currentProduct = products.get(SpecialOfferViewHolder.this.getAdapterPosition());

                    // The context must be a FragmentActivity; otherwise the cast fails on tap.
                    FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();

                    Fragment productDetailFragment = new ProductDetailFragment();
                    Bundle data = new Bundle();
                    data.putSerializable("DETAIL_PRODUCT", currentProduct);
                    productDetailFragment.setArguments(data);
                    fragmentTransaction.replace(R.id.fragment_container, productDetailFragment);
                    // The back-stack entry lets Back return to the screen holding this list.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });

        }


    }
}
