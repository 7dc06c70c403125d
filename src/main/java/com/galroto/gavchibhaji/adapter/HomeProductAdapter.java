/*
 * Binds a list of products into home-screen rows, each showing the product's name, one variant's
 * weight and price, and an image that Picasso loads from a fixed server base joined with the
 * product's image path. Tapping a row's image replaces the activity's fragment container with
 * ProductDetailFragment, which receives the tapped Product as a serializable argument, and adds
 * that change to the back stack. The adapter reads the list it was given on every count, bind and
 * click.
 */
package com.galroto.gavchibhaji.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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

public class HomeProductAdapter extends RecyclerView.Adapter<HomeProductAdapter.ProductViewHolder> {

    ArrayList<Product> products;
    Context context;
    /**
     * Holds the variant list of the product bound most recently; each bind overwrites it.
     */
    List<Subproduct> variants;


    public HomeProductAdapter(Context context, ArrayList<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        holder.nameText.setText(products.get(position).getName());
        variants = products.get(position).getSubproducts();
        // Each variant writes to the same two views, so a product with two variants ends up
        // showing the second one's weight and price. With no variants, this call leaves both views
        // unset.
        for (int i = 0; i < variants.size(); i++) {
            holder.weightText.setText(variants.get(i).getWeight());
            // Shows the price after the rupee sign with two decimals in the default locale, so
            // 45.5 is shown as 45.50.
            holder.priceText.setText("\u20B9" + String.format("%.2f", variants.get(i).getPrice()));
        }
        // Any exception thrown while starting the image load is caught and dropped, so the rest of
        // the row still binds.
        try {

            Picasso
                    .get()
                    .load("https://api.store.example" + products.get(position).getImage())
                    .into(holder.productImage);

        } catch (Exception e) {
        }

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_home_fragment, parent, false);
        return new ProductViewHolder(itemView);

    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView nameText, weightText, priceText;

        public ProductViewHolder(View itemView) {
            super(itemView);

            productImage = itemView.findViewById(R.id.ivTopProduct);
            nameText = itemView.findViewById(R.id.tvname);
            weightText = itemView.findViewById(R.id.weight);
            priceText = itemView.findViewById(R.id.price);
            CardView cards = itemView.findViewById(R.id.cdProductDeatails);


            productImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Product product = products.get(getAdapterPosition());
                    // The adapter's context must be a FragmentActivity, or this cast throws
                    // ClassCastException when the image is tapped.
                    FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                    Fragment detailFragment = new ProductDetailFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("DETAIL_PRODUCT", product);
                    detailFragment.setArguments(args);
                    transaction.replace(R.id.fragment_container, detailFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

        }



    }

}
