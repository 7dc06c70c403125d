/*
 * Shows the products of one category in a ListView, with a search box that filters the list and a
 * cart badge in the options menu. onCreateView wires the views, reads the area id and cart from
 * PreferenceHelper, creates the lists and an empty adapter, then calls refreshProducts.
 * refreshProducts checks connectivity, picks the session key and calls loadProducts, which fetches
 * the category through Retrofit and swaps in a new ProductAdapter. onCreateOptionsMenu fills the
 * cart badge and builds an adapter that carries the menu, and onResume invalidates the menu so the
 * badge is rebuilt.
 */
package com.galroto.gavchibhaji.fragment2;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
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

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Product list screen fragment
 */
public class ProductsFragment extends Fragment implements View.OnClickListener{


    View rootView;
    /**
     * Cart contents read from PreferenceHelper; reloaded in onAttach, onResume, onCreateView and
     * onCreateOptionsMenu and passed into each ProductAdapter.
     */
    private List<Product> cartProducts;
    /**
     * Receives every product body that loadProducts adds to productList.
     */
    List<Product> allProducts;
    private ListView productListView;
    private ProgressDialog progressDialog;
    ImageView firstToolbarIcon, secondToolbarIcon;
    private ImageView searchButton,searchIcon,cancelSearchIcon;
    private LinearLayout searchLayout;
    /**
     * Replaced on each successful response and in onCreateOptionsMenu; the search watcher always
     * filters through whichever adapter is current.
     */
    private ProductAdapter productAdapter;
    int categoryId;
    private String sessionKey;
    /**
     * Set in onCreateOptionsMenu and null until then; it is handed to every ProductAdapter built
     * afterwards.
     */
    private Menu menu;
    SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    private EditText searchEditText;
    private String areaId;
    /**
     * A transaction begun in onCreateView and handed to every ProductAdapter.
     */
    private FragmentTransaction fragmentTransaction;
    private PreferenceHelper preferenceHelper;
    /**
     * The list backing the adapter. It must exist before loadProducts runs, because loadProducts
     * reads its size; onCreateView creates it before calling refreshProducts.
     */
    List<Product> productList;
    public SharedPreferences preferences;

    /**
     * The Integer is unboxed into an int field, so passing null throws a NullPointerException
     * here.
     */
    public ProductsFragment(Integer categoryId) {
        this.categoryId=categoryId;

    }

