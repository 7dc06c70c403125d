/*
 * Shows one past order's lines and price breakdown from the fragment arguments, and lets the user
 * either copy the order into the locally stored cart or ask the server to cancel it. onCreateView
 * reads the argument bundle, fills the price labels, picks which button row to show from the order
 * status, and resolves the user key before handing the lines to OrderDetailAdapter. onClick opens
 * a confirmation dialog for each action. Repeating turns each order line into a Product with one
 * Subproduct and saves it through PreferenceHelper. Cancelling posts the key and order number with
 * Volley and pops the back stack when the reply reports success. The click handlers read
 * orderItems, orderNumber, userSkey and preferenceHelper, which are set in onCreateView, so they
 * depend on the view having been created first.
 */
package com.galroto.gavchibhaji.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galroto.gavchibhaji.Controller;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.adapter.OrderDetailAdapter;
import com.galroto.gavchibhaji.fonttextview.TT0142M_5;
import com.galroto.gavchibhaji.fonttextview.TT0144M_7;
import com.galroto.gavchibhaji.model.Order;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.model.Subproduct;
import com.galroto.gavchibhaji.model.UserAccount;
import com.galroto.gavchibhaji.utils.PreferenceHelper;
import com.galroto.gavchibhaji.utils.RequestQueueManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves the back button, the toolbar title and the repeat and cancel buttons,
 * telling them apart by view id.
 */
public class OrderDetailFragment extends Fragment implements View.OnClickListener{
    /**
     * Rebuilt on each repeat from the stored cart plus the converted order lines, then written
     * back in full.
     */
    private ArrayList<Product> cartItems;
    /**
     * Order total plus delivery charge when one was passed, shown as the after-total. For example,
     * "450" and "30" give 480.0, displayed as "480.00".
     */
    float amountPayable;
    /**
     * Kept between view creations. onCreateView removes an old instance from its parent before a
     * new one replaces it.
     */
    View rootView;
    private Toolbar toolbar;
    ImageView secondToolbarIcon;
    ImageView firstToolbarIcon;
    private ImageView searchIcon;

    private ListView orderItemsList;

    private TT0144M_7 orderIdHeading;
    private TT0142M_5 orderIdText;

    private TT0142M_5 orderTotalText;
    private TT0142M_5 discountText;
    private TT0142M_5 orderTotalAfterText;
    private TT0142M_5 shippingChargesText;
    private TextView grandTotalText;
    private TT0142M_5 chargeText;
    private LinearLayout actionsLayout;
    private LinearLayout completedLayout;
    private String userSkey;
    /**
     * Order lines from the "myOrder" argument. The same list goes to the adapter and, on repeat,
     * to addItemsToCart.
     */
    private List<Order.OrderItem> orderItems;
    private Menu menu;
    private PreferenceHelper preferenceHelper;
    /**
     * orderNumber is both displayed and sent as OrderNumber when cancelling. orderStatus decides
     * which button row is visible and is passed to the adapter.
     */
    private String orderNumber,orderStatus;
    private TT0142M_5 repeatButton,cancelButton;
    private TT0142M_5 repeatButton1;

