/*
 * Shows the cart kept by PreferenceHelper as one row per subproduct with a nonzero quantity, after
 * asking the verifyCartItems service for a promo price for each row. onCreateView sets the order
 * of work: it binds the views, loads the stored products and flattens them into displayCartList,
 * builds a JSON body with a PItems array, posts it through submitCart and then sums totals with
 * updateTotals. The inner CartAdapter writes quantity changes and removals straight back to
 * storage, refreshes the toolbar badge and then calls back into updateTotals. Storage, not the
 * in-memory lists, is the state that the fragment and adapter share. Checkout goes ahead only for
 * a nonempty cart, a live connection and a total of at least 100.
 */
package com.galroto.gavchibhaji.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.fonttextview.TT0142M_5;
import com.galroto.gavchibhaji.fonttextview.TT0144M_7;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.model.PromoPrice;
import com.galroto.gavchibhaji.model.Subproduct;
import com.galroto.gavchibhaji.network.NetworkUtils;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting activity must be an AppCompatActivity that implements CartCountListener, because
 * onCreateView and CartAdapter both cast it to these types. It must also provide the toolbar and
 * fragment_container views.
 */
public class CartFragment extends Fragment implements View.OnClickListener {
    private ListView cartListView;
    /**
     * One Product per displayed row, each holding exactly one subproduct. Row positions are also
     * used as indexes into productDetails, so the two lists are read side by side.
     */
    private List<Product> displayCartList;
    /**
     * Latest snapshot of the stored cart. Its null check gates both the server submit and
     * updateTotals, and checkout reads its size.
     */
    private ArrayList<Product> tempCartList;
    /**
     * Copy of the stored products taken in onCreateView, used only to build the display rows.
     */
    private ArrayList<Product> cartProducts;
    private TT0142M_5 cartCountText, totalText;
    /**
     * totalPrice is the running sum that updateTotals rebuilds. totalAmount keeps the last shown
     * total, which the checkout minimum check reads.
     */
    private float totalAmount, totalPrice;
    /**
     * Counts subproduct lines whose quantity is above zero, not the units ordered.
     */
    private int itemCount = 0;
    private LinearLayout checkoutLayout, noItemsLayout;
    private PreferenceHelper cartStorage;
    ImageView firstToolbarIcon, secondToolbarIcon, backButton;
    private ImageView searchIcon;
    private double lastLineTotalValue;
    private Toolbar toolbar;
    View rootView;
    private Menu optionsMenu;
    /**
     * Promo prices from the last successful verify response, cleared and refilled on each
     * response. The adapter receives this same list object.
     */
    List<PromoPrice> productDetails = new ArrayList<>();
    private String userKey, selectedAreaId;
    CartCountListener countListener;
    private ProgressDialog progressDialog;
    /**
     * Request body built in onCreateView, whose PItems key holds one object per nonzero line.
     */
    private JSONObject cartJson;


