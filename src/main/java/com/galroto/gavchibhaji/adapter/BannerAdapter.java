/*
 * Shows banner images in a list, each loaded from a server path stored in a DeliverySlot. Tapping
 * a banner keeps that slot's text, start and end values in adapter fields. It then asks the API
 * for the banner's products, using the session key and the end value as the banner id. The first
 * product returned opens in ProductDetailFragment, and a failed call shows an error dialog.
 */
package com.galroto.gavchibhaji.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.fragment.ProductDetailFragment;
import com.galroto.gavchibhaji.model.DeliverySlot;
import com.galroto.gavchibhaji.model.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
    /**
     * Each banner is a DeliverySlot: getLabel() is the image path, getText() the title, getStart()
     * is stored as productId and getEnd() as bannerId.
     */
    ArrayList<DeliverySlot> banners;
    Context context;
    String sessionKey, bannerTitle;
    /**
     * These fields and loadingDialog and products are shared by all rows, so each tap overwrites
     * the values from the previous one.
     */
    private long productId, bannerId;
    ProgressDialog loadingDialog;
    List<Product> products;

    public BannerAdapter(Context context, ArrayList<DeliverySlot> banners, String sessionKey) {
        this.context = context;
        this.banners = banners;
        this.sessionKey = sessionKey;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.row_banner_image, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BannerViewHolder holder, int position) {
        try {
            // The label is appended to a fixed host, so it must begin with the path separator. For
            // example, "/img/b1.jpg" becomes host plus "/img/b1.jpg".
            Picasso.get().load("http://app.grocery.example" + banners.get(position).getLabel()).into(holder.bannerImage);
        } catch (Exception ex) {
            // a banner image that fails to load is left empty
        }


    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage;

        public BannerViewHolder(View view) {
            super(view);

            bannerImage = view.findViewById(R.id.ivBanner);

            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so the values match the row as it is now
                    // bound.
                    bannerTitle = banners.get(getAdapterPosition()).getText();
                    productId = banners.get(getAdapterPosition()).getStart();
                    bannerId = banners.get(getAdapterPosition()).getEnd();

                    loadProducts();
                }
            });
        }


        /**
         * Shows a blocking progress dialog, then starts an asynchronous request. Both callbacks
         * dismiss that dialog, so a second tap before they run replaces loadingDialog and leaves
         * the first dialog showing.
         */
        public void loadProducts() {

            loadingDialog = new ProgressDialog(context);
            loadingDialog.setTitle("Please wait...");
            loadingDialog.setMessage("Loading Products...");
            loadingDialog.show();
            // A new Retrofit client is built on every tap. Retrofit requires the base URL to end
            // in "/" so that relative endpoint paths resolve under it.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl("https://app.grocery.example/GBAPI.asmx/");
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofitClient = retrofitBuilder.build();


            ApiService service = retrofitClient.create(ApiService.class);

            // Only the session key and bannerId are sent. productId and bannerTitle are stored but
            // not part of the request.
            final Call<List<Product>> call = service.getBannerProducts(sessionKey, bannerId);
            call.enqueue(new Callback<List<Product>>() {
                @Override
                public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {


                    // Retrofit gives a null body for non-2xx responses. The null then fails on
                    // get(0) below, so no detail screen opens.
                    products = response.body();
                    loadingDialog.dismiss();

                    try {

                        // Only the first product is shown, whatever the list size. An empty list
                        // throws here and is caught below.
                        Product product = products.get(0);
                        Fragment detailFragment = new ProductDetailFragment();
                        Bundle b = new Bundle();

                        // The cast requires the adapter's context to be a FragmentActivity.
                        // Otherwise a ClassCastException is thrown and caught by the handler
                        // below.
                        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                        b.putSerializable("DETAIL_PRODUCT", product);
                        detailFragment.setArguments(b);
                        transaction.replace(R.id.fragment_container, detailFragment);
                        // Adding the replace to the back stack lets Back return to the screen
                        // holding the banners.
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } catch (Exception ex) {
                        // no product to show for this banner
                    }
                }

                @Override
                public void onFailure(Call<List<Product>> call, Throwable t) {
                    // Failures are network or conversion errors. An HTTP error code still arrives
                    // in onResponse.
                    Log.d("BannerImageAdapter", "------------" + "failure" + t.getMessage());
                    loadingDialog.dismiss();
                        try {

                            // Building the dialog needs a context that can still show windows. If
                            // the activity has gone, show() throws and the error is only printed.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Error");
                            builder.setMessage("Something went wrong.Please try after sometime");

                            // add a button
                            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            // add a button
                            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });


                            // create and show the alert dialog
                            builder.setIcon(android.R.drawable.ic_dialog_alert);

                            // Both buttons only dismiss the dialog, so nothing is retried.
                            builder.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            });

        }
    }
}
