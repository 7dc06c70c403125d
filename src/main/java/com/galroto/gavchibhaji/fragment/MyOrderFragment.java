/*
 * Shows the current user's past orders in a list and opens a detail screen for a tapped order.
 * onCreateView sets up the shared toolbar, reads the cart and the user key from PreferenceHelper,
 * then either shows a no-orders alert (empty key) or, when a connection exists, calls callService.
 * callService fetches the order list with Retrofit, fills myOrderList, binds it through
 * OrderAdapter and reports the count to the host activity through OrderCountListener. The host
 * activity must implement that interface, because onCreateView casts it, and the menu captured in
 * onCreateOptionsMenu is handed to the adapter when the response arrives.
 */
package com.galroto.gavchibhaji.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galroto.gavchibhaji.Controller;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.adapter.OrderAdapter;
import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.network.ConnectionDetector;
import com.galroto.gavchibhaji.network.NetworkUtils;
import com.galroto.gavchibhaji.model.Order;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Also acts as the click listener for the back button and the toolbar logo text, both handled in
 * onClick.
 */
public class MyOrderFragment extends Fragment implements View.OnClickListener {

    private Toolbar toolbar;
    private Menu menu;
    private PreferenceHelper preferenceHelper;
    /**
     * Shows the order count from the last successful response, or "0" when the service returns an
     * empty list.
     */
    TextView badgeCounter;
    ConnectionDetector connectionDetector;
    /**
     * userSkey is the key sent to the order service; sourceKey holds the "key" argument read in
     * onResume.
     */
    private String userSkey, sourceKey;
    private ProgressDialog progressDialog;

    /**
     * Filled from the service response and passed to OrderAdapter as the same instance, so a list
     * row position indexes straight into it on item click.
     */
    private List<Order> myOrderList;
    private ListView myOrderListView;
    private ImageView backBtn;
    /**
     * Set by casting the host activity in onCreateView, so the activity must implement
     * OrderCountListener or that cast throws ClassCastException.
     */
    OrderCountListener orderCountListener;
    TextView toolbarLogoTextView;
    ImageView firstToolbarIcon, secondToolbarIcon;

    /**
     * Read from preferences in onCreateView and used only to set the cart badge in
     * onCreateOptionsMenu.
     */
    private ArrayList<Product> cartProducts;


