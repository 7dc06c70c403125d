package com.galroto.gavchibhaji.fragment2;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import e.a.a.n;
import e.a.a.o;
import e.a.a.t;
import e.a.a.v.m;

import java.util.ArrayList;
import java.util.List;

import k.f_2;
import k.u;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    ArrayList<Product> products;
    RecyclerView topProductRecycler, specialProductRecycler,bannerRecycler;
    u apiService;
    e.a.a.v.l bannerRequest;
    n requestQueue;
    ArrayList<DeliverySlot> banners;
    String baseUrl = "http://app.store.example/StoreAPI.asmx/";
    int productId,bannerId;
    String bannerImage;
    SwipeRefreshLayout swipeRefresh;
    String sessionKey,areaId;
    PreferenceHelper preferenceHelper;


    private void loadBanners() {
        banners.clear();
        requestQueue = m.a(k());
        bannerRequest = new e.a.a.v.l(0,baseUrl + "BannerImage",
                new o.b< String >() {
                    @Override
                    public void a(String response) {
                        JSONArray informations;
                        try
                        {
                            informations = new JSONArray(response);


                            for (int i = 0; i < informations.length(); i++) {

                                DeliverySlot slot = new DeliverySlot();

                                JSONObject jSONObject = informations.getJSONObject(i);
                                 productId = jSONObject.getInt("Productid");
                                 bannerId = jSONObject.getInt("Id");
                                bannerImage = jSONObject.getString("BannerImage");
                                slot.setEnd(bannerId);
                                slot.setStart(productId);
                                slot.setLabel(bannerImage);

                                banners.add(slot);

                            }

                            BannerAdapter adapter=new BannerAdapter(s(),banners,sessionKey);
                            bannerRecycler.setAdapter(adapter);





                        }
                        catch (Exception e)
                        {

                            e.printStackTrace();

                        }

                    }
                },
                new o.a() {
                    @Override
                    public void a(t error) {

                    }
                });
        requestQueue.a(bannerRequest);
    }

    private void loadSpecialProducts() {

        final ProgressDialog progressDialog = new ProgressDialog(s());

        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Load Product...");
        progressDialog.show();

        sessionKey=PreferenceHelper.getUserObject(k(), "PREF_USER_MODAL").getSkey();
        areaId=preferenceHelper.getString2(k(),"PREF_SEL_AREA_ID");



        apiService.b(ApiService.class).getSpecialOffers(sessionKey,areaId).j0(new f_2<List<Product>>() {
            @Override
            public void a(k.d_2<List<Product>> call, k.t<List<Product>> response) {

                products = (ArrayList<Product>) response.a();
                progressDialog.dismiss();

                SpecialProductAdapter specialProductAdapter = new SpecialProductAdapter(s(), products);
                specialProductRecycler.setAdapter(specialProductAdapter);
            }

            @Override
            public void b(k.d_2<List<Product>> call, Throwable t) {

                progressDialog.dismiss();


            }
        });
    }


    private void loadTopProducts() {

        final ProgressDialog progressDialog = new ProgressDialog(s());

        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Loading Product...");
        progressDialog.show();

        u.b builder = new u.b();

        builder.b("http://app.store.example/StoreAPI.asmx/");
        builder.a(k.z.a.a.f());

        apiService = builder.d();


        apiService.b(ApiService.class).getTopDealProducts(sessionKey,areaId).j0(new f_2<List<Product>>() {
            @Override
            public void a(k.d_2<List<Product>> call, k.t<List<Product>> response) {

                products = (ArrayList<Product>) response.a();
                progressDialog.dismiss();

                HomeProductAdapter productAdapter = new HomeProductAdapter(k(), products);


                topProductRecycler.setAdapter(productAdapter);


            }

            @Override
            public void b(k.d_2<List<Product>> call, Throwable t) {

                progressDialog.dismiss();

            }
        });


    }

    @Override
    public View k0(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_home2, container, false);
        topProductRecycler = view.findViewById(R.id.rcvTopProduct);
        specialProductRecycler = view.findViewById(R.id.rcvSpecialProduct);
        bannerRecycler = view.findViewById(R.id.rcvBannerImage);
        swipeRefresh = view.findViewById(R.id.srl_Home);

        products = new ArrayList<>();
        banners = new ArrayList<>();

        preferenceHelper = new PreferenceHelper(k());

        sessionKey=PreferenceHelper.getUserObject(k(), "PREF_USER_MODAL").getSkey();
        areaId=preferenceHelper.getString2(k(),"PREF_SEL_AREA_ID");



        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(k());
        linearLayoutManager.C2(LinearLayoutManager.HORIZONTAL);

        topProductRecycler.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(k());
        linearLayoutManager2.C2(LinearLayoutManager.HORIZONTAL);


        specialProductRecycler.setLayoutManager(linearLayoutManager2);

        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(k());
        bannerRecycler.setLayoutManager(linearLayoutManager3);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadTopProducts();

                loadSpecialProducts();

                swipeRefresh.setRefreshing(false);
                swipeRefresh.setColorSchemeColors(Color.GREEN, Color.RED, Color.GREEN, Color.RED);

            }
        });



        loadTopProducts();
        loadSpecialProducts();
        loadBanners();




        return view;
    }





}
