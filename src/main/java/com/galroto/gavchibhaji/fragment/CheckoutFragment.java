/*
 * Runs the checkout screen: it totals the stored cart, prefills the delivery form, checks the
 * pincode and promo code with the server, and submits the order. onCreateView does the setup in a
 * fixed order: bind views, resolve the sign-in mode and session key, fetch the saved address for
 * signed-in users, build the PItems JSON and subtotal from the cart, then request the delivery
 * charge. After that, the text watchers and the single onClick handler drive everything. They
 * share state through fields such as pincodeValid, subTotal, totalWithDelivery, discountedTotal
 * and deliveryCharge, which later calls read. Every network reply arrives asynchronously and
 * updates views from its callback, and a confirmed order clears the cart and opens
 * OrderConfirmationFragment.
 */
package com.galroto.gavchibhaji.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galroto.gavchibhaji.Controller;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.network.NetworkUtils;
import com.galroto.gavchibhaji.fonttextview.TT0142M_5;
import com.galroto.gavchibhaji.fonttextview.TT0144M_7;
import com.galroto.gavchibhaji.model.CustomerAddress;
import com.galroto.gavchibhaji.model.Coupon;
import com.galroto.gavchibhaji.model.OperationStatus;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.model.StatusResponse;
import com.galroto.gavchibhaji.model.Subproduct;
import com.galroto.gavchibhaji.model.UserAccount;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;
import com.galroto.gavchibhaji.utils.RequestQueueManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One onClick method serves the Apply, Next and Back views, because bindViews registers this
 * fragment as their listener.
 */
