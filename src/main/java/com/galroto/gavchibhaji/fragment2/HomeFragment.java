/*
 * Builds the home screen from three lists: a horizontal row of top-deal products, a horizontal row
 * of special offers and a vertical list of banners. onCreateView binds the views and reads the
 * session key and selected area from preferences. It then starts the three loads, and each one
 * fills its RecyclerView by setting a fresh adapter when its response arrives. Products come
 * through Retrofit and ApiService, while banners come from a Volley GET whose JSON is parsed by
 * hand. loadTopProducts builds the shared retrofit field, so it must run before
 * loadSpecialProducts, which only reuses it.
 */
package com.galroto.gavchibhaji.fragment2;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.adapter.BannerAdapter;
import com.galroto.gavchibhaji.adapter.HomeProductAdapter;
import com.galroto.gavchibhaji.adapter.SpecialProductAdapter;
import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.model.DeliverySlot;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Holds the body of whichever product response arrived last; both product callbacks overwrite
     * it.
     */
    ArrayList<Product> products;
    RecyclerView topProductRecycler, specialProductRecycler,bannerRecycler;
    /**
     * Built in loadTopProducts and reused by loadSpecialProducts; it stays null until
     * loadTopProducts has run at least once.
     */
    Retrofit retrofit;
    StringRequest bannerRequest;
    RequestQueue requestQueue;
    ArrayList<DeliverySlot> banners;
    String baseUrl = "https://app.store.example/StoreAPI.asmx/";
    /**
     * Scratch fields written for each banner while parsing; after the loop they hold the values of
     * the last banner.
     */
    int productId,bannerId;
    String bannerImage;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Session key and selected area id sent with every product request; set in onCreateView and
     * read again in loadSpecialProducts.
     */
    String sessionKey,areaId;
    PreferenceHelper preferenceHelper;


    /**
     * Fetches the banner list with Volley and shows it in bannerRecycler. The list is cleared
     * first so a repeated call does not append duplicates, which means banners must already exist;
     * onCreateView creates it before calling this. The request queue is created once, on first
     * use, and kept for later calls.
     */
    private void loadBanners() {
        banners.clear();
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        bannerRequest = new StringRequest(Request.Method.GET,baseUrl + "BannerImage",
                new Response.Listener< String >() {
                    @Override
                    public void onResponse(String response) {
                        JSONArray bannerArray;
                        try
                        {
                            bannerArray = new JSONArray(response);


                            // Each element maps onto a DeliverySlot: Id goes into end, Productid
                            // into start and BannerImage into label. For example,
                            // {"Id":3,"Productid":12,"BannerImage":"a.png"} becomes start 12, end
                            // 3, label "a.png".
                            for (int i = 0; i < bannerArray.length(); i++) {

                                DeliverySlot banner = new DeliverySlot();

                                JSONObject bannerJson = bannerArray.getJSONObject(i);
                                 productId = bannerJson.getInt("Productid");
                                 bannerId = bannerJson.getInt("Id");
                                bannerImage = bannerJson.getString("BannerImage");
                                banner.setEnd(bannerId);
                                banner.setStart(productId);
                                banner.setLabel(bannerImage);

                                banners.add(banner);

                            }

                            // The adapter is set only after the whole array has been parsed. A
                            // missing key or malformed JSON jumps to the catch below, so then no
                            // banners are shown, not even those parsed before the error.
                            BannerAdapter adapter=new BannerAdapter(getContext(),banners,sessionKey);
                            bannerRecycler.setAdapter(adapter);





                        }
                        catch (Exception e)
                        {

                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error only shows a toast, and the banner list stays
                        // empty after the clear above.
                        Toast.makeText(bannerRecycler.getContext(), "Something went wrong.Please try after sometime", Toast.LENGTH_SHORT).show();
                    }
                });
        requestQueue.add(bannerRequest);
    }

    /**
     * Loads the special-offer row through the retrofit instance built by loadTopProducts, showing
     * a progress dialog that both callbacks dismiss.
     */
    private void loadSpecialProducts() {

        final ProgressDialog progressDialog = new ProgressDialog(getContext());

        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Load Product...");
        progressDialog.show();

        // Re-reads the session key before the request, preferring the key inside the stored user
        // object and falling back to the plain USER_SKEY string when no object is stored.
        sessionKey=PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null ? PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getSkey() : preferenceHelper.getString(getActivity(), "USER_SKEY");
        areaId=preferenceHelper.getString(getActivity(),"PREF_SEL_AREA_ID");



        retrofit.create(ApiService.class).getSpecialOffers(sessionKey,areaId).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, retrofit2.Response<List<Product>> response) {

                products = (ArrayList<Product>) response.body();
                progressDialog.dismiss();

                // A fresh adapter replaces the previous one on every response, so a refresh
                // redraws the whole row.
                SpecialProductAdapter specialProductAdapter = new SpecialProductAdapter(getContext(), products);
                specialProductRecycler.setAdapter(specialProductAdapter);
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {

                progressDialog.dismiss();
                Toast.makeText(progressDialog.getContext(), "Something went wrong.Please try after sometime", Toast.LENGTH_SHORT).show();


            }
        });
    }


    /**
     * Loads the top-deal row and builds the shared retrofit field that loadSpecialProducts relies
     * on; it sends the sessionKey and areaId values already held in the fields.
     */
    private void loadTopProducts() {

        final ProgressDialog progressDialog = new ProgressDialog(getContext());

        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Loading Product...");
        progressDialog.show();

        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl("https://app.store.example/StoreAPI.asmx/");
        builder.addConverterFactory(GsonConverterFactory.create());

        retrofit = builder.build();


        retrofit.create(ApiService.class).getTopDealProducts(sessionKey,areaId).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, retrofit2.Response<List<Product>> response) {

                products = (ArrayList<Product>) response.body();
                progressDialog.dismiss();

                HomeProductAdapter productAdapter = new HomeProductAdapter(getActivity(), products);


                topProductRecycler.setAdapter(productAdapter);


            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {

                progressDialog.dismiss();
                Toast.makeText(progressDialog.getContext(), "Something went wrong.Please try after sometime", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_home2, container, false);
        topProductRecycler = view.findViewById(R.id.rcvTopProduct);
        specialProductRecycler = view.findViewById(R.id.rcvSpecialProduct);
        bannerRecycler = view.findViewById(R.id.rcvBannerImage);
        swipeRefresh = view.findViewById(R.id.srl_Home);

        products = new ArrayList<>();
        banners = new ArrayList<>();

        preferenceHelper = new PreferenceHelper(getActivity());

        // Uses the key from the stored user object when one exists, otherwise the USER_SKEY
        // preference.
        sessionKey=PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null ? PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getSkey() : preferenceHelper.getString(getActivity(), "USER_SKEY");
        areaId=preferenceHelper.getString(getActivity(),"PREF_SEL_AREA_ID");



        // Each RecyclerView needs its own layout manager; the two product rows scroll
        // horizontally, and the banner list keeps the default vertical orientation.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        topProductRecycler.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);


        specialProductRecycler.setLayoutManager(linearLayoutManager2);

        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getActivity());
        bannerRecycler.setLayoutManager(linearLayoutManager3);

        // Refresh restarts only the two product loads, and banners stay as first loaded. The
        // spinner is stopped at once, before any response arrives, and the progress dialogs show
        // the wait instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadTopProducts();

                loadSpecialProducts();

                swipeRefresh.setRefreshing(false);
                swipeRefresh.setColorSchemeColors(Color.GREEN, Color.RED, Color.GREEN, Color.RED);

            }
        });



        // loadTopProducts comes first because it creates retrofit, which loadSpecialProducts uses
        // straight away.
        loadTopProducts();
        loadSpecialProducts();
        loadBanners();




        return view;
    }





}