    /**
     * Only a "key" argument of "fromsubmit" triggers getFragmentManager().popBackStack() on resume. Any other value does
     * nothing. A bundle without "key" leaves sourceKey null, and the resulting exception is caught
     * and ignored.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            Bundle bundle = getArguments();

            if (bundle != null) {
                sourceKey = bundle.getString("key");

                if(sourceKey.equalsIgnoreCase("fromsubmit")){
                    if (getFragmentManager() != null) {
                        Log.d("GetMyOrderFragment", "---");
                        getFragmentManager().popBackStack();
                    }
                }
            } else {
                Log.d("GetMyOrderFragment", "bundle is null");
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without this call the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        // Stores the string "false" in the shared AppFlags.askBeforeExit each time this fragment
        // is created.
        AppFlags.askBeforeExit = "false";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first drops items already in the menu, so inflating R.menu.main does not add a
        // second copy of each item.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main, menu);

        final MenuItem cartItem = menu.findItem(R.id.action_cart);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem wishlistItem = menu.findItem(R.id.action_wishlist);
        // Only the cart item stays visible on this screen; wishlist and search are hidden.
        wishlistItem.setVisible(false);
        searchItem.setVisible(false);

        if (cartItem == menu.findItem(R.id.action_cart)) {
            // Swaps the cart item's view for the bage_count_set layout, which carries the badge
            // TextView looked up below.
            MenuItemCompat.setActionView(cartItem, R.layout.bage_count_set);
            RelativeLayout cartActionView = (RelativeLayout) MenuItemCompat.getActionView(cartItem);
            // Kept so callService can pass it to OrderAdapter once orders arrive.
            this.menu = menu;
            cartItem.setVisible(true);
            TextView notificationTextView = cartActionView.findViewById(R.id.actionbar_notifcation_textview);

            // The badge text is set only for a non-empty cart, e.g. three saved products give "3";
            // a null or empty cart leaves the layout's own text.
            if (cartProducts != null) {

                if (cartProducts.size() > 0) {
                    Log.d("GetMyOrderFragment", "CART selected===tempProductList.size()===" + cartProducts.size());
                    notificationTextView.setText("" + cartProducts.size());
                }
            }

            // A view keeps one click listener, so each setOnClickListener call here replaces the
            // one before.
            cartItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("GetMyOrderFragment", "action_cart selected======");
                    cartItem.setVisible(true);
                }
            });

            cartItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.performIdentifierAction(cartItem.getItemId(), 0);
                }
            });

            cartItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(cartItem);
                    Toast.makeText(getActivity(), "click on menu", Toast.LENGTH_SHORT).show();
                }
            });

            cartItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.performIdentifierAction(cartItem.getItemId(), 0);
                }
            });

            // Being set last, this listener is the one cart taps reach: it swaps in CartFragment.
            MenuItemCompat.getActionView(cartItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No addToBackStack here, so Back from the cart does not return to this list.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, new CartFragment());
                    fragmentTransaction.commit();
                }
            });
        } else if (cartItem == menu.findItem(R.id.action_search)) {
            cartItem.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    private ImageView searchImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_myorder, container, false);

        // The toolbar belongs to the activity layout and is looked up only when the activity has a
        // support action bar set.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            toolbar = activity.findViewById(R.id.toolbar);
        }
        ImageView toolbarLogoImageView = toolbar.findViewById(R.id.iv_logo);
        secondToolbarIcon = toolbar.findViewById(R.id.ivTest2);
        firstToolbarIcon = toolbar.findViewById(R.id.ivTest1);
        searchImageView = toolbar.findViewById(R.id.ivSearch);
        // Hides the toolbar icons that other screens use; ivTest1 keeps its space (INVISIBLE)
        // while the others collapse (GONE).
        firstToolbarIcon.setVisibility(View.INVISIBLE);
        secondToolbarIcon.setVisibility(View.GONE);
        searchImageView.setVisibility(View.GONE);

        // NetworkUtils is initialised with the activity before the connection check below.
        NetworkUtils.init(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        // A new empty list each time the view is created; returning from the detail screen
        // recreates the view, so the list is rebuilt and fetched again.
        myOrderList = new ArrayList<>();
        Controller appController = (Controller) getActivity().getApplicationContext();

        myOrderListView = rootView.findViewById(R.id.listMyOrder);
        badgeCounter = rootView.findViewById(R.id.txtCartCount);
        backBtn = rootView.findViewById(R.id.backBtn);
        toolbarLogoTextView = toolbar.findViewById(R.id.tvLogo);

        preferenceHelper = new PreferenceHelper(getActivity());
        // Loaded here so the cart badge in onCreateOptionsMenu has the saved products to count.
        cartProducts = preferenceHelper.getAllProducts(getContext());
        orderCountListener = (OrderCountListener) getActivity();

        backBtn.setOnClickListener(this);
        toolbarLogoTextView.setOnClickListener(this);

        // A "GUEST" sign-in reads USER_SKEY; otherwise the saved PREF_USER_MODAL user's skey is
        // used, falling back to USER_SKEY when no user object is stored.
        String signInAs = preferenceHelper.getString(getActivity(), "SIGNINAS_");

        if (signInAs != null && signInAs.equalsIgnoreCase("GUEST")) {
            userSkey = preferenceHelper.getString(getContext(), "USER_SKEY");
            Log.d("GetMyOrderFragment", "guestskey");
        } else {
            if (PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") == null) {
                userSkey = preferenceHelper.getString(getContext(), "USER_SKEY");
            } else {
                userSkey = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getSkey();
                Log.d("GetMyOrderFragment", "preferenceHelperSKEY===");

            }
        }

        // An empty key means no orders can be fetched, so the service is not called; the alert's
        // OK pops the back stack to leave this screen.
        if (userSkey.length() == 0) {
            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
            alert.setTitle("Welcome");
            alert.setMessage("You have no orders placed. ");

            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStack();
                            dialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alert.show();
        } else {
            // The order request is only made with a connection; otherwise the detector's
            // no-connection alert is shown and the list stays empty.
            if (connectionDetector.isConnected()) {
                callService(userSkey);
            } else {
                connectionDetector.showNoConnectionAlert();
            }
        }

        myOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because the adapter was built from this same list, so position n is the
                // nth order from the response.
                Order order = myOrderList.get(position);

                Fragment orderDetailFragment = new OrderDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("orderId", order.getOrderNumber());
                // The cast to Serializable holds only if getSuborders returns a Serializable list
                // type; otherwise it throws ClassCastException.
                bundle.putSerializable("myOrder", (Serializable) order.getSuborders());
                bundle.putString("OrderStatus", order.getOrderStatus());

                bundle.putString("Discount", order.getDiscount());
                bundle.putString("Shipingcharges", order.getShippingCharges());
                bundle.putString("GrandTotal", order.getGrandTotal());
                bundle.putString("OrderTotal", order.getOrderTotal());
                bundle.putString("TotalBeforeDiscount", order.getTotalBeforeDiscount());
                bundle.putString("ActDiscount", order.getActDiscount());
                bundle.putString("PromoCodeType", order.getPromoCodeType());

                // The detail fragment reads each value back by these exact keys, so renaming a key
                // here breaks the lookup there.
                bundle.putString("deliveryCharge", order.getDeliveryCharges());

                orderDetailFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, orderDetailFragment);
                // Added to the back stack so Back from the detail screen returns to this list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both the back button and the logo text open HomeFragment on the back stack; any failure
        // is only printed.
        switch (v.getId()) {
            case R.id.backBtn:
                try {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, new HomeFragment());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvLogo:
                try {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, new HomeFragment());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    private void callService(String skey) {
        // A modal, non-cancelable progress dialog stays until onResponse or onFailure dismisses
        // it, so every callback path must call dismiss.
        progressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Loading your ordered products...", true);
        progressDialog.setCancelable(false);
        progressDialog.onStart();

        // A new Retrofit instance with a Gson converter is built on every call to map the JSON
        // reply into Order objects.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("https://app.shop.example/ShopAPI.asmx/");
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = retrofitBuilder.build();

        ApiService apiService = retrofit.create(ApiService.class);

        Log.d("GetMyOrderFragment", "callService==========");

        // The request runs asynchronously through enqueue, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch views directly.
        Call<List<Order>> call = apiService.getUserOrderDetails(skey);

        call.enqueue(new Callback<List<Order>>() {
            @Override
            public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {
                progressDialog.dismiss();

                // A null body or a message of "Internal Server Error" is treated as an error; the
                // dialog shows the HTTP message and OK pops the back stack.
                if (response.body() == null || response.message().equalsIgnoreCase("Internal Server Error")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("Error");
                    alertDialogBuilder.setMessage("" + response.message());
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (getFragmentManager() != null) {
                                    getFragmentManager().popBackStack();
                                    dialog.cancel();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alertDialogBuilder.show();
                } else {
                    // addAll appends to the list created in onCreateView, so one response fills an
                    // empty list.
                    myOrderList.addAll(response.body());

                    if (myOrderList.size() > 0) {
                        Log.d("GetMyOrderFragment", "myOrders" + myOrderList.toString());
                        // The same count goes to the badge and to the host activity, e.g. four
                        // orders set "4" and call onCountChanged(4).
                        badgeCounter.setText("" + myOrderList.size());
                        orderCountListener.onCountChanged(myOrderList.size());
                        // The adapter gets the menu captured in onCreateOptionsMenu along with the
                        // order list.
                        OrderAdapter orderAdapter = new OrderAdapter(getActivity(), menu, myOrderList);
                        myOrderListView.setAdapter(orderAdapter);
                    } else {
                        // This alert cannot be dismissed by tapping outside it. The user must
                        // press OK, which runs getFragmentManager().popBackStack().
                        badgeCounter.setText("0");
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("Oops");
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage("You have no orders placed. Please go through our products");
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (getFragmentManager() != null) {
                                        Log.d("GetMyOrderFragment", "---");
                                        getFragmentManager().popBackStack();
                                        dialog.cancel();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        alertDialogBuilder.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Order>> call, Throwable t) {
                Log.d("GetMyOrderFragment", "------------failure" + t.getMessage());
                progressDialog.dismiss();

                // Every failure, such as a timeout or a refused connection, shows the error dialog.
                    try {
                        // Unlike the onResponse error path, both buttons here only dismiss the
                        // dialog and the user stays on this screen.
                        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("Error");
                        alertDialogBuilder.setMessage("Something went wrong.Please try after sometime");
                        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                        alertDialogBuilder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks cart and search as handled by this fragment; any other item returns
        // false so the activity can handle it.
        switch (item.getItemId()) {
            case R.id.action_cart:
                Log.d("GetMyOrderFragment", "onOptionsItemSelected action_cart");

                // This replaces any click listener already on the cart's action view, so after
                // this runs taps on that view only log.
                item.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("GetMyOrderFragment", "onOptionsItemSelected CART");

                    }
                });

                return true;

            case R.id.action_search:
                Log.d("GetMyOrderFragment", "onOptionsItemSelected searchLyt.setVisibility");
                // Selecting search hides the search item again.
                item.setVisible(false);
                return true;

            default:
                break;
        }

        return false;
    }

    /**
     * Implemented by the host activity, which receives the number of orders after a non-empty
     * response.
     */
    public interface OrderCountListener {
        void onCountChanged(int orderCount);
    }
}