    /**
     * Posts the cart lines with the session key and selected area, then rebuilds the list from the
     * response. On success a fresh CartAdapter is attached, or the empty layout is shown when
     * there are no rows. On a null body or a server error message it shows an alert instead.
     */
    private void submitCart(final String cartJsonData) {
        // The dialog cannot be cancelled, so the screen stays blocked until one of the callbacks
        // dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "", true);
        progressDialog.setCancelable(false);
        progressDialog.onStart();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://app.example/GBAPI.asmx/");
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        ApiService apiService = retrofit.create(ApiService.class);
        // The area id is read again on every call, so a change in the stored area is picked up the
        // next time the screen is built.
        selectedAreaId = cartStorage.getString(getActivity(), "PREF_SEL_AREA_ID");
        // session key comes from the stored user model when there is one
        if (PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null) {
            userKey = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getSkey();
            Log.d("CartFragment", "preferenceHelperSKEY loaded");
        } else {
            userKey = cartStorage.getString(getContext(), "USER_SKEY");
        }

        // Logs the cartJson field. onCreateView passes that same object's string as cartJsonData,
        // so both show the same body.
        Log.d("CartFragment", "Arei==" + selectedAreaId + "------ " + cartJson);
        apiService.verifyCartItems(userKey, selectedAreaId, cartJsonData).enqueue(new Callback<List<PromoPrice>>() {
            @Override
            public void onResponse(Call<List<PromoPrice>> call, Response<List<PromoPrice>> response) {
                progressDialog.dismiss();
                Log.i("onResponse", response + "call========" + call);
                // A null body is also treated as an error here, and the alert then shows whatever
                // message the response carries.
                if (response.body() != null && !response.message().equalsIgnoreCase("Internal Server Error")) {
                    productDetails.clear();
                    productDetails.addAll(response.body());
                    // displayCartList is already filled by onCreateView before this callback runs,
                    // so its size decides between the list and the empty layout.
                    if (displayCartList.size() > 0) {
                        checkoutLayout.setVisibility(View.VISIBLE);
                        noItemsLayout.setVisibility(View.GONE);
                        // The adapter gets the live displayCartList, so a removal inside the
                        // adapter changes the fragment's own list.
                        CartAdapter adapter = new CartAdapter(getActivity(), productDetails, displayCartList, cartProducts, optionsMenu, CartFragment.this);
                        cartListView.setAdapter(adapter);
                    } else {
                        checkoutLayout.setVisibility(View.GONE);
                        noItemsLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Error");
                    builder.setMessage("" + response.message());
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<List<PromoPrice>> call, Throwable t) {
                // On failure only the dialog is dismissed. No adapter is attached, so the list
                // stays blank while updateTotals has already filled in the totals.
                Log.d("CartFragment", t.getStackTrace() + "------------failure" + t.getMessage());
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Builds a row product that copies the parent's fields but takes its id from the subproduct's
     * product id. It holds a list with only this one subproduct, which is why the adapter can
     * always read getSubproducts().get(0).
     */
    private Product copyProductWithSubItem(Subproduct subproduct, Product product) {
        Product newProduct = new Product();

        newProduct.setCategoryId(product.getCategoryId());
        newProduct.setCategory(product.getCategory());
        newProduct.setDescription(product.getDescription());
        newProduct.setId(subproduct.getProductId());
        newProduct.setImage(product.getImage());
        newProduct.setDescription(product.getDescription());
        newProduct.setName(product.getName());
        newProduct.setBrandName(product.getBrandName());
        newProduct.setUnit(product.getUnit());
        newProduct.setSortOrder(product.getSortOrder());
        newProduct.setStatus(product.getStatus());
        newProduct.setTags(product.getTags());

        // The Subproduct object itself goes into the new list, so a quantity change made through
        // the row also changes the same object in cartProducts.
        List<Subproduct> list = new ArrayList<>();
        list.add(subproduct);
        newProduct.setSubproducts(list);

        return newProduct;

    }

    /**
     * Must run after rootView is inflated and the toolbar is found, because it registers this
     * fragment as the click listener on the toolbar. It also starts the fragment's lists empty and
     * replaces the storage helper made in onAttach.
     */
    private void initViews() {
        cartListView = rootView.findViewById(R.id.listCart);
        cartCountText = rootView.findViewById(R.id.txtCartCount);
        totalText = rootView.findViewById(R.id.txtTotal);
        checkoutLayout = rootView.findViewById(R.id.llCheckout);
        noItemsLayout = rootView.findViewById(R.id.llNoItems);
        backButton = rootView.findViewById(R.id.backBtn);


        checkoutLayout.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cartProducts = new ArrayList<>();
        displayCartList = new ArrayList<>();
        cartStorage = new PreferenceHelper(getActivity());


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("fragmentCall--", "onResumeCartFragment");


        // The root view has to be focusable and focused before its key listener can receive the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back always returns to HomeFragment on the back stack. The key is consumed even
                // when the transaction throws.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, new HomeFragment());
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // go back fragment
                    return true;

                } else {
                    return false;
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("fragmentCall--", "onStropCartFragment");
    }

    /**
     * Rereads storage and rebuilds the line count and total, where the total is quantity ×
     * afterDiscount summed over all subproducts. Example: stored lines of qty 2 at 30.0 and qty 0
     * at 50.0 give totalPrice 60.0 and itemCount 1. The adapter calls this after every quantity
     * change, so the footer follows storage.
     */
    public void updateTotals() {
        // Does nothing while no snapshot was ever loaded, so the footer keeps its old values.
        if (tempCartList != null) {
            itemCount = 0;
            totalPrice = 0;

            tempCartList = cartStorage.getAllProducts(getContext());
            Log.d("CartFragment", "getRealGoodtempList-->>>>>>>-" + tempCartList.toString());

            Log.d("CartFragment", "getRealGoodtempList-->>>>>-" + tempCartList.size());
            for (int i = 0; i < tempCartList.size(); i++) {
                List<Subproduct> subproducts = tempCartList.get(i).getSubproducts();

                for (int j = 0; j < subproducts.size(); j++) {

                    Log.d("CartFragment", "====== ADD INTO DISPLAY CART" + subproducts.get(j).getWeightWiseQty());

                    // Zero-quantity lines add 0 to the total but are still visited.
                    double lineTotal = subproducts.get(j).getWeightWiseQty() * subproducts.get(j).getAfterDiscount();
                    totalPrice = (float) (totalPrice + lineTotal);

                    if (subproducts.get(j).getWeightWiseQty() > 0) {
                        itemCount++;
                    }


                }
            }


            try {
                // Only hides the checkout bar when the count reaches zero. Showing it again is
                // left to the submitCart response.
                if (itemCount == 0) {
                    checkoutLayout.setVisibility(View.GONE);
                    noItemsLayout.setVisibility(View.VISIBLE);
                }
                cartCountText.setText("" + itemCount);
                // countListener is set in onCreateView, so this call relies on that having run
                // first.
                countListener.onCartCountChanged(itemCount);
                totalText.setTextSize(15);
                totalAmount = totalPrice;

                // Two decimals after the currency string, for example 60.0 becomes "60.00".
                totalText.setText(getResources().getString(R.string.Rs) + " " + String.format("%.2f", totalAmount));
                cartCountText.invalidate();
                totalText.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads the stored cart as early as attach. A failure here is printed and leaves tempCartList
     * as it was.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            cartStorage = new PreferenceHelper(getActivity());
            tempCartList = cartStorage.getAllProducts(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu reference is passed to CartAdapter so it can redraw the cart badge later.
        optionsMenu = menu;
        // Clearing before inflating drops items the activity already added, so main is not shown
        // twice.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main, menu);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem wishListItem = menu.findItem(R.id.action_wishlist);
        searchItem.setVisible(false);
        cartItem.setVisible(false);
        wishListItem.setVisible(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);

        // The cast fails with a ClassCastException if the host is not an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        cartJson = new JSONObject();

        // toolbar is assigned only when an action bar exists, and the lookups below need it.
        if (activity.getSupportActionBar() != null) {
            toolbar = activity.findViewById(R.id.toolbar);
        }

        ImageView headerImage = toolbar.findViewById(R.id.iv_logo);
        firstToolbarIcon = toolbar.findViewById(R.id.ivTest1);
        secondToolbarIcon = toolbar.findViewById(R.id.ivTest2);
        searchIcon = toolbar.findViewById(R.id.ivSearch);
        firstToolbarIcon.setVisibility(View.VISIBLE);
        secondToolbarIcon.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.GONE);


        TT0142M_5 deliveryChargeText = rootView.findViewById(R.id.tvDeliCha);

        // initViews comes after the toolbar lookup, since it sets a listener on the toolbar.
        initViews();
        NetworkUtils.checkConnection(getActivity());
        AppFlags.askBeforeExit = "false";
        // The host activity must implement CartCountListener, or this cast throws.
        countListener = (CartFragment.CartCountListener) getActivity();
        // Read again here because initViews replaced the storage helper and the attach-time read
        // may be stale.
        tempCartList = cartStorage.getAllProducts(getActivity());
        if (tempCartList != null) {
            Log.d("CartFragment", "getRealGoodtempList-->>>>prefLisst>---" + tempCartList.size());
            cartProducts.clear();
            cartProducts.addAll(tempCartList);
        }

        if (cartProducts != null) {
            if (cartProducts.size() > 0) {
                Log.d("CartFragment", "realGoodCartList==>>=" + cartProducts.size());
                Log.d("CartFragment", "NEW realGoodCartList==>>=" + cartProducts.toString());
                /*One display entry for each subproduct that has a quantity*/
                for (int i = 0; i < cartProducts.size(); i++) {
                    List<Subproduct> subproducts = cartProducts.get(i).getSubproducts();

                    for (int j = 0; j < subproducts.size(); j++) {
                        if (subproducts.get(j).getWeightWiseQty() == 0) {

                            Log.d("CartFragment", "DO NOTHING");
                        } else {

                            Log.d("CartFragment", String.valueOf(subproducts.get(j).getId()) + "ADD SUBPRODUCT INTO DISPLAY CART" + subproducts.get(j).getWeightWiseQty());
                            Product product = copyProductWithSubItem(subproducts.get(j), cartProducts.get(i));

                            displayCartList.add(product);
                        }

                    }
                }
            }
        }

        Log.d("CartFragment", "CartLogNEW =====.displayCartList====" + displayCartList.size() + displayCartList.toString());


        Log.d("CartFragment", "--------displayCartList" + displayCartList.toString());
        /*
        Creating post request
         */

        JSONArray products = new JSONArray();
        // Both accumulators are reset because this view can be created more than once for the same
        // fragment instance.
        totalPrice = 0;
        lastLineTotalValue = 0;

        try {


            // With a null snapshot this loop throws and the empty catch below skips building the
            // body. submitCart is also skipped by its own null check.
            for (int i = 0; i < tempCartList.size(); i++) {


                List<Subproduct> subproducts = tempCartList.get(i).getSubproducts();

                for (int j = 0; j < subproducts.size(); j++) {

                    //check if quantity is zero,so do not add in posting Array
                    if (subproducts.get(j).getWeightWiseQty() == 0) {
                        // Uses the same zero filter and the same stored order as the display rows.
                        // The adapter reads prices by row position, so it depends on the response
                        // listing them in this order.
                        continue;
                    }
                    JSONObject prod = new JSONObject();

                    try {

                        prod.put("Pid", subproducts.get(j).getProductId());
                        prod.put("SPid", subproducts.get(j).getId());
                        prod.put("PPrice", subproducts.get(j).getPrice());
                        // The quantity is sent as the weight-wise quantity, while PPrice is the
                        // subproduct's list price rather than afterDiscount.
                        prod.put("PQty", subproducts.get(j).getWeightWiseQty());

                        lastLineTotalValue = subproducts.get(j).getWeightWiseQty() * subproducts.get(j).getAfterDiscount();

                        totalPrice = (float) (totalPrice + lastLineTotalValue);
                        products.put(prod);

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }
                try {
                    // The same array object is put again after each product, so the key always
                    // ends up holding the full array.
                    cartJson.put("PItems", products);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {

        }


        /*Submit call*/
        try {
            if (tempCartList != null) {
                submitCart(cartJson.toString());
            }

        } catch (Exception e) {
        }


        // Runs right after the request is queued, so the footer shows totals from storage before
        // the promo prices arrive.
        updateTotals();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("fragmentCall--", "onDestroyCartFragment");
    }

    public interface CartCountListener {
        void onCartCountChanged(int cartCount);
    }

    @Override
    public void onClick(View v) {
        // Both the checkout bar and the back paths rely on view ids, so a new clickable view needs
        // its own case here.
        switch (v.getId()) {
            case R.id.llCheckout:
                // The size counts stored products, including ones whose lines may all be zero.
                if (tempCartList.size() > 0) {
                    if (NetworkUtils.isConnected(getActivity())) {
                        // totalAmount comes from the last updateTotals run. Example: 99.50 shows
                        // the minimum-order alert and 100.00 opens CheckoutFragment.
                        if (totalAmount >= 100) {

                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            Fragment fragment = new CheckoutFragment();
                            fragmentTransaction.replace(R.id.fragment_container, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Alert");
                            builder.setMessage("Minimum Order Price should be " + getResources().getString(R.string.Rs) + "100");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Alert");
                        builder.setMessage("Kindly check your Internet Connection.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }

                } else {
                    Toast.makeText(getActivity(), "Please add products to cart", Toast.LENGTH_SHORT).show();
                }
                break;
            // There is no break here, so the back button falls through to the toolbar case and
            // both open HomeFragment.
            case R.id.backBtn:

            case R.id.toolbar:
                try {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new HomeFragment();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
        }
    }

    /**
     * Binds each displayList row to its promo price in productDetails at the same position. Each
     * quantity change or delete is written to PreferenceHelper, and then the badge and the
     * fragment's totals are refreshed.
     */
    public class CartAdapter extends BaseAdapter {


        Context context;
        private List<PromoPrice> productDetails;
        private List<Product> displayList;
        private final PreferenceHelper storage;
        /**
         * Working copy of the stored cart, reloaded from storage before most reads and writes.
         */
        private List<Product> tempList;
        private final Menu menu;
        private final CartFragment cartFragment;
        CartFragment.CartCountListener countListener;

        /**
         * tempList starts as a new empty list and is filled on the first getView.
         */
        public CartAdapter(Context ctx, List<PromoPrice> productDetails, List<Product> cartList, List<Product> temp, Menu menu, CartFragment cartFragment) {
            context = ctx;
            this.displayList = cartList;
            storage = new PreferenceHelper(ctx);
            tempList = new ArrayList<>();
            this.menu = menu;
            this.cartFragment = cartFragment;
            this.productDetails = productDetails;
            // The context must be the activity implementing CartCountListener, or this cast
            // throws.
            countListener = (CartFragment.CartCountListener) ctx;
        }

        @Override
        public int getCount() {

            return displayList.size();
        }

        @Override
        public Object getItem(int position) {

            return displayList.get(position);
        }

        @Override
        public long getItemId(int position) {

            // indexOf matches through equals, so the id is the position of the first equal row and
            // can differ from position when rows compare equal.
            return displayList.indexOf(getItem(position));
        }

        private class ViewHolder {
            public ImageView productImage;
            public ImageView minusButton;
            public ImageView addButton;
            public ImageView deleteButton;
            TT0144M_7 titleText;
            TT0142M_5 quantityText, weightText, rupeesText, totalRsText;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;


            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // New rows are inflated once and their views cached in a ViewHolder kept as the tag,
            // and recycled rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_mycart_item,
                        parent, false);
                holder = new ViewHolder();
                holder.deleteButton = convertView.findViewById(R.id.imgDelete);
                holder.titleText = convertView.findViewById(R.id.txtTitle);
                holder.weightText = convertView.findViewById(R.id.txt_weight);
                holder.rupeesText = convertView.findViewById(R.id.txt_rupees);
                holder.minusButton = convertView.findViewById(R.id.imgMinus);
                holder.addButton = convertView.findViewById(R.id.imgAdd);
                holder.quantityText = convertView.findViewById(R.id.txtQuantity);
                holder.productImage = convertView.findViewById(R.id.imgPrduct);
                holder.totalRsText = convertView.findViewById(R.id.txtTotalRs);
                TextView month = convertView.findViewById(R.id.txtMonth);
                TextView date = convertView.findViewById(R.id.txtDate);
                TT0142M_5 off = convertView.findViewById(R.id.txtOffer);
                LinearLayout llOff = convertView.findViewById(R.id.llOff);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            // Recycled rows may carry disabled buttons from another row, so both buttons are
            // re-enabled on every bind.
            holder.addButton.setEnabled(true);
            holder.addButton.setClickable(true);
            holder.minusButton.setEnabled(true);
            holder.minusButton.setClickable(true);

            // Storage is read again on every bind, so addOrUpdateItem sees an empty tempList only
            // when the stored cart is empty.
            if (tempList != null) {
                tempList.clear();
                tempList.addAll(storage.getAllProducts(context));
            }
            Log.d("CartAdapter", tempList.size() + "=====.tempArraylist====" + tempList.toString());
            final Product product = (Product) getItem(position);

            holder.titleText.setText(product.getName() + "");

            // Each row product holds a single subproduct, so index 0 is always the row's line.
            holder.quantityText.setText(product.getSubproducts().get(0).getWeightWiseQty() + "");
            if (product.getSubproducts().get(0).getWeight() != null) {
                holder.weightText.setText(product.getSubproducts().get(0).getWeight() + "");
            }
            // Needs productDetails to be at least as long as displayList, because the price is
            // looked up by the row's position.
            holder.rupeesText.setText(getResources().getString(R.string.Rs) + " " + productDetails.get(position).getPromoPrice());
            // The stored image path is appended to a fixed host string.
            String imageUrl = "http://app.example" + product.getImage();

            //for Loading images by using Glide Library
            Glide.with(context).load(imageUrl)

                    .apply(new RequestOptions().placeholder(R.drawable.noimage_gavchibhaji)
                            .error(R.drawable.noimage_gavchibhaji)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .dontAnimate().dontTransform()
                    )
                    .into(holder.productImage);

            // The listener is set again on every bind, so it always captures the current position.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                    alertBuilder.setTitle("Remove item");
                    alertBuilder.setCancelable(false);
                    alertBuilder.setMessage("Are you sure you wish to remove this item?");
                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The commit is asynchronous, so removeItem below updates storage
                            // before the new CartFragment builds its view from it.
                            Fragment newFragment = new CartFragment();
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_container, newFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                            removeItem(displayList.get(position));

                        }
                    });
                    alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertBuilder.show();

                }
            });

            //get rate using get index 0 product id if bydefault weight selected
            holder.totalRsText.setText(getResources().getString(R.string.Rs) + " " + String.format("%.2f", (Double.parseDouble(productDetails.get(position).getPromoPrice()) * product.getSubproducts().get(0).getWeightWiseQty())));
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.addButton.setClickable(true);
                    holder.addButton.setEnabled(true);
                    holder.minusButton.setEnabled(true);
                    holder.minusButton.setClickable(true);
                    // The new quantity is checked against the subproduct's stock before anything
                    // is saved.
                    int quantity = product.getSubproducts().get(0).getWeightWiseQty() + 1;

                    // Example: qty 4 with stock 4 gives 5 > 4, so a toast is shown and the add
                    // button is disabled until the next bind.
                    if (quantity > product.getSubproducts().get(0).getStock()) {
                        Toast.makeText(context, "Sorry ,You can\u2019t add more of this item.", Toast.LENGTH_SHORT).show();
                        holder.addButton.setClickable(false);
                        holder.addButton.setEnabled(false);

                    } else {

                        holder.addButton.setClickable(true);
                        holder.addButton.setEnabled(true);
                        holder.quantityText.setText(String.valueOf(quantity));
                        // This changes the shared Subproduct held by the row, and addOrUpdateItem
                        // then copies the new quantity into storage.
                        product.getSubproducts().get(0).setWeightWiseQty(quantity);
                        addOrUpdateItem(product, product.getSubproducts().get(0));

                        holder.totalRsText.setText(getResources().getString(R.string.Rs) + " " + String.format("%.2f", (Double.parseDouble(productDetails.get(position).getPromoPrice())) * product.getSubproducts().get(0).getWeightWiseQty()));


                    }


                }
            });


            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.addButton.setEnabled(true);
                    holder.addButton.setClickable(true);
                    holder.minusButton.setEnabled(true);
                    holder.minusButton.setClickable(true);
                    int quantity = 0;
                    // A quantity of 1 or less leaves quantity at 0.
                    if ((product.getSubproducts().get(0).getWeightWiseQty() > 1)) {

                        quantity = product.getSubproducts().get(0).getWeightWiseQty() - 1;
                    }


                    // At zero only the minus button is disabled and nothing is saved, so a row can
                    // drop to zero only through the delete button. Example: qty 3 becomes 2 and is
                    // saved, but qty 1 stays at 1.
                    if (quantity == 0) {
                        holder.minusButton.setEnabled(false);
                        holder.minusButton.setClickable(false);

                    } else {
                        holder.addButton.setClickable(true);
                        holder.addButton.setEnabled(true);
                        holder.quantityText.setText(String.valueOf(quantity));
                        product.getSubproducts().get(0).setWeightWiseQty(quantity);
                        updateItemQuantity(product, product.getSubproducts().get(0));

                        holder.totalRsText.setText(getResources().getString(R.string.Rs) + " " + String.format("%.2f", (Double.parseDouble(productDetails.get(position).getPromoPrice())) * product.getSubproducts().get(0).getWeightWiseQty()));
                        // Rebinds all rows, which also re-enables the buttons and reloads
                        // tempList.
                        notifyDataSetChanged();
                    }


                }
            });

            return convertView;

        }


        /**
         * Writes a row's new quantity into the stored cart. When storage is empty it stores the
         * row product itself. Otherwise it sets the quantity on the stored subproduct with the
         * same id under the matching product, and appends the row product if no stored product has
         * its id. In every case the badge and totals are refreshed afterwards.
         */
        private void addOrUpdateItem(Product product, Subproduct subproduct) {
            if (tempList != null) {
                if (tempList.size() > 0) {
                    tempList.clear();
                    tempList = storage.getAllProducts(context);

                    Log.d("CartAdapter", "SIZE-- " + tempList.size());
                    Log.d("CartAdapter", "tempProductList-- " + tempList.toString());

                    // check if already added
                    for (int i = 0; i < tempList.size(); i++) {


                        //product id test
                        if (tempList.get(i).getId() == subproduct.getProductId()) {
                            Log.d("CartAdapter", "PRODUCT SAME " + tempList.get(i).getId() + subproduct.getProductId());

                            List<Subproduct> updateProductItem = product.getSubproducts();


                            List<Subproduct> sublist = tempList.get(i).getSubproducts();

                            for (int j = 0; j < sublist.size(); j++) {

                                // Only the subproduct with the same id is updated, and other
                                // weights of the same product keep their quantities.
                                if (subproduct.getId() == sublist.get(j).getId()) {
                                    Log.d("CartAdapter", "UPDATE PRODUCT WITH QUANTITY: " + updateProductItem.get(0).getWeightWiseQty());
                                    sublist.get(j).setWeightWiseQty(updateProductItem.get(0).getWeightWiseQty());
                                }
                            }
                        } else {


                            //IF PRODUCT NOT IN PREFENCRENCE>> THEN ADD PRODUCT
                            if (!containsProductId(tempList, subproduct.getProductId())) {
                                this.tempList.add(product);
                            } else {
                                Log.d("CartAdapter", "DO NOTHING");

                            }

                        }

                    }
                } else {

                    /*PRODUCT NOT IN PREFRENCE THEN ADD FIRST PRODUCT*/
                    this.tempList.add(product);
                    Log.d("CartAdapter", "ADD FIRST PRODUCT " + tempList.size());
                }

                // Saved whether or not any entry matched, so a call with no match still rewrites
                // the same list.
                storage.saveAllProducts(context, tempList);
            }

            // update cart number
            refreshCartBadge();

        }


        /**
         * Drops the row, sets its stored subproduct quantity to 0, prunes the stored list with
         * removeZeroStockProducts and saves it. The count sent to the listener is the fragment's
         * product snapshot size, not the line count that updateTotals computes.
         */
        private void removeItem(Product product) {
            displayList.remove(product);
            cartCountText.setText("" + tempCartList.size());
            tempList.clear();
            tempList = storage.getAllProducts(context);
            // Pruning, saving and notifying run once for each stored product inside this loop, so
            // an empty stored cart saves nothing and skips notifyDataSetChanged.
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getId() == product.getId()) {

                    List<Subproduct> subproducts = product.getSubproducts();

                    List<Subproduct> storedSubproducts = tempList.get(i).getSubproducts();
                    for (int j = 0; j < storedSubproducts.size(); j++) {
                        // The row holds one subproduct, so its id at index 0 picks the stored line
                        // to zero.
                        if (storedSubproducts.get(j).getId() == subproducts.get(0).getId()) {
                            Log.d("CartAdapter", "UPDATE PRODUCT and set 0 qty");
                            storedSubproducts.get(j).setWeightWiseQty(0);
                        }
                    }

                }

                storage.removeZeroStockProducts(tempList);

                // Save
                storage.saveAllProducts(context, tempList);
                notifyDataSetChanged();

            }
            countListener.onCartCountChanged(tempCartList.size());

        }

        /**
         * Copies a row's lowered quantity into the matching stored subproduct. It never adds
         * products, then prunes and saves the list and refreshes the badge and totals.
         */
        private void updateItemQuantity(Product product, Subproduct subproduct) {

            tempList.clear();
            tempList = storage.getAllProducts(context);
            Log.d("CartAdapter", "templist size" + tempList.size());
            if (tempList != null) {
                if (tempList.size() > 0) {
                    for (int i = 0; i < tempList.size(); i++) {


                        // Stored products that do not match are left untouched and only logged.
                        if (tempList.get(i).getId() == subproduct.getProductId()) {

                            List<Subproduct> updateProductItem = product.getSubproducts();
                            List<Subproduct> sublist = tempList.get(i).getSubproducts();

                            for (int j = 0; j < sublist.size(); j++) {

                                if (subproduct.getId() == sublist.get(j).getId()) {
                                    Log.d("CartAdapter", "UPDATE PRODUCT WITH QUANTITY: " + updateProductItem.get(0).getWeightWiseQty());
                                    sublist.get(j).setWeightWiseQty(updateProductItem.get(0).getWeightWiseQty());

                                }
                            }


                        } else {
                            Log.d("CartAdapter", "NO ANOTHER PRODUCT ");
                        }

                    }

                } else {
                    Log.d("CartAdapter", "NO QUANTITY ");
                }

                // Pruning runs before the save so the stored list is written already filtered.
                storage.removeZeroStockProducts(tempList);

                Log.d("CartAdapter", "SET IN PREFENCE PRODUCT list - " + tempList.size());
                storage.saveAllProducts(context, tempList);
            }

            // update cart number
            refreshCartBadge();

        }


        /**
         * Shows the total number of units across all stored subproducts on the toolbar cart item,
         * for example quantities 2 and 3 show 5. It then refreshes the fragment's footer.
         */
        private void refreshCartBadge() {
            try {
                //update cart count number on actionbar
                MenuItem cartMenuItem = menu.findItem(R.id.action_cart);
                // The badge layout is set as the action view again on each call, so the count view
                // is looked up afresh every time.
                MenuItemCompat.setActionView(cartMenuItem, R.layout.bage_count_set);
                RelativeLayout badgeLayout = (RelativeLayout) MenuItemCompat.getActionView(cartMenuItem);
                TextView countText = badgeLayout.findViewById(R.id.actionbar_notifcation_textview);
                int sum = 0;
                // tempList is never null at this point in the shown paths, so this branch mainly
                // guards the reload below.
                if (tempList != null) {
                    countText.setVisibility(View.VISIBLE);
                    tempList = storage.getAllProducts(context);
                    Log.d("CartAdapter", "tempArraylist.size()" + tempList.size());
                    if (tempList.size() > 0) {


                        for (int position = 0; position < tempList.size(); position++) {

                            Product productData = tempList.get(position);
                            if (productData.getSubproducts() != null) {
                                int itemQuantity = 0;
                                for (int j = 0; j < productData.getSubproducts().size(); j++) {
                                    itemQuantity += productData.getSubproducts().get(j).getWeightWiseQty();
                                }
                                sum += itemQuantity;
                            }
                            Log.d("CartAdapter", "tempArraylist.size()sum " + sum);
                            String count = sum + "";
                            // The text is set on each pass, so it ends with the full sum after the
                            // last product.
                            countText.setText(count);
                        }
                    } else {
                        countText.setText("0");
                        countText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    countText.setVisibility(View.INVISIBLE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // update totals too
            cartFragment.updateTotals();

        }

        /**
         * Returns true when any product in the list has the given id, stopping at the first match.
         */
        public boolean containsProductId(List<Product> tempProductList, long itemId) {
            return tempProductList.stream().filter(o -> o.getId() == itemId).findFirst().isPresent();
        }
    }


}