public class CheckoutFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept as a field so that onPause can pass the same request to the queue's cancelAll.
     */
    StringRequest deliveryChargeRequest;
    RequestQueue requestQueue;
    EditText stateEdit;
    /**
     * Static, so every instance of this fragment shares the values. When Next is pressed, a value
     * of exactly 0.0 counts as unset and is replaced by the stored area coordinate.
     */
    private static double latitude, longitude;
    private String selectedDate = "", addressLine1, addressLine2, addressLine3, mobileNumber,
            areaId, promoCode, cityName;
    /**
     * promoTotal holds either the subtotal as text or the total returned by a successful promo
     * check. referralCode stays empty and is sent that way with the guest order.
     */
    String promoTotal, referralCode = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z]+";
    private TT0144M_7 productHeaderText, nextButton, applyButton;
    private String pincode, userName, userPhone, email, deviceId, fullAddress;
    private ArrayList<Product> cartItems;
    private JSONObject productJson;
    /**
     * discountedTotal stays empty until a promo succeeds. Both order methods treat the empty value
     * as "no promo" and fill it from subTotal before sending.
     */
    private String productDetails, freeDeliveryLimit, deliveryCharge, discountValue, discountedTotal = "", deliveryMessage, deviceLatitude, deviceLongitude, deliveryArea, areaName;
    /**
     * subTotal is the sum of quantity × after-discount price over the cart lines, and cartTotal is
     * a copy of it. The delivery-charge logic compares cartTotal against the free-delivery limit.
     */
    private float subTotal, cartTotal;
    /**
     * Cart total plus any delivery charge. When the server rejects a promo code, the total view is
     * reset to this value.
     */
    private float totalWithDelivery;
    private double itemTotal;
    /**
     * Gate for placing an order. The pincode watcher and validatePincode update it, and the Next
     * handler reads it after every other field has passed.
     */
    private boolean pincodeValid;
    private EditText nameEdit, addressLine1Edit, addressLine2Edit, pincodeEdit, roadNameEdit,
            addressLine3Edit, phoneEdit, promoCodeEdit, emailEdit, cityEdit, mainCity;
    EditText deliveryInstructionEdit;
    private PreferenceHelper prefs;
    private Controller appController;
    private ProgressDialog progressDialog;
    private ImageView backButton, searchIcon;
    private TT0142M_5 subTotalView, discount1View, discount2View, deliveryChargeView, totalView, deliveryDayText;
    /**
     * Static, so the inflated view outlives a single fragment instance. onCreateView therefore
     * detaches any earlier copy from its old parent before inflating a new one.
     */
    private static View rootView;
    private String deliveryInstruction, sessionKey;
    private String selectedTimeSlot = "";
    String signInMode;
    ImageView firstToolbarIcon, secondToolbarIcon;
    private Toolbar toolbar;
    /**
     * Counts priced sub-product lines with a nonzero quantity, not distinct products, so one
     * product bought in two weights counts as 2.
     */
    private int productCount = 0;

    /**
     * The host activity, cast in onCreateView. After an order it is told the cart count is now 0.
     */
    CartChangeListener cartListener;

    public CheckoutFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu, and the shared menu
        // items would stay visible on this screen.
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            Location location = savedInstanceState.getParcelable("location");
        }
    }

    /**
     * Must run after rootView is inflated and after prefs is set, because it reads DELIVERY_DAY
     * through prefs. On the first pass prefs comes from onAttach, since onCreateView only
     * recreates it later.
     */
    private void bindViews() {
        stateEdit = rootView.findViewById(R.id.txtStateM);
        productHeaderText = rootView.findViewById(R.id.txtProduct);
        nameEdit = rootView.findViewById(R.id.txtName);
        addressLine1Edit = rootView.findViewById(R.id.txtAddrLine1);
        addressLine2Edit = rootView.findViewById(R.id.txtAddrLine2);
        roadNameEdit = rootView.findViewById(R.id.checkout_road_ame);
        phoneEdit = rootView.findViewById(R.id.txtPhoneNo);
        pincodeEdit = rootView.findViewById(R.id.txtPinCode);
        addressLine3Edit = rootView.findViewById(R.id.txtAddrLine3);
        promoCodeEdit = rootView.findViewById(R.id.txtPromocode);
        emailEdit = rootView.findViewById(R.id.etEmail);
        nextButton = rootView.findViewById(R.id.txtNext);
        cityEdit = rootView.findViewById(R.id.etCity);
        deliveryInstructionEdit = rootView.findViewById(R.id.deliveryinstruction);
        backButton = rootView.findViewById(R.id.backBtn);
        subTotalView = rootView.findViewById(R.id.tvSubTotal);
        discount1View = rootView.findViewById(R.id.tvDis1);
        discount2View = rootView.findViewById(R.id.tvDis2);
        deliveryChargeView = rootView.findViewById(R.id.tvDeliCha);
        totalView = rootView.findViewById(R.id.tvTotal);
        LinearLayout llDis1 = rootView.findViewById(R.id.llDis1);
        LinearLayout llDis2 = rootView.findViewById(R.id.llDis2);
        applyButton = rootView.findViewById(R.id.txtApply);
        deliveryDayText = rootView.findViewById(R.id.tvDeliveyDay);
        mainCity = rootView.findViewById(R.id.etmainCity);
        // The stored delivery day is shown exactly as saved. A missing key shows whatever
        // prefs.getString returns.
        String deliveryDay = prefs.getString(getActivity(), "DELIVERY_DAY");
        deliveryDayText.setText(deliveryDay);

        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // The font asset loads on every view creation, and only the listed input fields get it.
        // Other views keep the typeface of their own classes.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/tt0142m_5.ttf");
        stateEdit.setTypeface(typeface);
        nameEdit.setTypeface(typeface);
        addressLine1Edit.setTypeface(typeface);
        addressLine2Edit.setTypeface(typeface);
        roadNameEdit.setTypeface(typeface);
        phoneEdit.setTypeface(typeface);
        pincodeEdit.setTypeface(typeface);
        addressLine3Edit.setTypeface(typeface);
        promoCodeEdit.setTypeface(typeface);
    }

    /**
     * Both bounds are exclusive. With min 9 and max 11, only x = 10 returns true.
     */
    public static boolean isInRange(int x, int min, int max) {
        if (x > min && x < max)
            return true;
        else
            return false;
    }

    /**
     * Counts digits only, after removing every non-digit. "98765-43210" has 10 digits and passes.
     * "+91 98765 43210" has 12 digits and fails, as does any 9-digit number.
     */
    private boolean validateMobile(String number) {
        Log.d("MyCheckoutFragmnet", "validateNumber====" + number);
        String digits = number.replaceAll("[^0-9]", "");
        Log.i("mobile number length-", String.valueOf(digits.length()));
        if ((!isInRange(digits.length(), 9, 11)))
            return false;
        else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MyCheckoutFragmnet", "ONRESUME");
    }

    /**
     * Loads preferences and the cart as soon as the fragment attaches, so bindViews has a prefs
     * object. Any exception is only printed, which leaves prefs null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            prefs = new PreferenceHelper(getActivity());
            cartItems = prefs.getAllProducts(getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Hides search, cart and wishlist on this screen. It inflates R.menu.main itself, so the items
     * exist before they are hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items added by the activity or earlier fragments, so inflating R.menu.main does
        // not produce duplicates.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem cartItem = menu.findItem(R.id.action_cart);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem wishListItem = menu.findItem(R.id.action_wishlist);
        searchItem.setVisible(false);
        cartItem.setVisible(false);
        wishListItem.setVisible(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the static view left by an earlier instance is
        // removed from its container first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // Inflation errors are swallowed. In that case rootView keeps whatever it held before, and
        // the bindViews call below works on that view.
        try {
            rootView = inflater.inflate(R.layout.activity_checkoutscreen_new, container, false);

        } catch (InflateException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppFlags.askBeforeExit = "false";
        // Starts as true. Any edit to the pin field that does not produce six digits sets it to
        // false until the server accepts a pincode.
        pincodeValid = true;
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        bindViews();
        if (activity.getSupportActionBar() != null) {
            // The toolbar comes from the activity's layout, not the fragment's. The icon lookups
            // below depend on this assignment.
            toolbar = activity.findViewById(R.id.toolbar);
        }
        ImageView imageView = toolbar.findViewById(R.id.iv_logo);
        firstToolbarIcon = toolbar.findViewById(R.id.ivTest1);
        secondToolbarIcon = toolbar.findViewById(R.id.ivTest2);
        searchIcon = toolbar.findViewById(R.id.ivSearch);

        firstToolbarIcon.setVisibility(View.VISIBLE);
        secondToolbarIcon.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.GONE);

        NetworkUtils.hideKeyboard(getActivity());
        // Applies to the calling thread, which is the main thread here. Disk reads and writes,
        // such as the preference lookups that follow, are only logged and not blocked.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                .detectDiskWrites()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);

        // Process-wide. Leaked SQLite cursors and unclosed closeables are only reported in the
        // log.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build());
        // Read through the prefs object created in onAttach. The null check on signInMode below
        // lets a missing mode fall through to the signed-in branch.
        signInMode = prefs.getString(getActivity(), "SIGNINAS_");
        appController = (Controller) getActivity().getApplicationContext();
        prefs = new PreferenceHelper(getActivity());
        // The host activity must implement CartChangeListener. Otherwise this cast throws
        // ClassCastException as soon as the view is created.
        cartListener = (CartChangeListener) getActivity();

        // The session key comes from the stored user object when there is one. Otherwise the loose
        // USER_SKEY preference is used, which a guest order reply writes.
        if (PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null) {
            sessionKey = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getSkey();
            Log.d("MyCheckoutFragmnet", "preferenceHelperSKEY===");
        } else {
            sessionKey = prefs.getString(getContext(), "USER_SKEY");
            Log.d("MyCheckoutFragmnet", "preferenceHelperSKEYUserKey===");
        }
        // Guests fill the form by hand. Any other mode, null included, triggers a fetch of the
        // saved address when the device is online.
        if (signInMode != null && signInMode.equalsIgnoreCase("GUEST")) {
            nameEdit.setClickable(true);
            nameEdit.setFocusable(true);
        } else {
            nameEdit.setClickable(true);
            nameEdit.setFocusable(true);
            if (NetworkUtils.isConnected(getActivity())) {
                fetchUserDetails();
            } else
                Toast.makeText(getActivity(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show();

        }

        // Rebuilt on each view creation, so the order always reflects the cart as it is stored
        // right now.
        productJson = new JSONObject();

        // The cart is reloaded from preferences here, so changes made after onAttach are picked
        // up.
        cartItems = new ArrayList<>();
        if (cartItems != null) {
            cartItems.clear();
            cartItems.addAll(prefs.getAllProducts(getActivity()));
        }
        JSONArray products = new JSONArray();
        subTotal = 0;
        itemTotal = 0;
        // Each cart product holds sub-products, which are weight or size variants. Only variants
        // with a nonzero WeightWiseQty become order lines.
        for (int itemIdx = 0; itemIdx < cartItems.size(); itemIdx++) {
            List<Subproduct> subproducts = cartItems.get(itemIdx).getSubproducts();
            for (int subIdx = 0; subIdx < subproducts.size(); subIdx++) {
                if (subproducts.get(subIdx).getWeightWiseQty() != 0) {
                    JSONObject subObject = new JSONObject();
                    try {
                        subObject.put("Pid", subproducts.get(subIdx).getProductId());
                        subObject.put("SPid", subproducts.get(subIdx).getId());
                        // PPrice carries getPrice, while the subtotal below uses getAfterDiscount.
                        // For a discounted variant, the price sent in the JSON and the local total
                        // can therefore differ.
                        subObject.put("PPrice", subproducts.get(subIdx).getPrice());
                        subObject.put("PQty", subproducts.get(subIdx).getWeightWiseQty());
                        /**calculate total Rs of product**/
                        itemTotal = subproducts.get(subIdx).getWeightWiseQty() * subproducts.get(subIdx).getAfterDiscount();
                        subTotal += itemTotal;
                        products.put(subObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // The same array is stored again after every product. The final put leaves PItems
                // holding every line, and an empty cart leaves productJson without a PItems key.
                productJson.put("PItems", products);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d("MyCheckoutFragmnet", "productMainObject==" + productJson.toString());
        // The starting total is the cart alone. fetchDeliveryCharge adds the charge later, once
        // the server replies.
        cartTotal = subTotal;
        totalWithDelivery = cartTotal;
        productCount = products.length();
        // Example: three lines totalling 250 produce "CHECKOUT 3 PRODUCT TOTAL", a tab, the
        // currency string, a tab, and "250.00".
        String txtProduct = "CHECKOUT " + productCount + " PRODUCT TOTAL \t" + getResources().getString(R.string.Rs) + "\t" + String.format("%.2f", cartTotal);
        productHeaderText.setText(txtProduct);


        if (prefs.getString(getActivity(), "SIGNINAS_").equalsIgnoreCase("GUEST")) {
            userPhone = "";
            email = "";
        } else {
            // For signed-in users, the name field starts with the stored first name.
            // fetchUserDetails may replace it when the address reply arrives.
            if (PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null) {
                UserAccount userAccount = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL");
                if ((!phoneEdit.getText().toString().equalsIgnoreCase("") || !phoneEdit.getText().toString().equalsIgnoreCase(null)))
                    nameEdit.setText("" + userAccount.getFirstName());
            }
            if (PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null)
                userPhone = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getPhoneNo();
            else
                userPhone = "";
            if (PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null)
                email = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getEmail();
            else
                email = "";
            // Prefilling the email here lets isEmailInvalid check it when Next is pressed. Guests
            // get an empty field.
            emailEdit.setText(email);
        }
        // City, main city and area come from the location the user chose earlier. The area is
        // written into the third address line only when it is non-empty.
        cityEdit.setText(prefs.getString(getActivity(), "PREF_SEL_CITY"));
        mainCity.setText(prefs.getString(getActivity(), "MAIN_CITY"));
        if (prefs.getString(getActivity(), "PREF_SEL_AREA") != null && prefs.getString(getActivity(), "PREF_SEL_AREA").length() > 0)
            addressLine3Edit.setText("" + prefs.getString(getActivity(), "PREF_SEL_AREA"));
        subTotalView.setText(getResources().getString(R.string.Rs) + "\t" + String.format("%.2f", cartTotal));

        // The delivery charge and grand total are filled only after the server answers. When
        // offline, those views keep their layout text and totalWithDelivery equals the cart total.
        if (NetworkUtils.isConnected(getActivity()))
            fetchDeliveryCharge();

        discount2View.setText(getResources().getString(R.string.Rs) + "\t" + "0.00");
        // Any edit to the phone number enables Next again. The invalid-mobile path and the network
        // callbacks also set it back to enabled.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nextButton.setEnabled(true);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setText calls also fire this watcher. A pincode prefilled by fetchUserDetails is
        // therefore checked with the server without the user typing anything.
        pincodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A complete pincode has six digits
                if (s.length() == 6) {
                    // Exceptions from starting the pincode check are caught and reported with the
                    // same connection toast as the offline case.
                    try {
                        if (NetworkUtils.isConnected(getActivity()))
                            validatePincode();
                        else{
                            Log.i("selectedflag---", pincodeValid+ "--noconn");
                            Toast.makeText(getActivity(), "There seems to be some issue.Kindly check your Internet Connection.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Log.i("selectedflag---", pincodeValid+ "--incatch");
                        Toast.makeText(getActivity(), "There seems to be some issue.Kindly check your Internet Connection.",
                                Toast.LENGTH_SHORT).show();
                    }
                } else{
                    // Any length other than six, including a shorter edit to a pin that had
                    // already passed, blocks Next until a full pincode is checked again.
                    pincodeValid=false;
                    Log.i("selectedflag---", pincodeValid+ "--nolengthmatch");
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }

    /**
     * Prefills the delivery form from the first saved address of the signed-in user. Its session
     * key is resolved in onCreateView before this runs.
     */
    public void fetchUserDetails() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://app.shop.example/GBAPI.asmx/").addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<List<CustomerAddress>> call = apiService.getUserAddress(sessionKey);

        call.enqueue(new Callback<List<CustomerAddress>>() {
            @Override
            public void onResponse(Call<List<CustomerAddress>> call, Response<List<CustomerAddress>> response) {
                // A null body or an "Internal Server Error" status message goes to the error
                // dialog. An empty list returns quietly and leaves the form as it was.
                if (response.body() != null && !response.message().equalsIgnoreCase("Internal Server Error")) {
                    if (!response.body().isEmpty()) {
                        final List<CustomerAddress> customerAddress = response.body();
                        // Only the first address is used. Name, address and landmark are cleared
                        // when null, and left untouched when they are only blank or the text
                        // "null".
                        if (response.body().get(0).getName() != null) {
                            if (!isBlank(response.body().get(0).getName().toString())) {
                                nameEdit.setText(customerAddress.get(0).getName().toString());
                            }
                        } else {
                            nameEdit.setText("");
                        }
                        if (response.body().get(0).getAddress() != null) {
                            if (!isBlank(response.body().get(0).getAddress().toString())) {
                                addressLine1Edit.setText(customerAddress.get(0).getAddress().toString());
                            }
                        } else {
                            addressLine1Edit.setText("");
                        }
                        if (response.body().get(0).getLandmark() != null) {
                            if (!isBlank(response.body().get(0).getLandmark().toString())) {
                                addressLine2Edit.setText(customerAddress.get(0).getLandmark().toString());
                            }
                        } else {
                            addressLine2Edit.setText("");
                        }
                        // Road name is the reverse case: a null value leaves the field as it was,
                        // and a blank value clears it.
                        if (response.body().get(0).getRoadName() != null) {
                            if (!isBlank(response.body().get(0).getRoadName().toString())) {
                                roadNameEdit.setText(customerAddress.get(0).getRoadName().toString());
                            } else {
                                roadNameEdit.setText("");
                            }
                        }
                        if (response.body().get(0).getPhoneNo() != null && !isBlank(response.body().get(0).getPhoneNo()))
                            phoneEdit.setText(customerAddress.get(0).getPhoneNo());
                        if (response.body().get(0).getState() != null && !isBlank(response.body().get(0).getState().toString())) {
                            stateEdit.setText(customerAddress.get(0).getState().toString());
                        }
                        if (response.body().get(0).getPinCode() != null && !isBlank(response.body().get(0).getPinCode().toString())) {
                            // Writing the pincode triggers the pincode watcher. A six-digit value
                            // then starts validatePincode on its own.
                            pincodeEdit.setText(customerAddress.get(0).getPinCode().toString());
                        }
                    }

                } else {


                    // The dialog shows the HTTP status message, which can be empty. Nothing in the
                    // form changes.
                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("" + response.message());
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                        }
                    });

                    // Showing Alert Message
                    alertDialog.show();

                }


            }

            @Override
            public void onFailure(Call<List<CustomerAddress>> call, Throwable t) {

                Log.d("MyCheckoutFragmnet", "------------failure" + t.getMessage());
                // The dialog appears only when the failure has no message. Failures that carry a
                // message are logged and nothing else.
                if (t.getMessage() == null) {
                    try {
                        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app
                                .AlertDialog.Builder(getActivity());
                        alertDialog.setTitle("Error");
                        alertDialog.setMessage("Something went wrong.Please try after sometime");
                        alertDialog.setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }

                                });

                        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                        alertDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }

            }
        });
    }

    /**
     * Asks the server whether the typed pincode is served and records the answer in pincodeValid
     * and pincode. The keyboard is hidden first, so the dialogs below are not covered.
     */
    public void validatePincode() {
        NetworkUtils.hideKeyboard(getActivity());
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://app.shop.example/GBAPI.asmx/").addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        ApiService apiService = retrofit.create(ApiService.class);
        // The trimmed text is sent, but on success the untrimmed text is stored in pincode.
        Call<List<StatusResponse>> call = apiService.checkPincode(pincodeEdit.getText().toString().trim());

        call.enqueue(new Callback<List<StatusResponse>>() {
            @Override
            public void onResponse(Call<List<StatusResponse>> call, Response<List<StatusResponse>> response) {
                // An empty or missing reply is treated as a rejection. Calling onFailure with a
                // bare Throwable, whose message is null, shows the generic error dialog.
                if (response.body() == null || response.body().isEmpty()) {
                    pincodeValid = false;
                    pincode = "";
                    onFailure(call, new Throwable());
                    return;
                }
                Log.i("pincod", response.body().get(0).getStatus());
                // Only the status "true" (any case) accepts the pincode. Every other status clears
                // pincode and shows the invalid-pin dialog.
                if (response.body().get(0).getStatus().equalsIgnoreCase("true")) {
                    pincodeValid = true;
                    pincode = pincodeEdit.getText().toString();
                    Log.i("selectedflag---", pincodeValid+ "--- aftersuccess");

                } else if (response.body().get(0).getStatus().equalsIgnoreCase("Invalid Pincode")) {
                    pincodeValid = false;
                    pincode = "";
                    showInvalidPinDialog();

                } else {
                    pincodeValid = false;
                    pincode = "";
                    showInvalidPinDialog();
                }

            }

            @Override
            public void onFailure(Call<List<StatusResponse>> call, Throwable t) {
                Log.d("MyCheckoutFragmnet", "------------failure" + t.getMessage());
                // As in fetchUserDetails, the dialog appears only for a failure with no message.
                // pincodeValid keeps its last value, which is false because the watcher set it
                // before this call.
                if (t.getMessage() == null) {
                    try {
                        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app
                                .AlertDialog.Builder(getActivity());
                        alertDialog.setTitle("Error");
                        alertDialog.setMessage("Something went wrong.Please try after sometime");
                        alertDialog.setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }

                                });

                        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                        alertDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Tells the user the pincode is not served. The OK button only cancels the dialog, so the user
     * has to edit the pin field to try again.
     */
    private void showInvalidPinDialog() {
        try {
            Log.i("selectedflag---", pincodeValid + "--afterfail");

            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app
                    .AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            alertDialog.setTitle("Invalid pin");
            alertDialog.setMessage(getResources().getString(R.string.invalid_pin));
            alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.create().show();
        } catch (Exception ex) {
            // If building or showing the dialog throws, the same message falls back to a short
            // toast.
            ex.printStackTrace();
            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_pin), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtApply:
                NetworkUtils.hideKeyboard(getActivity());
                promoCode = promoCodeEdit.getText().toString();
                // Both checks test for an empty field. Text made only of spaces counts as a promo
                // code.
                if (promoCodeEdit.getText().toString().length() == 0 && promoCodeEdit.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter the promocode", Toast.LENGTH_SHORT).show();
                } else {
                    // Guests and signed-in users go to different promo endpoints. Both need a
                    // phone number first, because it is sent with the code.
                    if (signInMode != null && signInMode.equalsIgnoreCase("GUEST")) {
                        if (!phoneEdit.getText().toString().isEmpty()) {
                            applyPromoCodeForGuest();
                        } else
                            Toast.makeText(getActivity(), "Please enter the mobile number.", Toast.LENGTH_SHORT).show();
                    } else {

                        if (!phoneEdit.getText().toString().isEmpty()) {
                            applyPromoCode();
                        } else
                            Toast.makeText(getActivity(), "Please enter the mobile number.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.txtNext:
                NetworkUtils.hideKeyboard(getActivity());

                // Must be assigned before isEmailInvalid runs, since that method checks this field
                // and not the text box.
                email = emailEdit.getText().toString().trim();
                Log.i("selectedflag---", ""+pincodeValid);
                // The checks run in order and stop at the first failing field, so only one error
                // shows at a time. The name check ignores surrounding spaces; the other fields
                // only check for zero length.
                if (nameEdit.getText().toString().trim().equalsIgnoreCase("")) {
                    nameEdit.setError("Please enter Username");
                } else if (addressLine1Edit.getText().toString().length() == 0) {
                    addressLine1Edit.setError("Please enter address");
                } else if (addressLine2Edit.getText().toString().length() == 0) {
                    addressLine2Edit.setError("Please enter street or locality");
                } else if (addressLine3Edit.getText().toString().length() == 0) {
                    addressLine3Edit.setError("Please enter area or city");
                } else if (stateEdit.getText().toString().length() == 0) {
                    stateEdit.setError("Please enter state");
                } else if (isEmailInvalid()) {
                    emailEdit.setError("Please enter valid email");
                } else if (phoneEdit.getText().length() == 0) {
                    phoneEdit.setError("Please enter phone number");
                } else if (pincodeEdit.getText().toString().length() == 0) {
                    pincodeEdit.setError("Pincode can not be empty");
                } else if (pincodeValid) {
                    userName = nameEdit.getText().toString();
                    addressLine1 = addressLine1Edit.getText().toString();
                    addressLine2 = addressLine2Edit.getText().toString();
                    addressLine3 = addressLine3Edit.getText().toString();
                    mobileNumber = phoneEdit.getText().toString();
                    deliveryInstruction = deliveryInstructionEdit.getText().toString();
                    promoCode = promoCodeEdit.getText().toString();
                    // Sent as the device token with guest orders.
                    deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

                    // Area name and area id are read only when a stored area object exists.
                    // Otherwise they keep their earlier values, which may be null.
                    if (PreferenceHelper.getAreaObject(getActivity(), "PREF_MODAL_AREA") != null) {
                        areaName = PreferenceHelper.getAreaObject(getActivity(), "PREF_MODAL_AREA").getAreaName();
                        areaId = prefs.getString(getActivity(), "PREF_SEL_AREA_ID");
                    }
                    cityName = prefs.getString(getActivity(), "PREF_SEL_CITY");
                    // A string snapshot of the cart JSON built in onCreateView. Cart edits made
                    // after the view was created are not in it.
                    productDetails = productJson.toString();
                    if (validateMobile(mobileNumber)) {

                        // The number is stored only after it passes the 10-digit check.
                        prefs.saveString(getActivity(), "MOBILE_NO", mobileNumber);
                        // Example: with latitude 0.0, deviceLatitude becomes the LATITUDE_AREA
                        // preference string. With latitude 18.5, it becomes "18.5".
                        if (latitude == 0.0)
                            deviceLatitude = (prefs.getString(getActivity(), "LATITUDE_AREA"));
                        else
                            deviceLatitude = latitude + "";
                        if (longitude == 0.0)
                            deviceLongitude = prefs.getString(getActivity(), "LONGITUDE_AREA");
                        else
                            deviceLongitude = longitude + "";

                        Log.i("nuberStore - ", prefs.getString(getActivity(), "NUMBER"));
                        // GUEST goes to the guest order and USER to the registered order. Any
                        // other mode, null included, also goes to the guest order.
                        if (signInMode != null && signInMode.equalsIgnoreCase("GUEST")) {
                            Log.i("ONEhit", "ONEhit");
                            Log.d("MyCheckoutFragmnet", "SERVICE FOR GUEST USER CALLED");

                            // Reset to the plain subtotal before each order. A promo total, if one
                            // was accepted, is carried in discountedTotal instead.
                            promoTotal = subTotal + "";
                            placeGuestOrder(productDetails);

                        } else if (signInMode != null && signInMode.equalsIgnoreCase("USER")) {
                            Log.i("TWOhit", "TWOhit");
                            Log.d("MyCheckoutFragmnet", "SERVICE FOR REGISTERED USER CALLED");

                            promoTotal = subTotal + "";
                            placeRegisteredOrder(productDetails);

                        } else {
                            Log.i("TTHREEhit", "TTHREEhit");
                            Log.d("MyCheckoutFragmnet", "FORCE SERVICE FOR GUEST USER CALLED ");

                            promoTotal = subTotal + "";
                            placeGuestOrder(productDetails);

                        }
                    } else {
                        // The phone field is cleared and Next is enabled again, so the user can
                        // type a new number straight away.
                        nextButton.setEnabled(true);
                        Toast.makeText(getActivity(), "Invalid mobile number", Toast.LENGTH_SHORT).show();
                        phoneEdit.setText("");
                    }
                }else{
                pincodeEdit.setError("We dont deliver to this area");
                }
                break;
            case R.id.backBtn:
                try {
                    // Returns to the previous screen. Exceptions from the fragment manager are
                    // caught and printed.
                    if (getFragmentManager() != null)
                        getFragmentManager().popBackStack();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Places a guest order from the fields collected in onClick. The progress dialog blocks the
     * screen until a reply or failure dismisses it.
     */
    private void placeGuestOrder(String productDetails) {

        // setCancelable(false) keeps the user from dismissing the wait dialog. Each callback below
        // dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Your order is being confirmed...", true);
        progressDialog.setCancelable(false);
        progressDialog.onStart();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://app.shop.example/GBAPI.asmx/").addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();
        ApiService apiService = retrofit.create(ApiService.class);
        // The two lines are joined with no separator. "12 Main Rd" and "Near Park" give "12 Main
        // RdNear Park".
        fullAddress = addressLine1 + addressLine2;

        Log.d("MyCheckoutFragmnet", "SERVICE=params==" + stateEdit.toString()
                + "1234" + userName + userPhone + email + mobileNumber + "android" + deviceId + addressLine1 + addressLine2 + addressLine3 + areaName + areaId + fullAddress + subTotal
                + selectedDate + selectedTimeSlot + productDetails + deviceLatitude + deviceLongitude);

        // With no promo applied, both totals fall back to the float subtotal as text. For example,
        // 250.0f becomes "250.0".
        if (discountedTotal == null || discountedTotal.equalsIgnoreCase("")) {
            discountedTotal = String.valueOf(subTotal);
            promoTotal = String.valueOf(subTotal);
        }

        Log.d("MyCheckoutFragmnet", "GuestData\n1234\n"
                + userName + "\n" + userPhone + "\n" + email + "\n" + mobileNumber + "\nandroid\n"
                + deviceId + "\n" + addressLine1 + "\n" + addressLine2 + "\n" + stateEdit.getText().toString()
                + "\n" + addressLine3 + "\n" + areaId + "\n" + fullAddress + "\n"
                + deviceLatitude + "\n" + deviceLongitude + "\n" + promoTotal
                + "\n" + selectedDate + "\n" + selectedTimeSlot + "\n" + productDetails
                + "\n" + promoCode);

        Log.d("MyCheckoutFragmnet", "skey- " + "1234" +
                "\nusername" + userName
                + "\npincode" + pincode
                + "\ndevicetoken" + deviceId + "\nselectedDateOld - " + selectedDate
                + "\nselectedTimeSlot - " + selectedTimeSlot
                + "\naddressLine1 - " + addressLine1 + "\naddressLine2 - " + addressLine2
                + "\nstatte - " + stateEdit.getText().toString() + "\naddressLine3 - " + addressLine3
                + "\nareaid - " + areaId + "\nlandmark " + fullAddress + "\nproductdetail - " + productDetails + "\nmobileNo - "
                + mobileNumber + "\npromo - "
                + promoCode + "\nemail - "
                + email + " sumtotal" + discountedTotal);
        String total;
        try {
            total = totalView.getText().toString().trim().split("\\s+")[1];
        } catch (Exception ex) {
        }
        // The reply status carries the order details as one string. Argument order follows the
        // ApiService method, so editing this list means matching that signature.
        Call<OperationStatus> call = apiService.addGuestUserDetailsWithOrder(
                "1234",
                userName, pincode,
                mobileNumber,
                "android", deviceId,
                addressLine1, addressLine2,
                stateEdit.getText().toString(), addressLine3,
                areaId, fullAddress,
                "0.0", "0.0",
                discountedTotal, selectedDate,
                selectedTimeSlot,
                productDetails,
                promoCode, email, referralCode,
                String.valueOf(subTotal));

        call.enqueue(new Callback<OperationStatus>() {
            @Override
            public void onResponse(Call<OperationStatus> call, Response<OperationStatus> response) {
                // The progress dialog is dismissed and Next enabled before the body is checked, so
                // even an unparsable reply frees the screen.
                progressDialog.dismiss();
                nextButton.setEnabled(true);
                if (response.body() != null && !response.message().equalsIgnoreCase("Internal Server Error")) {
                    Log.d("MyCheckoutFragmnet", "Response of order - guest");
                    OperationStatus status = response.body();
                    Log.d("MyCheckoutFragmnet", status.getStatus() + "res===" + status.toString());
                    if (status == null) {
                        Toast.makeText(getActivity(), "Invalid Key. Please try after sometime.",
                                Toast.LENGTH_SHORT).show();
                    } else if (status != null) {
                        String result = status.getStatus();
                        try {
                            // The order fields come back joined by "G5TOKEN"
                            String[] orderFields = result.split("G5TOKEN");
                            // A guest reply has seven fields in this order: session key, total,
                            // user name, delivery area, date, time slot and order number. Example:
                            // "sk1G5TOKEN250.00G5TOKENnameG5TOKENareaG5TOKENdateG5TOKENslotG5TOKEN1001"
                            // gives order number "1001".
                            String sKey = orderFields[0];
                            // The returned key is saved as USER_SKEY. When no stored user object
                            // exists, later session-key lookups use it.
                            prefs.saveString(getActivity(), "USER_SKEY", sKey);
                            String orderTotalRs = orderFields[1];
                            prefs.saveString(getActivity(), "USER_SORDER_TOTALRS", orderTotalRs);
                            String orderUserName = orderFields[2];
                            prefs.saveString(getActivity(), "USER_SORDER_USERNAME", orderUserName);
                            String orderDeliveryArea = orderFields[3];
                            prefs.saveString(getActivity(), "USER_SORDER_DELAREA", orderDeliveryArea);
                            String orderDeliveryDate = orderFields[4];
                            prefs.saveString(getActivity(), "USER_SORDER_DELDATE", orderDeliveryDate);
                            String orderDeliveryTime = orderFields[5];
                            prefs.saveString(getActivity(), "USER_SORDER_DELTIME", orderDeliveryTime);
                            String orderNo = orderFields[6];
                            prefs.saveString(getActivity(), "USER_SORDER_NO", orderNo);

                            Log.i("respnce_after_order---", "orderTotalRs : " + orderTotalRs + "\n" + "orderUserName : " + orderUserName + "\n" + "orderDeliveryArea : " + orderDeliveryArea + "\n" + "orderDeliveryDate : " + orderDeliveryDate + "\n" + "orderDeliveryTime : " + orderDeliveryTime + "\n" + "orderNo : " + orderNo);

                            String msg = "Your order is placed successfully.Your Order no is " + orderNo;
                            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                            alertDialog.setTitle("Order Confirmation");
                            // The user must press the button, because that handler clears the cart
                            // and moves on to the confirmation screen.
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage(msg);
                            alertDialog.setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            NetworkUtils.hideKeyboard(getActivity());
                                            // The whole back stack is popped first, so Back from
                                            // the confirmation screen does not return to this
                                            // checkout.
                                            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            dialog.dismiss();
                                            // The cart and app preferences are cleared only after
                                            // the user confirms. The listener then gets 0 so the
                                            // cart badge can reset.
                                            appController.clearCart();
                                            prefs.clearAppPrefs();
                                            cartListener.onCartCountChanged(0);
                                            String totalRs="";
                                            try {
                                                // The amount shown is the second
                                                // whitespace-separated token of the total view. With
                                                // a one-word currency string, "X\t260.00" gives
                                                // "260.00". A parse failure leaves it empty.
                                                totalRs = totalView.getText().toString().trim().split
                                                        ("\\s+")[1];
                                            }catch (Exception ex){}

                                            // The confirmation fragment replaces the shared
                                            // fragment_container and is added to the back stack.
                                            // Its arguments come from the server's reply, not from
                                            // this form.
                                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                            Fragment mFragment = new OrderConfirmationFragment();
                                            Bundle bundle = new Bundle();
                                            Log.d("MyCheckoutFragmnet", selectedTimeSlot + deliveryArea + userName
                                                    + String.valueOf(subTotal) + areaName + orderNo);
                                            bundle.putString("ORDER_NAME", orderUserName);
                                            bundle.putString("ORDER_AMOUNT", totalRs);
                                            bundle.putString("ORDER_AREA", orderDeliveryArea);
                                            bundle.putString("ORDER_DATE", orderDeliveryDate);
                                            bundle.putString("ORDER_SLOT", orderDeliveryTime);
                                            bundle.putString("ORDER_RECEIPT", orderNo);

                                            Log.d("MyCheckoutFragmnet", "bundle===>>" + bundle.toString());
                                            mFragment.setArguments(bundle);
                                            fragmentTransaction.addToBackStack(null);
                                            fragmentTransaction.replace(R.id.fragment_container, mFragment);
                                            fragmentTransaction.commit();
                                        }

                                    });
                            alertDialog.setIcon(R.drawable.checked);
                            alertDialog.show();
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // A null body or an "Internal Server Error" message shows the raw HTTP message
                    // in a plain dialog.
                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("" + response.message());
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                        }
                    });
                    alertDialog.show();
                }
            }

            @Override
            public void onFailure(Call<OperationStatus> call, Throwable t) {
                // On a network or conversion failure, Next is enabled again and the wait dialog
                // dismissed before the error dialog.
                Log.d("MyCheckoutFragmnet", t.getStackTrace() + "------------failure" + t.getMessage());
                nextButton.setEnabled(true);
                progressDialog.dismiss();
                // A dialog is not shown for an activity that is already finishing.
                if (!getActivity().isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Something went wrong. Please try after sometime");
                    alertDialog.setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });

                    alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Places an order for a signed-in user. The flow matches placeGuestOrder, but the argument
     * list differs and the reply has no session key in front.
     */
    private void placeRegisteredOrder(String productDetails) {
        progressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Your order is being confirmed...", true);
        progressDialog.setCancelable(false);
        progressDialog.onStart();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://app.shop.example/GBAPI.asmx/").addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();
        ApiService apiService = retrofit.create(ApiService.class);
        // Only the second address line goes in as the landmark. The first line is sent on its own.
        fullAddress = addressLine2;

        // The session key is looked up again, so a key saved since the view was created is used.
        if (PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null) {
            sessionKey = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getSkey();
            Log.d("MyCheckoutFragmnet", "preferenceHelperSKEY===");
        } else {
            sessionKey = prefs.getString(getContext(), "USER_SKEY");
        }

        // Same fallback as the guest order: with no promo accepted, the subtotal is sent as the
        // discounted total.
        if (discountedTotal == null || discountedTotal.equalsIgnoreCase("")) {
            discountedTotal = String.valueOf(subTotal);
            promoTotal = String.valueOf(subTotal);
        }

        userName = nameEdit.getText().toString();

        // Overrides the area name from the stored area object with the PREF_SEL_AREA text.
        areaName = prefs.getString(getActivity(), "PREF_SEL_AREA");


        Log.d("MyCheckoutFragmnet", "skey- " +
                "userName- " + userName + "\nsumafterdis - " + String.valueOf(subTotal)
                + "\nselectedDateOld - " + selectedDate
                + "\nselectedTimeSlot - " + selectedTimeSlot
                + "\naddressLine1 - " + addressLine1 + "\naddressLine2 - " + addressLine2
                + "\nstatte - " + stateEdit.getText().toString() + "\n" +
                            fullAddress +
                            "\nuserarea - " + areaName + "\nareaid - " + areaId + "\nproductdetail - " + productDetails + "\nmobileNo - "
                            + mobileNumber + "\npromo - "
                            + promoCode + "\nemail - "
                            + email + " sumtotalbeforedis" + discountedTotal + deliveryInstruction);
        String total;
        try {
            total = totalView.getText().toString().trim().split("\\s+")[1];
        } catch (Exception ex) {
        }
        Log.i("userOrederResNAme", userName);
        Log.i("disCountTotal", discountedTotal);
        Log.i("sum", String.valueOf(subTotal));


        // The time slot and two coordinate values are fixed strings here, and "3" is passed as
        // given. Argument order must match ApiService.addUserOrder.
        Call<OperationStatus> call = apiService.addUserOrder(
                sessionKey,
                userName, discountedTotal,
                "8:00am - 10:00am",
                addressLine1,
                cityName, stateEdit.getText().toString(),
                areaName,
                pincode,
                areaId, fullAddress,
                "0.00", "0.00",
                productDetails,
                mobileNumber, promoCode,
                email, "3",
                String.valueOf(subTotal), deliveryInstruction);

        call.enqueue(new Callback<OperationStatus>() {
            @Override
            public void onResponse(Call<OperationStatus> call, Response<OperationStatus> response) {
                nextButton.setEnabled(true);
                progressDialog.dismiss();
                Log.i("onResponse=", response + "call========" + call);
                if (response.body() != null && !response.message().equalsIgnoreCase("Internal Server Error")) {
                    try {
                        Log.d("MyCheckoutFragmnet", "Response of regidtered user");
                        OperationStatus status = response.body();
                        Log.i("ResponseAPI", "res===" + response.body().getStatus());

                        if (status.getStatus() != null) {
                            String result = status.getStatus();
                            // The order fields come back joined by "G5TOKEN"
                            String[] orderFields = result.split("G5TOKEN");
                            // A registered reply has six fields: total, user name, delivery area,
                            // date, time slot and order number. There is no session key, so each
                            // index is one lower than in the guest reply.
                            String orderTotalRs = orderFields[0];
                            prefs.saveString(getActivity(), "USER_SORDER_TOTALRS", orderTotalRs);
                            Log.i("ONE", orderTotalRs);
                            String orderUserName = orderFields[1];
                            prefs.saveString(getActivity(), "USER_SORDER_USERNAME", orderUserName);
                            Log.i("userOrederResNAme", orderUserName);
                            String orderDeliveryArea = orderFields[2];
                            prefs.saveString(getActivity(), "USER_SORDER_DELAREA", orderDeliveryArea);
                            String orderDeliveryDate = orderFields[3];
                            prefs.saveString(getActivity(), "USER_SORDER_DELDATE", orderDeliveryDate);
                            String orderDeliveryTime = orderFields[4];
                            prefs.saveString(getActivity(), "USER_SORDER_DELTIME", orderDeliveryTime);
                            String orderNo = orderFields[5];
                            prefs.saveString(getActivity(), "USER_SORDER_NO", orderNo);
                            Log.i("respnce_after_order---", "orderTotalRs : " + orderTotalRs + "\n" + "orderUserName : " + orderUserName + "\n" + "orderDeliveryArea : " + orderDeliveryArea + "\n" + "orderDeliveryDate : " + orderDeliveryDate + "\n" + "orderDeliveryTime : " + orderDeliveryTime + "\n" + "orderNo : " + orderNo);

                            String msg = "Your order is placed successfully.Your Order Number is " + orderNo;
                            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                            alertDialog.setTitle("Order Confirmation");
                            alertDialog.setMessage(msg);
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    NetworkUtils.hideKeyboard(getActivity());
                                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    dialog.dismiss();
                                    appController.clearCart();
                                    prefs.clearAppPrefs();

                                    cartListener.onCartCountChanged(0);
                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                                    String total = "";
                                    try {
                                        total = totalView.getText().toString().trim().split("\\s+")[1];
                                    } catch (Exception ex) {
                                    }
                                    Fragment mFragment = new OrderConfirmationFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ORDER_NAME", orderUserName);
                                    bundle.putString("ORDER_AMOUNT", total);
                                    bundle.putString("ORDER_AREA", orderDeliveryArea);
                                    bundle.putString("ORDER_DATE", orderDeliveryDate);
                                    bundle.putString("ORDER_SLOT", orderDeliveryTime);
                                    bundle.putString("ORDER_RECEIPT", orderNo);
                                    mFragment.setArguments(bundle);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.replace(R.id.fragment_container, mFragment);
                                    fragmentTransaction.commit();
                                }

                            });
                            alertDialog.setIcon(R.drawable.checked);
                            alertDialog.show();

                            // The address and state fields are cleared as soon as the dialog is
                            // shown, before the user confirms.
                            addressLine1Edit.setText("");
                            addressLine2Edit.setText("");
                            stateEdit.setText("");

                            Log.d("MyCheckoutFragmnet", "===ORDER=Response" + result);
                            // The whole reply string is also kept, separators included, under
                            // USER_ORDERNO_U.
                            prefs.saveString(getActivity(), "USER_ORDERNO_U", result);

                        }

                    } catch (Exception e) {
                        Log.d("MyCheckoutFragmnet", "-RESPONSE===exce");
                        e.printStackTrace();
                    }


                } else {

                    // Unlike the guest flow, a null body or server error always shows this fixed
                    // message about cart size, not the HTTP message.
                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("To many products in cart , Please remove couple of Products and Confirm Again. You can place one more order today and get Free Shipping.");

                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                        }
                    });


                    // Showing Alert Message
                    alertDialog.show();

                }

            }

            @Override
            public void onFailure(Call<OperationStatus> call, Throwable t) {
                Log.d("MyCheckoutFragmnet", t.getStackTrace() + "------------failure" + t.getMessage());
                nextButton.setEnabled(true);
                progressDialog.dismiss();
                if (!getActivity().isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Something went wrong. Please try after sometime");
                    alertDialog.setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });

                    alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.show();
                }
            }
        });


    }

    /**
     * Returns true for null, empty, whitespace-only text, or text that trims to "null". For
     * example, " null " and "   " are blank, while "Null" is not, because that check is
     * case-sensitive.
     */
    public boolean isBlank(String s) {
        if (s == null || s.trim().equals("null") || s.trim().length() <= 0||s.equalsIgnoreCase("") || s == "") {
            return true;
        }
        return false;
    }

    /**
     * Returns false for an empty field, so email stays optional. Otherwise it tests the email
     * field, which onClick must fill from the text box first.
     */
    public Boolean isEmailInvalid() {
        if (!emailEdit.getText().toString().trim().equalsIgnoreCase("")) {
            if (!email.matches(emailPattern)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // requestQueue is set only once fetchDeliveryCharge has run, so the null check covers an
        // offline start.
        if (requestQueue != null) {
            requestQueue.cancelAll(deliveryChargeRequest);
        }
    }

    /**
     * Asks the server for the delivery charge, free-delivery limit and message for the stored area
     * id, then fills the charge and total views. It runs only after cartTotal is computed, because
     * the result depends on it.
     */
    private void fetchDeliveryCharge() {
        Log.i("areid", prefs.getString(getActivity(), "PREF_SEL_AREA_ID"));
        deliveryChargeRequest = new StringRequest(Request.Method.POST, "https://app.shop.example/GBAPI.asmx/GetRetailerDiliveryCharge",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("rspDelivery", response);
                        try {

                            JSONArray jsonArray = new JSONArray(response);
                            // Each object overwrites the values from the one before it, so only
                            // the last element of the array takes effect.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // deliveryCharge is taken as given, even when the text is empty or
                                // "null". The limit and message below are kept only when they hold
                                // real text.
                                deliveryCharge = jsonObject.getString("DeliveryCharges");
                                if (!jsonObject.getString("DeliveryCharges").equalsIgnoreCase("") &&
                                        !jsonObject.getString("DeliveryCharges").equalsIgnoreCase
                                                (null) && !jsonObject.getString("DeliveryCharges")
                                        .equalsIgnoreCase("null") && !jsonObject.getString
                                        ("DeliveryCharges").isEmpty())
                                    deliveryCharge = jsonObject.getString("DeliveryCharges");

                                if (!jsonObject.getString("DeliveryOrderTotalLimit")
                                        .equalsIgnoreCase("") &&
                                        !jsonObject.getString("DeliveryOrderTotalLimit")
                                                .equalsIgnoreCase
                                                (null) && !jsonObject.getString("DeliveryOrderTotalLimit")
                                        .equalsIgnoreCase("null") && !jsonObject.getString
                                        ("DeliveryOrderTotalLimit").isEmpty())
                                    freeDeliveryLimit = jsonObject.getString
                                            ("DeliveryOrderTotalLimit");

                                if (!jsonObject.getString("Message")
                                        .equalsIgnoreCase("") &&
                                        !jsonObject.getString("Message")
                                                .equalsIgnoreCase
                                                (null) && !jsonObject.getString("Message")
                                        .equalsIgnoreCase("null") && !jsonObject.getString
                                        ("Message").isEmpty())
                                    deliveryMessage = jsonObject.getString
                                            ("Message");


                            }
                            // A missing limit makes parseFloat throw NullPointerException, and
                            // non-numeric text throws NumberFormatException. Both are caught
                            // below, leaving the views and totalWithDelivery unchanged.
                            float flFreeDelivery = Float.parseFloat(freeDeliveryLimit);
                            // The charge applies up to and including the limit. With limit 500 and
                            // charge 30, a cart of 420 shows 450.00 and a cart of 500 shows
                            // 530.00.
                            if (cartTotal <= flFreeDelivery) {

                                float flDeliveryCharge = Float.parseFloat(deliveryCharge);
                                totalWithDelivery = flDeliveryCharge + cartTotal;
                                deliveryChargeView.setText(getResources().getString(R.string.Rs) + "\t" +
                                        String.format("%.2f", flDeliveryCharge));
                                totalView.setText(getResources().getString(R.string.Rs) + "\t" +
                                        String.format("%.2f", flDeliveryCharge + cartTotal));

                            } else {
                                // Above the limit, delivery shows "FREE" and totalWithDelivery
                                // stays equal to cartTotal.
                                deliveryChargeView.setText("FREE");
                                totalView.setText(getResources().getString(R.string.Rs) + "\t" +
                                        String.format("%.2f", cartTotal));
                            }


                        } catch (JSONException | NullPointerException | NumberFormatException e) {
                            // On a parse failure the delivery and total views keep their layout
                            // text, and promo rejections then restore the plain cart total.
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            // Network errors are ignored, so the views stay as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }) {
            // Sent as a form body with the single field areaid, taken from the same preference
            // that was logged above.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("areaid", prefs.getString(getActivity(), "PREF_SEL_AREA_ID"));

                return params;
            }

        };

        // The timeout is 60 seconds with one retry, so a slow server can keep the charge pending
        // for about two minutes.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        deliveryChargeRequest.setRetryPolicy(policy);
        // The shared queue is stored so that onPause can cancel the pending request.
        requestQueue = RequestQueueManager.getInstance(getActivity()).getRequestQueue();
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(deliveryChargeRequest);
    }

    /**
     * Implemented by the host activity. After a confirmed order it is called with 0 so the cart
     * count can update.
     */
    public interface CartChangeListener {
        void onCartCountChanged(int cartSize);
    }

    /**
     * Checks a promo code for a signed-in user and, on success, replaces the shown total and
     * discountedTotal with the server's figure. The delivery charge sent is whatever
     * fetchDeliveryCharge has stored, which is null if it has not replied yet.
     */
    private void applyPromoCode() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://app.shop.example/GBAPI.asmx/")
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        ApiService apiService = retrofit.create(ApiService.class);

        if (PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null) {
            sessionKey = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getSkey();
            Log.d("MyCheckoutFragmnet", "preferenceHelperSKEY===");
        } else {
            sessionKey = prefs.getString(getContext(), "USER_SKEY");
        }
        promoTotal = subTotal + "";
        // Only the whole-rupee part of the total is sent
        String[] totalParts = promoTotal.split("\\.");
        Log.i("finalApplyup -- ", "promo -" + ""+promoCode +"\ntotal-" + totalParts[0] + "\n" +
                "number-" + phoneEdit.getText().toString());

        Call<OperationStatus> call = apiService.checkPromocode(sessionKey, promoCode, totalParts[0],
                phoneEdit.getText().toString(), deliveryCharge);

        call.enqueue(new Callback<OperationStatus>() {
            @Override
            public void onResponse(Call<OperationStatus> call, Response<OperationStatus> response) {
                // Next is enabled again on any reply, so an order can follow straight after the
                // promo check.
                nextButton.setEnabled(true);
                Log.d("MyCheckoutFragmnet", "onResponse==>>=" + response + "call========" + call);
                if (response.body() != null && !response.message().equalsIgnoreCase("Internal Server Error")) {
                    try {
                        OperationStatus coupon = response.body();
                        Log.d("MyCheckoutFragmnet", coupon.getStatus() + "res===" + coupon.toString());
                        if (coupon == null) {
                            Toast.makeText(getActivity(), "Invalid Key. Please try after sometime.",
                                    Toast.LENGTH_SHORT).show();
                        } else if (coupon.getStatus().equalsIgnoreCase("Invalid Key")) {
                            Toast.makeText(getActivity(), "Invalid Key. Please try after sometime.",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // Known rejection texts are matched case-insensitively. Each one
                            // resets the total to totalWithDelivery and clears the code field, but
                            // leaves discountedTotal alone.
                            if (coupon.getStatus().equalsIgnoreCase
                                    ("Promo Code is Already Used.")) {
                                Toast.makeText(getActivity(), "This Promo code is alredy used.", Toast
                                        .LENGTH_SHORT).show();
                                totalView.setText(getResources().getString(R.string.Rs) + "\t" +
                                        String.format("%.2f", totalWithDelivery));
                                promoCodeEdit.setText("");

                            }
                            else if (coupon.getStatus().equalsIgnoreCase
                                    ("Promo Code Not Match.")) {
                                Toast.makeText(getActivity(), "This Promo code doesn't match.", Toast
                                        .LENGTH_SHORT).show();
                                totalView.setText(getResources().getString(R.string.Rs) + "\t" +
                                        String.format("%.2f", totalWithDelivery));
                                promoCodeEdit.setText("");
                            } else if (coupon.getStatus().equalsIgnoreCase
                                    ("Promo Code Not Match.")||coupon.getStatus().equalsIgnoreCase
                                    ("Promo Code is Already Used.")||coupon.getStatus()
                                    .equalsIgnoreCase
                                            ("Invalid Key")) {
                            }else {

                                // Any other status is taken as the discounted total itself. For
                                // example, "225.50" shows 225.50, and non-numeric text throws and
                                // is logged by the catch below.
                                promoTotal = coupon.getStatus();
                                Log.i("finalApply -- ","total -"+promoTotal +"\ndisTotal"+discountValue);
                                double newTotal = Double.parseDouble(promoTotal);
                                totalView.setText(getResources().getString(R.string.Rs) + "\t" +
                                        String.format("%.2f", newTotal));
                                // This value is sent as the order total by the order methods,
                                // because it is no longer empty.
                                discountedTotal = String.valueOf(promoTotal);
                                Toast.makeText(getActivity(), "Promocode applied successfully", Toast
                                        .LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("MyCheckoutFragmnet", "-RESPONSE===exce");
                        e.printStackTrace();
                    }

                } else {
                    // A null body or "Internal Server Error" shows the HTTP message. The current
                    // total and discountedTotal stay as they are.
                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog
                            .Builder(getActivity());
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("" + response.message());

                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                        }
                    });
                    alertDialog.show();

                }

            }

            @Override
            public void onFailure(Call<OperationStatus> call, Throwable t) {
                Log.d("MyCheckoutFragmnet", t.getStackTrace() + "------------failure" + t.getMessage());

                nextButton.setEnabled(true);
                // Same failure handling as the order calls, without a progress dialog to dismiss.
                if (!getActivity().isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Something went wrong. Please try after sometime");
                    alertDialog.setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });

                    alertDialog.setNegativeButton(android.R.string.no, new DialogInterface
                            .OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Guest version of the promo check. It uses the guest endpoint with the fixed key string, and
     * its reply also reports the discount and its type.
     */
    private void applyPromoCodeForGuest() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://app.shop.example/GBAPI.asmx/").addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        ApiService apiService = retrofit.create(ApiService.class);
        if (PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null) {
            sessionKey = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getSkey();
            Log.d("MyCheckoutFragmnet", "preferenceHelperSKEY===");
        } else {
            sessionKey = prefs.getString(getContext(), "USER_SKEY");
        }
        promoTotal = subTotal+"";
        // Only the whole-rupee part of the total is sent
        String[] totalParts = promoTotal.split("\\.");
        Log.i("finalApplyup -- ", "promo -" + ""+promoCode +"\ntotal-" + totalParts[0] + "\n" +
                "number-" + phoneEdit.getText().toString());
        Call<Coupon> call = apiService.checkGuestPromocode("1234", promoCode, totalParts[0],
                phoneEdit.getText().toString(), deliveryCharge);

        call.enqueue(new Callback<Coupon>() {
            @Override
            public void onResponse(Call<Coupon> call, Response<Coupon> response) {
                nextButton.setEnabled(true);
                Log.d("MyCheckoutFragmnet", "onResponse==>>=" + response + "call========" + call);
                if (response.body() != null && !response.message().equalsIgnoreCase("Internal Server Error")) {
                    try {
                        Coupon coupon = response.body();
                        Log.d("MyCheckoutFragmnet", coupon.getStatus() + "res===" + coupon.toString());
                        if (coupon == null) {
                            Toast.makeText(getActivity(), "Invalid Key. Please try after sometime.", Toast
                                    .LENGTH_SHORT).show();
                        }else if (coupon.getStatus().equalsIgnoreCase("Invalid Key")) {
                            Toast.makeText(getActivity(), "Invalid Key. Please try after sometime.", Toast
                                    .LENGTH_SHORT).show();

                        } else {
                            if (coupon.getStatus().equalsIgnoreCase
                                    ("Promo Code is Already Used.")) {
                                Toast.makeText(getActivity(), "This Promo code is alredy used.", Toast
                                        .LENGTH_SHORT).show();
                                totalView.setText(getResources().getString(R.string.Rs) + "\t" +
                                        String.format("%.2f", totalWithDelivery));
                                promoCodeEdit.setText("");

                            }
                            else if (coupon.getStatus().equalsIgnoreCase
                                    ("Promo Code Not Match.")) {
                                Toast.makeText(getActivity(), "This Promo code doesn't match.", Toast
                                        .LENGTH_SHORT).show();
                                totalView.setText(getResources().getString(R.string.Rs) + "\t" +
                                        String.format("%.2f", totalWithDelivery));
                                promoCodeEdit.setText("");
                            } else if (coupon.getStatus().equalsIgnoreCase
                                    ("Promo Code Not Match.")||coupon.getStatus().equalsIgnoreCase
                                    ("Promo Code is Already Used.")||coupon.getStatus()
                                    .equalsIgnoreCase
                                            ("Invalid Key")) {
                            }else {
                                // As in the registered flow, any unrecognized status is the new
                                // total. The discount value and type are read from the same reply.
                                promoTotal = coupon.getStatus();
                                discountValue = coupon.getDiscount();
                                Log.i("finalApplyres -- ", "total -" + promoTotal + "\ndisTotal" + discountValue);
                                String type = coupon.getType();
                                // A "%" type shows the value with a percent sign, and "rs" shows
                                // it after the currency string. Any other type leaves the discount
                                // view unchanged, and a null type throws and is caught below.
                                if (type.equalsIgnoreCase("%")) {
                                    discount1View.setText(discountValue+"%");
                                } else if (type.equalsIgnoreCase("rs")) {
                                    discount1View.setText(getResources().getString(R.string.Rs) + "\t" + discountValue);
                                }

                                double newTotal = Double.parseDouble(promoTotal) ;
                                totalView.setText(getResources().getString(R.string.Rs) + "\t" +
                                        String.format("%.2f", newTotal));
                                // Stored so that placeGuestOrder sends the promo total instead of
                                // the subtotal.
                                discountedTotal = promoTotal;
                                Toast.makeText(getActivity(), "Promocode applied successfully", Toast
                                        .LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("MyCheckoutFragmnet", "-RESPONSE===exce");
                        e.printStackTrace();
                    }

                } else {
                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog
                            .Builder(getActivity());
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("" + response.message());

                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                        }
                    });
                    alertDialog.show();

                }
            }

            @Override
            public void onFailure(Call<Coupon> call, Throwable t) {
                Log.d("MyCheckoutFragmnet", t.getStackTrace() + "------------failure" + t
                        .getMessage());
                nextButton.setEnabled(true);
                // A wait dialog exists only if an order was started earlier, so the dialog is
                // dismissed only when it is not null.
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (!getActivity().isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Something went wrong. Please try after sometime");
                    alertDialog.setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });

                    alertDialog.setNegativeButton(android.R.string.no, new DialogInterface
                            .OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.show();
                }
            }
        });
    }
}