    private ImageView backButton;
    TextView toolbarTitle;
    /**
     * The amount fields hold the bundle text as received. Only the totals and the delivery charge
     * are parsed for arithmetic, while shipping charges and grand total are shown verbatim.
     */
    private String discount;
    private String orderTotal;
    private String totalBeforeDiscount;
    private String promoCodeType;
    private String deliveryCharge;
    private String shippingCharges;
    private String grandTotal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);

    }



    /**
     * The menu is cleared before the main menu is inflated, so entries added earlier are not
     * repeated. Cart, search and wishlist stay hidden on this screen. Without a stored user object,
     * as for a guest, the user name stays empty.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main, menu);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem wishlistItem = menu.findItem(R.id.action_wishlist);
        wishlistItem.setVisible(false);
        searchItem.setVisible(false);
        cartItem.setVisible(false);
        UserAccount userAccount = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL");
        String userName = "";
        if(userAccount != null && userAccount.getFirstName() != null && userAccount.getFirstName().length() > 0){
            userName = userAccount.getFirstName();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    @SuppressLint("LongLogTag")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        // A view left from an earlier call is detached from its old parent, and the field is then
        // reassigned to a freshly inflated layout.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_myorder_detail,

                container, false);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // The toolbar is looked up only when a support action bar exists. The lookups that follow
        // call methods on toolbar, so this screen needs it set here.
        if (appCompatActivity.getSupportActionBar() != null) {
            toolbar = appCompatActivity.findViewById(R.id.toolbar);
        }
        ImageView logo = toolbar.findViewById(R.id.iv_logo);
        firstToolbarIcon = toolbar.findViewById(R.id.ivTest1);
        secondToolbarIcon = toolbar.findViewById(R.id.ivTest2);
        searchIcon = toolbar.findViewById(R.id.ivSearch);
        // These icons belong to the activity's shared toolbar. INVISIBLE keeps their space in the
        // layout, while GONE removes the search icon's space.
        firstToolbarIcon.setVisibility(View.INVISIBLE);
        secondToolbarIcon.setVisibility(View.INVISIBLE);
        searchIcon.setVisibility(View.GONE);
        // Without arguments the list stays empty. With a bundle it is replaced by the serialized
        // list.
        orderItems = new ArrayList<Order.OrderItem>();
        Bundle bundle = getArguments();
        if (bundle != null) {

            // Unchecked cast, so the "myOrder" entry must actually hold Order.OrderItem objects.
            orderItems = (List<Order.OrderItem>) bundle.getSerializable("myOrder");
            orderNumber = bundle.getString("orderId");
            orderStatus = bundle.getString("OrderStatus");
            discount = bundle.getString("Discount");
            orderTotal = bundle.getString("OrderTotal");
            totalBeforeDiscount = bundle.getString("TotalBeforeDiscount");
            String actDiscount = bundle.getString("ActDiscount");
            promoCodeType = bundle.getString("PromoCodeType");
            deliveryCharge = bundle.getString("deliveryCharge");
            shippingCharges = bundle.getString("Shipingcharges");
            grandTotal = bundle.getString("GrandTotal");


        }

        // OrderTotal and TotalBeforeDiscount must be present and numeric. Double.parseDouble
        // throws on null or on non-numeric text, so the view would not be created.
        double orderTotalValue = Double.parseDouble(orderTotal);
        double totalBeforeDiscountValue = Double.parseDouble(totalBeforeDiscount);
        Controller appController = (Controller) getActivity().getApplicationContext();

        orderItemsList = rootView.findViewById(R.id.listMyOrder_Detail);
        backButton = rootView.findViewById(R.id.backBtn);
        toolbarTitle= toolbar.findViewById(R.id.tvLogo);
        orderIdText = rootView.findViewById(R.id.orderID);
        preferenceHelper = new PreferenceHelper(getActivity());
        repeatButton = rootView.findViewById(R.id.imgRepeat);
        repeatButton1 = rootView.findViewById(R.id.imgRepeat1);
        cancelButton = rootView.findViewById(R.id.imgCancel);
        orderIdHeading = rootView.findViewById(R.id.tvOrderIdHead);
        orderTotalText = rootView.findViewById(R.id.tvOrderTotal);
        discountText = rootView.findViewById(R.id.tvDis);
        orderTotalAfterText = rootView.findViewById(R.id.tvOrderTotalAfter);
        shippingChargesText = rootView.findViewById(R.id.tv_Shipingcharges);
        grandTotalText = rootView.findViewById(R.id.tv_GrandTotal);
        chargeText = rootView.findViewById(R.id.tvCharge);
        actionsLayout = rootView.findViewById(R.id.llOrder1);
        completedLayout = rootView.findViewById(R.id.llOrder2);

        // completed or customer-cancelled orders only offer repeating
        if(orderStatus.equalsIgnoreCase("Cancelled by Customer") || orderStatus.equalsIgnoreCase("Completed")){
            actionsLayout.setVisibility(View.GONE);
            completedLayout.setVisibility(View.VISIBLE);
        }else{
            // Every other status shows the action row instead. The match ignores case, so
            // "COMPLETED" counts as completed.
            actionsLayout.setVisibility(View.VISIBLE);
            completedLayout.setVisibility(View.GONE);
        }


        // All five views share this fragment as their listener, so each needs a matching case in
        // onClick to react.
        backButton.setOnClickListener(this);
        toolbarTitle.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        repeatButton1.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        orderIdText.setText(orderNumber);
        orderIdHeading.setText("ORDERID : " + orderNumber);
         // The pre-discount total is shown with two decimals. For example, "500" displays as the
         // rupee string, a tab and "500.00".
         orderTotalText.setText( getResources().getString(R.string.Rs)+"\t"+String.format("%.2f",totalBeforeDiscountValue));


        // A discount given as Java null or as the text "null" shows zero. With a value, type "%"
        // shows for example "10 %", while "rs" or any other type shows it as a rupee amount.
        // promoCodeType must be non-null whenever a discount is present.
        if(discount != null && !discount.equalsIgnoreCase("null")) {
            if(promoCodeType.equalsIgnoreCase("rs")) {
                discountText.setText(getResources().getString(R.string.Rs) + "\t" + discount);
            }else if(promoCodeType.equalsIgnoreCase("%")) {
                discountText.setText(discount + " %");
            }else{
                discountText.setText(getResources().getString(R.string.Rs) + "\t" + discount);
            }
        }
        else {
            discountText.setText(getResources().getString(R.string.Rs) + "\t0.00");
        }

        // Both strings must parse as floats. Without a delivery charge, the after-total equals the
        // order total alone, for example "450" shows "450.00".
        if(deliveryCharge!=null) {
            chargeText.setText(getResources().getString(R.string.Rs) + "\t" + deliveryCharge);
            amountPayable = Float.parseFloat(orderTotal) + Float.parseFloat(deliveryCharge);
        }else{
            chargeText.setText(getResources().getString(R.string.Rs) + "\t0.00");
            amountPayable = Float.parseFloat(orderTotal) ;
        }
        Log.i("Shipingcharges",shippingCharges);
        Log.i("GrandTotal",grandTotal);
        orderTotalAfterText.setText(getResources().getString(R.string.Rs) + "\t" + String.format("%.2f", amountPayable));

        // Unlike the totals above, shipping charges and grand total are shown exactly as the
        // bundle gave them, with no reformatting.
        shippingChargesText.setText(getResources().getString(R.string.Rs)+" "+shippingCharges);
        grandTotalText.setText(getResources().getString(R.string.Rs)+" "+grandTotal);

        // Because && binds tighter than ||, the plain "USER_SKEY" preference is used for a GUEST
        // sign-in or whenever no user object is stored. Otherwise the key comes from the stored
        // user object.
        String signInAs = preferenceHelper.getString(getActivity(), "SIGNINAS_");
        if(signInAs !=null && signInAs.equalsIgnoreCase("GUEST") || PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") == null) {
            userSkey = preferenceHelper.getString(getContext(), "USER_SKEY");
        } else {
            userSkey = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getSkey();
            Log.d("GetMyOrderFragment_Detail", "preferenceHelperSKEY loaded");
        }

        // An empty key shows a dialog whose OK pops back. No adapter is set in that case, so the
        // list stays empty.
        if ((userSkey.length() == 0)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Welcome");
            alert.setMessage("You have no orders placed.");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStack();
                            dialog.cancel();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alert.show();
        } else {
            // The adapter also receives the key, order number and status.
            OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(getActivity(),menu,orderItems,userSkey,orderNumber,orderStatus);
          orderItemsList.setAdapter(orderDetailAdapter);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // Both repeat buttons, one in each row, open the same dialog. setCancelable(false)
            // means only OK or CANCEL can close it.
            case R.id.imgRepeat:
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Repeat Order");
                alert.setCancelable(false);
                alert.setMessage("Are you sure you want to repeat this order?");
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        // The dialog is closed first, and then every line of the order is appended
                        // to the stored cart.
                        addItemsToCart(orderItems);

                    }
                });

                alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                alert.show();

                break;

            case R.id.imgRepeat1:
                AlertDialog.Builder alert1 = new AlertDialog.Builder(getActivity());
                alert1.setTitle("Repeat Order");
                alert1.setCancelable(false);
                alert1.setMessage("Are you sure you want to repeat this order?");
                alert1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        addItemsToCart(orderItems);

                    }
                });

                alert1.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                alert1.show();

                break;


            // The order is cancelled only after OK. The request runs asynchronously, so the dialog
            // is already gone when the reply arrives.
            case R.id.imgCancel:
                AlertDialog.Builder cancelAlert = new AlertDialog.Builder(getActivity());
                cancelAlert.setTitle("Cancel order");
                cancelAlert.setCancelable(false);
                cancelAlert.setMessage("Are you sure you want to cancel this order?");
                cancelAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        cancelOrder();

                    }
                });

                cancelAlert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                cancelAlert.show();
                break;

            // Pops this fragment off the back stack. Any exception is printed and otherwise
            // ignored.
            case R.id.backBtn:
                try {
                    if (getFragmentManager() != null)
                        getFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Replaces the fragment container with a new HomeFragment on the back stack, so
            // pressing back returns to this order.
            case R.id.tvLogo:
                try {
                    FragmentTransaction transactionLogo = getActivity().getSupportFragmentManager().beginTransaction();
                    transactionLogo.replace(R.id.fragment_container, new HomeFragment());
                    transactionLogo.addToBackStack(null);
                    transactionLogo.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }
    }

    /**
     * Existing cart entries are kept and the order lines are added after them without checking for
     * matches. The toast shows once all lines are saved.
     */
    private void addItemsToCart(List<Order.OrderItem> orderItems) {
        ArrayList<Product> productList = preferenceHelper.getAllProducts(getActivity());
        // A missing stored cart starts as a new empty list.
        cartItems = productList == null ? new ArrayList<>() : preferenceHelper.getAllProducts(getActivity());


        // An empty order adds nothing, but the cart is still saved and the toast still shown.
        for(int i=0; i<orderItems.size(); i++){
            Product product = toCartItem(orderItems.get(i));
            cartItems.add(product);
        }

        preferenceHelper.saveAllProducts(getActivity(), cartItems);


        Toast.makeText(getActivity(), "Order repeated successfully.Please check the cart.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each order line becomes a Product carrying exactly one Subproduct, which stands for the
     * ordered variant identified by getProductDetailsId.
     */
    private Product toCartItem(Order.OrderItem item){
         Product  product = new Product();
        product.setCategoryId(item.getCategoryId());
        product.setCategory(item.getCategory());
        product.setId(item.getProductId());
        product.setName(item.getName());
        product.setCategory(item.getCategory());
        product.setProductCode(item.getProductCode());
        product.setDescription(item.getDescription());
        product.setShortDescription(item.getShortDescription());
        product.setBrandName(item.getBrand());
        product.setImage(item.getImage());
        product.setThumbnailUrl(item.getThumbnailUrl());
        List<Subproduct> subproducts = new ArrayList<>();
         Subproduct subProduct = new Subproduct();
         subProduct.setId(item.getProductDetailsId());
         // A stored quantity of 0 becomes 1, so a repeated line always carries at least one unit.
         subProduct.setWeightWiseQty(item.getQuantity() == 0 ? 1 : item.getQuantity());
         // The cart item id joins the two ids as text. For example, product 12 with details 3
         // gives "123".
         subProduct.setCartItemId(item.getProductId() +"" + item.getProductDetailsId());
         subProduct.setWeight(item.getWeight());
         // Stock must parse as a number. Otherwise the exception leaves this method
         // before addItemsToCart saves anything, so the stored cart stays as it was.
         subProduct.setPrice(item.getPrice());
         // The after-discount price is set to the plain price, so the cart entry keeps no discount
         // from the original order.
         subProduct.setAfterDiscount(item.getPrice());
         subProduct.setMrp(item.getMrp());
         subProduct.setProductId(item.getProductId());
         subProduct.setStock(Integer.parseInt(item.getStock()));
         subproducts.add(subProduct);
        product.setSubproducts(subproducts);
        return product;
    }

    /**
     * Posts the form fields skey and OrderNumber. The reply must be a JSON array of objects. Each
     * object whose "status" equals "True", ignoring case, shows the toast and pops the back stack.
     * Any other status, or an object without one, changes nothing.
     */
    public void cancelOrder() {

        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://app.store.example/GBAPI.asmx/CancelOrder",


                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Text that is not a JSON array, or an element that is not an object,
                            // ends in the JSONException handler below, which only logs.
                            JSONArray statusArray = new JSONArray(response);
                            for (int k = 0; k < statusArray.length(); k++) {
                                JSONObject json = statusArray.getJSONObject(k);
                                if (json.has("status")) {
                                    String status = json.getString("status");

                                    if (status.equalsIgnoreCase("True")) {

                                        Toast toast = Toast.makeText(getActivity(), "Your order has been cancelled successfully.", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        try {
                                            if (getFragmentManager() != null)
                                                getFragmentManager().popBackStack();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("volly res exception", e.getMessage());
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        try {
                            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                            alert.setTitle("Error");
                            alert.setMessage("Something went wrong.Please try after sometime.");
                            alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                            alert.setIcon(android.R.drawable.ic_dialog_alert);
                            alert.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }) {

            @Override

            protected Map<String, String> getParams() {

                Map<String, String> params = new Hashtable<String, String>();
                params.put("skey", userSkey);
                params.put("OrderNumber", orderNumber);
                return params;
            }

        };

        // Uses a 60,000 ms timeout, one retry and the default backoff multiplier, so a slow server
        // may receive the request twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueueManager.getInstance(getActivity()).getRequestQueue();
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(stringRequest);

    }


    @SuppressLint("LongLogTag")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:
                Log.d("GetMyOrderFragment_Detail", "onOptionsItemSelected searchLyt.setVisibility");
                item.setVisible(false);
                return true;
            case R.id.action_cart:
                Log.d("GetMyOrderFragment_Detail", "onOptionsItemSelected action_cart");
                View cartIcon = item.getActionView();
                cartIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Log.d("GetMyOrderFragment_Detail", "onOptionsItemSelected CART");

                    }
                });
                return true;





            // Returning false reports the item as unhandled here.
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