    /**
     * Fetches the products of categoryId for the current session key and area and shows them. Any
     * earlier dialog is dismissed before a new non-cancelable one is shown, so repeated calls
     * never stack dialogs. The caller must have set sessionKey (refreshProducts does) and areaId
     * (onCreateView does).
     */
    private void loadProducts() {

        if(productList.size() > 0)
        {
            productList.clear();
        }
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Loading products...", true);
        progressDialog.setCancelable(false);
        progressDialog.onStart();

        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl("https://app.store.example/StoreAPI.asmx/");
        builder.addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();


        // Log.i rejects a null message, so this line needs areaId to be non-null.
        Log.i("areaIdCategoryID", areaId);
        Log.i("CategoryIDCategoryID", ""+categoryId);

        // The category id is sent as a string, so 7 becomes "7".
        retrofit.create(ApiService.class).getAllProducts(sessionKey,areaId,categoryId+"").enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {

                // Only a non-null body is added; with a null body productList stays empty after
                // the clear above.
                if (response.body() != null) {
                    productList.addAll(response.body());
                    allProducts.addAll(response.body());
                }
                progressDialog.dismiss();

                // The list is shown only when a body arrived and the response message is not "No
                // Products Found."; in any other case the message itself is shown in an alert, for
                // example the HTTP reason phrase of an error response.
                if ((response.body() != null) && !(response.message().equalsIgnoreCase("No Products Found.")))
                {

                    Log.d("MainActivityFragment", "myOrders"+ productList.toString());
                    productAdapter = new ProductAdapter(getActivity(), productList, menu,cartProducts,fragmentTransaction);

                    productListView.setAdapter(productAdapter);
                    productAdapter.notifyDataSetChanged();
                }

                else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setMessage(response.message() + "");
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
            public void onFailure(Call<List<Product>> call, Throwable t) {
                // On a transport failure the progress dialog is closed and an error alert is shown
                // whose two buttons both just dismiss it. The try catches exceptions raised while
                // building it, for example when the fragment has lost its activity and
                // getActivity() returns null.
                Log.d("MainActivityFragment", "------------failure" + t.getMessage());
                progressDialog.dismiss();
                    try {
                        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                        alert.setTitle("Error");
                        alert.setMessage("Something went wrong.Please try after sometime");
                        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alert.setIcon(android.R.drawable.ic_dialog_alert);
                        alert.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }



            }
        });
    }
    /**
     * Loads products only when NetworkUtils reports a connection; otherwise it shows a
     * non-cancelable alert and leaves the list as it is. The session key is read again on every
     * call, preferring the stored user object's key over the USER_SKEY string.
     */
    private void refreshProducts()
    {
        if(NetworkUtils.isNetworkAvailable(getActivity())) {

            if(PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null)
            {
                sessionKey = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getSkey();
            }
            else
            {
                sessionKey = preferenceHelper.getString(getContext(), "USER_SKEY");
            }
            loadProducts();

        }
        else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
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
        // Besides finding views, this creates preferenceHelper and an empty cart list;
        // onCreateView uses preferenceHelper right after calling this.
        searchLayout = rootView.findViewById(R.id.lytSearch);
        TT0142M_5 textNoItem = rootView.findViewById(R.id.txtNoitems);
        productListView = rootView.findViewById(R.id.gridProducts);
        searchIcon = rootView.findViewById(R.id.imgSearch);
        searchEditText = rootView.findViewById(R.id.searchProduct);
        cancelSearchIcon = rootView.findViewById(R.id.imgCancelSearch);
        LinearLayout main = rootView.findViewById(R.id.llTabBg);
        RelativeLayout noItemsView = rootView.findViewById(R.id.llNoItems);
        cartProducts = new ArrayList<>();

        Typeface arial = Typeface.createFromAsset(getActivity().getAssets(), "fonts/tt0142m_5.ttf");
        productListView.setVisibility(View.VISIBLE);
        preferenceHelper = new PreferenceHelper(getActivity());
    }

    /**
     * method to handle the click listener of the views
     */
    private void setClickListeners() {
        // Registers the search and cancel icons; the toolbar search button is registered
        // separately in onCreateView.
        searchIcon.setOnClickListener(this);
        cancelSearchIcon.setOnClickListener(this);

    }


    /**
     * method handler onResume() of the fragment
     */
    @Override
    public void onResume() {
        super.onResume();
        // searchButton belongs to the activity toolbar, so it is made visible again every time
        // this fragment resumes.
        searchButton.setVisibility(View.VISIBLE);
        Log.i("call--", "onResume");
        Log.d("MainActivityFragment", "METHOD onResume" );
        // Makes onCreateOptionsMenu run again so the cart badge matches the cart as it is saved
        // now.
        ActivityCompat.invalidateOptionsMenu(getActivity());
        cartProducts = preferenceHelper.getAllProducts(getContext());
        Log.d("MainActivityFragment", "getRealGoodtempList===" +cartProducts);




    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * method handler onStart() of the fragment
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i("call--", "onStart");
        Log.d("MainActivityFragment", "METHOD onStart");
    }

    /**
     * method handler onStop() of the fragment
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.i("call--", "onStop");
        Log.d("MainActivityFragment", "METHOD onStop");

    }

    /**
     * method handler onActivityCreated() of the fragment
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("call--", "onActivityCreated");


    }

    /**
     * method handler onAttach() of the fragment
     */
    @Override
    public void onAttach(Context context) {
        Log.i("call--", "onAttach");
        Log.d("MainActivityFragment", "METHOD onAttach");
        super.onAttach(context);

        // On the first attach preferenceHelper is still null and this block is skipped; it runs
        // when the retained instance is attached again, and then it reloads the cart from
        // preferences.
        if (preferenceHelper != null) {
            preferenceHelper = new PreferenceHelper(context);
            cartProducts = preferenceHelper.getAllProducts(getContext());
            Log.d("MainActivityFragment", "getRealGoodtempList===" +cartProducts);
        }



    }

    /**
     * method handler onCreate() of the fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("call--", "onCreate");
        // setHasOptionsMenu is needed for onCreateOptionsMenu to be called; setRetainInstance
        // keeps this instance and its fields across activity recreation.
        setHasOptionsMenu(true);
        setRetainInstance(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the activity or other fragments so that only the main menu shows,
        // with search hidden.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_cart);
         menu.findItem(R.id.action_search).setVisible(false);

        if (item == menu.findItem(R.id.action_cart)) {
            // The cart item gets a custom action view whose badge text shows the number of saved
            // cart products; three saved products show "3".
            MenuItemCompat.setActionView(item, R.layout.bage_count_set);
            RelativeLayout badgeLayout = (RelativeLayout) MenuItemCompat.getActionView(item);
            this.menu = menu;
            item.setVisible(true);


            TextView tv = badgeLayout.findViewById(R.id.actionbar_notifcation_textview);

            if (preferenceHelper.getAllProducts(getContext()) != null) {
                cartProducts = preferenceHelper.getAllProducts(getContext());
                Log.d("MainActivityFragment", "yhanyhan===" + cartProducts.size());
                tv.setText(String.valueOf(cartProducts.size()));
            }

            // A view keeps only one click listener, so this empty listener is replaced by the one
            // set just below.
            item.getActionView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });


            // setup onClick listener
            MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the cart replaces this fragment in fragment_container and adds the
                    // step to the back stack, so Back returns to the product list.
                    productListView.requestFocus();
                    CartFragment cartFragment = new CartFragment();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, cartFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

        }
        // A new adapter is built now that menu is set, so it receives the menu instead of the null
        // passed in onCreateView; it reuses productList and keeps products already loaded.
        productAdapter = new ProductAdapter(getActivity(), productList, menu,cartProducts,fragmentTransaction);
        productListView.setAdapter(productAdapter);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * method handler onCreateView() of the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_products, container, false);
        Log.i("call--", "onCreateView");

        // The cast needs the host to be an AppCompatActivity; toolbar is looked up only when a
        // support action bar exists, and the toolbar lookups below depend on it.
        AppCompatActivity activity = (AppCompatActivity) getActivity();


        preferences = getActivity().getSharedPreferences("HintCase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();


        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setElevation(0.0F);
            toolbar = activity.findViewById(R.id.toolbar);
        }

        ImageView logo = toolbar.findViewById(R.id.iv_logo);
        firstToolbarIcon = toolbar.findViewById(R.id.ivTest1);
        secondToolbarIcon = toolbar.findViewById(R.id.ivTest2);
        searchButton = toolbar.findViewById(R.id.ivSearch);
        swipeRefresh = rootView.findViewById(R.id.srl_Product);
        firstToolbarIcon.setVisibility(View.GONE);
        secondToolbarIcon.setVisibility(View.GONE);


        initViews();
        AppFlags.askBeforeExit = "true";
        this.fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();


        NetworkUtils.hideKeyboard(getActivity());

        // areaId must be read before refreshProducts below, because loadProducts sends it and logs
        // it.
        areaId=preferenceHelper.getString(getActivity(),"PREF_SEL_AREA_ID");

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshProducts();

                // The spinner stops straight away; the progress dialog in loadProducts shows the
                // wait instead.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setColorSchemeColors(Color.GREEN, Color.RED, Color.GREEN, Color.RED);

            }
        });

        if (this.preferenceHelper.getAllProducts(getContext()) != null)
        {
            this.cartProducts = this.preferenceHelper.getAllProducts(getContext());
            Log.d("MainActivityFragment", "getRealGoodtempList===" + this.cartProducts.size());
        }



        searchButton.setOnClickListener(this);


        this.productListView.requestFocus();

        // Created before the adapter and before refreshProducts, both of which use productList.
        this.productList = new ArrayList<>();
        this.allProducts=new ArrayList<>();

        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit lowercases the full text with the default locale and passes it to the
                // current adapter's filter; clearing the box passes an empty query.
                String query = ProductsFragment.this.searchEditText.getText().toString().toLowerCase(Locale.getDefault());
                ProductsFragment.this.productAdapter.filterProducts(query);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Initial adapter, so the list and the search watcher have an adapter before any response;
        // it receives a null menu at this point.
        this.productAdapter = new ProductAdapter(getActivity(), this.productList, this.menu, this.cartProducts, this.fragmentTransaction);
        this.productListView.setAdapter(this.productAdapter);

        refreshProducts();


        setClickListeners();
        return this.rootView;
    }

    /**
     * method handler onDestroy() of the fragment
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("call--", "onDestroy");
        Log.d("MainActivityFragment", "METHOD onDestroy");

    }

    /**
     * method handler onDestroyView() of the fragment
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("call--", "onDestroyView");
        Log.i("call---", "asdd");


    }

    /**
     * method handler onDetach() of the fragment
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("call--", "onDetach");
    }

    /**
     * method to handle the click listener of the views
     * @param v represent the view of the fragment
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v)
    {
        // Only the cancel icon has a case. It clears the search text, which fires the watcher with
        // an empty query, then reloads the category from the server and hides the keyboard.
        switch (v.getId())
        {
            case R.id.imgCancelSearch:
                searchEditText.setText("");
                loadProducts( );
                NetworkUtils.hideKeyboard(getActivity());
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Selecting the cart item installs a listener on its action view that hides and disables
        // the search bar. This replaces the listener set in onCreateOptionsMenu, so later clicks
        // no longer open the cart. Returning false lets normal menu handling go on.
        if (item.getItemId() == R.id.action_cart)
        {
            item.getActionView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    searchLayout.setVisibility(View.GONE);
                    productListView.requestFocus();
                    searchLayout.setClickable(false);

                }
            });

        }


        return false;
    }
}
