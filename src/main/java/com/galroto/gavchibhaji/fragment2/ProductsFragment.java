package com.galroto.gavchibhaji.fragment2;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.adapter.ProductAdapter;
import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.fragment.CartFragment;
import com.galroto.gavchibhaji.fonttextview.TT0142M_5;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.network.NetworkUtils;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import d.g.m.h_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import k.f_2;
import k.t;
import k.u;

/**
 * Product list screen fragment
 */
public class ProductsFragment extends Fragment implements View.OnClickListener{


    View rootView;
    private List<Product> filteredProducts;
    List<Product> allProducts;
    private ListView productsList;
    private ProgressDialog progressDialog;
    ImageView logoImage, logoImage2;
    private ImageView searchButton,searchIcon,cancelSearchIcon;
    private LinearLayout searchLayout;
    private ProductAdapter productAdapter;
    int categoryId;
    private String sessionKey;
    private Menu menu;
    SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    private EditText searchEditText;
    private String areaId;
    private FragmentTransaction fragmentManager;
    private PreferenceHelper preferenceHelper;
    List<Product> productList;
    public SharedPreferences preferences;

    public ProductsFragment(Integer integer) {
        categoryId=integer;

    }

    private void loadProducts() {

        if(productList.size() > 0)
        {
            productList.clear();
        }
        progressDialog = ProgressDialog.show(k(), "Please wait ...", "Loading products...", true);
        progressDialog.setCancelable(false);
        progressDialog.onStart();

        u.b builder = new u.b();

        builder.b("http://app.store.example/StoreAPI.asmx/");
        builder.a(k.z.a.a.f());

        u apiService = builder.d();


        Log.i("areaIdCategoryID", areaId);
        Log.i("CategoryIDCategoryID", ""+categoryId);

        apiService.b(ApiService.class).getAllProducts(sessionKey,areaId,categoryId+"").j0(new f_2<List<Product>>() {
            @Override
            public void a(k.d_2<List<Product>> call, t<List<Product>> response) {

                if (response.a() != null) {
                    productList.addAll(response.a());
                    allProducts.addAll(response.a());
                }
                progressDialog.dismiss();

                if ((response.a() != null) && !(response.e().equalsIgnoreCase("No Products Found.")))
                {

                    Log.d("MainActivityFragment", "myOrders"+ productList.toString());
                    productAdapter = new ProductAdapter(k(), productList, menu,filteredProducts,fragmentManager);

                    productsList.setAdapter(productAdapter);
                    productAdapter.notifyDataSetChanged();
                }

                else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(k());
                    alertDialog.setMessage(response.e() + "");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.cancel();
                        }
                    });

                    alertDialog.show();

                }

            }


            @Override
            public void b(k.d_2<List<Product>> call, Throwable t) {
                Log.d("MainActivityFragment", "------------failure" + t.getMessage());
                progressDialog.dismiss();
                if(t.getMessage() == null)
                {
                    try {
                        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(k());
                        alert.o("Error");
                        alert.h("Something went wrong.Please try after sometime");
                        alert.l(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alert.i(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alert.f(android.R.drawable.ic_dialog_alert);
                        alert.p();
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }

            }
        });
    }
    private void refreshProducts()
    {
        if(NetworkUtils.isNetworkAvailable(k())) {

            if(PreferenceHelper.getUserObject(k(), "PREF_USER_MODAL") != null)
            {
                sessionKey = PreferenceHelper.getUserObject(k(), "PREF_USER_MODAL").getSkey();
            }
            else
            {
                sessionKey = preferenceHelper.getString2(s(), "USER_SKEY");
            }
            loadProducts();

        }
        else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(k());
            alertDialog.setCancelable(false);
            alertDialog.setTitle("Alert");
            alertDialog.setMessage("There seems to be some issue.Kindly check your Internet Connection");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.cancel();

                }
            });

            alertDialog.show();
        }
    }
    /**
     * method to instantiate the views
     */
    private void initViews() {
        searchLayout = (LinearLayout) rootView.findViewById(R.id.lytSearch);
        TT0142M_5 textNoItem = (TT0142M_5) rootView.findViewById(R.id.txtNoitems);
        productsList = (ListView) rootView.findViewById(R.id.gridProducts);
        searchIcon = (ImageView)rootView.findViewById(R.id.imgSearch);
        searchEditText = (EditText) rootView.findViewById(R.id.searchProduct);
        cancelSearchIcon = (ImageView)rootView.findViewById(R.id.imgCancelSearch);
        LinearLayout main = (LinearLayout) rootView.findViewById(R.id.llTabBg);
        RelativeLayout noItemsView = (RelativeLayout) rootView.findViewById(R.id.llNoItems);
        filteredProducts = new ArrayList<>();

        Typeface arial = Typeface.createFromAsset(k().getAssets(), "fonts/tt0142m_5.ttf");
        List<String> listValue = new ArrayList<String>();
        productsList.setVisibility(View.VISIBLE);
        preferenceHelper = new PreferenceHelper(k());
    }

    /**
     * method to handle the click listener of the views
     */
    private void setClickListeners() {
        searchIcon.setOnClickListener(this);
        cancelSearchIcon.setOnClickListener(this);

    }


    /**
     * method handler onResume() of the fragment
     */
    @Override
    public void B0() {
        super.B0();
        searchButton.setVisibility(View.VISIBLE);
        Log.i("call--", "onResume");
        Log.d("MainActivityFragment", "METHOD onResume" );
        androidx.core.app.a.l(k());
        filteredProducts = preferenceHelper.getAllProducts(s());
        Log.d("MainActivityFragment", "getRealGoodtempList===" +filteredProducts);




    }

    @Override
    public void C0(Bundle savedInstanceState) {
        super.C0(savedInstanceState);

    }

    /**
     * method handler onStart() of the fragment
     */
    @Override
    public void D0() {
        super.D0();
        Log.i("call--", "onStart");
        Log.d("MainActivityFragment", "METHOD onStart");
    }

    /**
     * method handler onStop() of the fragment
     */
    @Override
    public void E0() {
        super.E0();
        Log.i("call--", "onStop");
        Log.d("MainActivityFragment", "METHOD onStop");

    }

    /**
     * method handler onActivityCreated() of the fragment
     */
    @Override
    public void a0(Bundle savedInstanceState) {
        super.a0(savedInstanceState);
        Log.i("call--", "onActivityCreated");


    }

    /**
     * method handler onAttach() of the fragment
     */
    @Override
    public void d0(Context activity) {
        Log.i("call--", "onAttach");
        Log.d("MainActivityFragment", "METHOD onAttach");
        super.d0(activity);

        if (preferenceHelper != null) {
            preferenceHelper = new PreferenceHelper(activity);
            filteredProducts = preferenceHelper.getAllProducts(s());
            Log.d("MainActivityFragment", "getRealGoodtempList===" +filteredProducts);
        }



    }

    /**
     * method handler onCreate() of the fragment
     */
    @Override
    public void g0(Bundle savedInstanceState) {
        super.g0(savedInstanceState);
        Log.i("call--", "onCreate");
        n1(true);
        t1(true);

    }

    @Override
    public void j0(Menu menu, MenuInflater inflater) {
        menu.clear();
        k().getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_cart);
         menu.findItem(R.id.action_search).setVisible(false);

        if (item == menu.findItem(R.id.action_cart)) {
            h_2.c(item, R.layout.bage_count_set);
            RelativeLayout badgeLayout = (RelativeLayout) h_2.a(item);
            this.menu = menu;
            item.setVisible(true);


            TextView tv = (TextView) badgeLayout.findViewById(R.id.actionbar_notifcation_textview);

            if (preferenceHelper.getAllProducts(s()) != null) {
                filteredProducts = preferenceHelper.getAllProducts(s());
                Log.d("MainActivityFragment", "yhanyhan===" + filteredProducts.size());
                tv.setText(String.valueOf(filteredProducts.size()));
            }

            item.getActionView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });


            // setup onClick listener
            h_2.a(item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productsList.requestFocus();
                    CartFragment cartFragment = new CartFragment();
                    FragmentTransaction transaction = k().u().a();
                    transaction.n(R.id.fragment_container, cartFragment);
                    transaction.e(null);
                    transaction.g();
                }
            });

        }
        productAdapter = new ProductAdapter(k(), productList, menu,filteredProducts,fragmentManager);
        productsList.setAdapter(productAdapter);

        super.j0(menu, inflater);
    }

    /**
     * method handler onCreateView() of the fragment
     */
    @Override
    public View k0(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        this.rootView = paramLayoutInflater.inflate(R.layout.fragment_products, paramViewGroup, false);
        Log.i("call--", "onCreateView");

        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) k();


        preferences = k().getSharedPreferences("HintCase", 0);
        SharedPreferences.Editor editor = preferences.edit();

        q();


        if (activity.H() != null) {
            activity.H().t(0.0F);
            toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        }

        ImageView logo = (ImageView) toolbar.findViewById(R.id.iv_logo);
        logoImage = (ImageView) toolbar.findViewById(R.id.ivTest1);
        logoImage2 = (ImageView) toolbar.findViewById(R.id.ivTest2);
        searchButton = (ImageView) toolbar.findViewById(R.id.ivSearch);
        swipeRefresh = rootView.findViewById(R.id.srl_Product);
        logoImage.setVisibility(View.GONE);
        logoImage2.setVisibility(View.GONE);


        initViews();
        AppFlags.flag = "true";
        this.fragmentManager = k().u().a();


        NetworkUtils.hideKeyboard(k());

        areaId=preferenceHelper.getString2(k(),"PREF_SEL_AREA_ID");

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshProducts();

                swipeRefresh.setRefreshing(false);
                swipeRefresh.setColorSchemeColors(Color.GREEN, Color.RED, Color.GREEN, Color.RED);

            }
        });

        if (this.preferenceHelper.getAllProducts(s()) != null)
        {
            this.filteredProducts = this.preferenceHelper.getAllProducts(s());
            Log.d("MainActivityFragment", "getRealGoodtempList===" + this.filteredProducts.size());
        }



        searchButton.setOnClickListener(this);


        String str = this.preferenceHelper.getString2(k(),"SIGNINAS_");

        this.productsList.requestFocus();

        this.productList = new ArrayList();
        this.allProducts=new ArrayList();

        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable paramAnonymousEditable) {
                String str = ProductsFragment.this.searchEditText.getText().toString().toLowerCase(Locale.getDefault());
                ProductsFragment.this.productAdapter.filterProducts(str);
            }

            @Override
            public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
            }

            @Override
            public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
            }
        });
        this.productAdapter = new ProductAdapter(k(), this.productList, this.menu, this.filteredProducts, this.fragmentManager);
        this.productsList.setAdapter(this.productAdapter);

        refreshProducts();


        setClickListeners();
        return this.rootView;
    }

    /**
     * method handler onDestroy() of the fragment
     */
    @Override
    public void l0() {
        super.l0();
        Log.i("call--", "onDestroy");
        Log.d("MainActivityFragment", "METHOD onDestroy");

    }

    /**
     * method handler onDestroyView() of the fragment
     */
    @Override
    public void n0() {
        super.n0();
        Log.i("call--", "onDestroyView");
        Log.i("call---", "asdd");


    }

    /**
     * method handler onDetach() of the fragment
     */
    @Override
    public void o0() {
        super.o0();
        Log.i("call--", "onDetach");
    }

    /**
     * method to handle the click listener of the views
     * @param v represent the view of the fragment
     */
    @Override
    @TargetApi(16)
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgCancelSearch:
                searchEditText.setText("");
                loadProducts( );
                NetworkUtils.hideKeyboard(k());
                break;
        }
    }

    @Override
    public boolean u0(MenuItem item) {

        if (item.getItemId() == R.id.action_cart)
        {
            item.getActionView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    searchLayout.setVisibility(View.GONE);
                    productsList.requestFocus();
                    searchLayout.setClickable(false);

                }
            });

        }


        return false;
    }
}
