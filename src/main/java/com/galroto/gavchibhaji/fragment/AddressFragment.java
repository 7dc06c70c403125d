/*
 * Lets a signed-in or guest customer view and edit one delivery address, filling the form from the
 * server and saving it back. onCreateView works out the user key from preferences and then starts
 * four independent requests: the saved address, the main-city list (Volley), the sub-city list and
 * the area list (Retrofit). Each request fills only its own fields or spinner when it returns.
 * Spinner choices cascade: a main city reloads sub-cities, a sub-city reloads areas, and an area
 * sets areaId and addressLine3, with each choice also written to preferences. Typing a six-digit
 * pin code starts a server check that sets pinCodeValid, which the save button requires before
 * saveAddress posts the form.
 */
package com.galroto.gavchibhaji.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.adapter.HeadAreaAdapter;
import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.fonttextview.TT0142M_5;
import com.galroto.gavchibhaji.fonttextview.TT0144M_7;
import com.galroto.gavchibhaji.model.City;
import com.galroto.gavchibhaji.model.CustomerAddress;
import com.galroto.gavchibhaji.model.DeliveryArea;
import com.galroto.gavchibhaji.model.OperationStatus;
import com.galroto.gavchibhaji.model.StatusResponse;
import com.galroto.gavchibhaji.model.UserAccount;
import com.galroto.gavchibhaji.network.ConnectionDetector;
import com.galroto.gavchibhaji.network.NetworkUtils;
import com.galroto.gavchibhaji.utils.AddPreferenceHelper;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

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
 * Registers itself as the click listener for the back button, the product label, the toolbar and
 * the save button, so onClick has to tell them apart by view id.
 */
public class AddressFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity() in onCreateView; several failure callbacks cast it to Activity to
     * call isFinishing, so it must hold the hosting activity, not an application context.
     */
    private Context context;
    ConnectionDetector networkHelper;
    private PreferenceHelper prefs;
    private AddPreferenceHelper addressPrefs;
    private EditText addressLine1Edit, addressLine2Edit, phoneEdit, stateEdit,
            pinCodeEdit, roadNameEdit;
    private TT0142M_5 nameText;
    /**
     * Static, so every instance shares the most recently inflated layout; initViews and the
     * callbacks look views up from it, so it must be assigned before initViews runs.
     */
    private static View rootView;
    private TT0144M_7 changeAddressButton;
    private TextView logoText, productText;
    private Toolbar toolbar;
    private ImageView backButton, firstToolbarIcon, secondToolbarIcon, searchIcon;
    private CircleImageView profileImage;
    private Spinner areaSpinner, citySpinner, mainCitySpinner;
    String cityId;
    /**
     * addressLine3 holds the chosen area's name and areaId its id; both start as "" so onClick can
     * tell that no area was picked in this session and fall back to the stored area.
     */
    private String addressLine1, addressLine2, addressLine3 = "", roadName, state,
            pinCode, mobileNo, userSkey, city, subCity, areaId = "";
    /**
     * Text forms of the coordinates that saveAddress sends; onClick fills them just before
     * validation.
     */
    private String latitudeValue, longitudeValue;
    /**
     * Static coordinates that stay 0.0 unless assigned; onClick treats 0.0 as unknown and uses the
     * stored area coordinates instead.
     */
    private static double latitude, longitude;
    /**
     * selectedAreaName keeps the area name read from preferences at creation; it is passed on when
     * the main city changes.
     */
    private String selectedCity, selectedSubCity, selectedAreaName;
    /**
     * Shared by loadCities and loadSubCities; the city spinner listeners index it by position, so
     * it must stay aligned with the name and id lists built from it.
     */
    private List<City> cityList;
    /**
     * Replaced by each area reply; the area spinner listeners read the chosen entry's name, id and
     * delivery day from it by position.
     */
    private List<DeliveryArea> areaList;
    /**
     * Holds the most recently shown progress dialog; saveAddress, loadCities and loadSubCities
     * each assign it, and their callbacks dismiss whatever it holds when they run.
     */
    private ProgressDialog progressDialog;
    /**
     * Parallel lists for the main-city spinner: index i of cityNames names the city whose id is at
     * index i of cityIds, and the last pair is a placeholder with an empty id.
     */
    private ArrayList<String> cityNames, cityIds;
    /**
     * Set true only by a successful server check in validatePinCode and reset to false whenever
     * the field's length is not six; the save button will not proceed while it is false.
     */
    private boolean pinCodeValid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the toolbar actions below
        // would stay visible on this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Assumes the activity's menu already holds these three items; all three are hidden while
        // this screen is shown.
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem wishListItem = menu.findItem(R.id.action_wishlist);
        searchItem.setVisible(false);
        cartItem.setVisible(false);
        wishListItem.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static rootView must be assigned before initViews, which looks up every form view
        // through it.
        rootView = inflater.inflate(R.layout.my_address_layout1, container, false);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        context = getActivity();
        // toolbar is only assigned when the activity has a support action bar; the icon lookups
        // below and initViews both read views from it.
        if (activity.getSupportActionBar() != null) {
            toolbar = activity.findViewById(R.id.toolbar);
        }

        ImageView logo = toolbar.findViewById(R.id.iv_logo);
        firstToolbarIcon = toolbar.findViewById(R.id.ivTest1);
        secondToolbarIcon = toolbar.findViewById(R.id.ivTest2);
        searchIcon = toolbar.findViewById(R.id.ivSearch);

        firstToolbarIcon.setVisibility(View.VISIBLE);
        secondToolbarIcon.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.GONE);
        NetworkUtils.init(getActivity());
        AppFlags.askBeforeExit = "false";
        prefs = new PreferenceHelper(getActivity());
        addressPrefs = new AddPreferenceHelper(getActivity());
        networkHelper = new ConnectionDetector(getActivity());
        // initViews has to run before the name and profile-picture code below, which writes into
        // views it finds.
        initViews();

        // For a guest sign-in the key stored under USER_SKEY is used; otherwise the stored user
        // object's key is preferred, with USER_SKEY as the fallback when no user object exists.
        // loadUserAddress sends this key, so it has to be resolved before the requests start.
        String signInMode = prefs.getString(getActivity(), "SIGNINAS_");
        if (signInMode != null && signInMode.equalsIgnoreCase("GUEST")) {
            userSkey = prefs.getString(getContext(), "USER_SKEY");
        } else if (PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null) {
            userSkey = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getSkey();
        } else {
            userSkey = prefs.getString(getContext(), "USER_SKEY");
        }

        // Shows the stored user's first name when it is non-empty, and "Guest User" for guests,
        // for users with an empty first name and when no user object is stored.
        if (signInMode != null && signInMode.equalsIgnoreCase("GUEST")) {
            nameText.setText("Guest User");
        } else if (PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null) {
            UserAccount userAccount = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL");
            if (userAccount.getFirstName() != null && userAccount.getFirstName().length() > 0) {
                nameText.setText("" + userAccount.getFirstName());
            } else {
                nameText.setText("Guest User");
            }
            // The profile picture is loaded only when the stored user has a non-empty image URL;
            // otherwise the view keeps its layout default.
            if (userAccount.getProfilePic() != null && userAccount.getProfilePic().length() > 0) {
                String imageUrl = userAccount.getProfilePic();
                // Caches the image on disk, keeps the memory cache, and skips animation and
                // transformation, so the circular view gets the image as loaded.
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.skipMemoryCache(false);
                Glide.with(getActivity())
                        .load(imageUrl)
                        .apply(options.dontAnimate().dontTransform())
                        .into(profileImage);
            }
        } else {
            Log.d("MyAddressFragment", "USERMODAL=========else=");
            nameText.setText("Guest User");
        }
        // Seeds the area from the last selection only when a stored area name exists, so a first
        // visit keeps the empty defaults that onClick checks.
        if (prefs.getString(getActivity(), "PREF_SEL_AREA") != null) {
            areaId = prefs.getString(getActivity(), "PREF_SEL_AREA_ID") + "";
            addressLine3 = prefs.getString(getActivity(), "PREF_SEL_AREA") + "";
        }
        roadName = prefs.getString(getActivity(), "PREF_ADD_ROAD_NAME") + "";

        String areaName = prefs.getString(getActivity(), "PREF_SEL_AREA");
        selectedAreaName = areaName;
        // cityId is passed through Integer.parseInt below, so loading areas at start-up needs a
        // numeric city id already stored under PREF_SEL_CITY_ID.
        cityId = prefs.getString(context, "PREF_SEL_CITY_ID");
        String deliveryDay = prefs.getString(context, "DELIVERY_DAY");
        selectedCity = prefs.getString(getActivity(), "PREF_SEL_CITY");
        String mainCityId = prefs.getString(getActivity(), "MAIN_CITY_ID");
        String mainCityName = prefs.getString(getActivity(), "MAIN_CITY");

        // The four requests are sent together and may complete in any order, since each fills only
        // its own fields or spinner. Without a connection none of them is sent, and the form keeps
        // only the name and picture set above.
        if (networkHelper.isConnected()) {
            loadUserAddress();
            loadMainCities(mainCityName);
            loadCities(prefs.getString(getActivity(), "PREF_SEL_CITY"), areaName, mainCityId);
            loadAreas(Integer.parseInt(cityId), areaName, deliveryDay);
        } else {
            networkHelper.showNoConnectionAlert();
        }

        // Only a complete six-character entry is checked with the server; every other length
        // clears pinCodeValid at once. For example, typing "41100" sets it false, and adding "1"
        // to make "411001" sends the check.
        pinCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {
                    validatePinCode();
                } else {
                    pinCodeValid = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return rootView;
    }

    /**
     * Finds the form and toolbar views, sets fonts and creates the empty lists. toolbar must
     * already be assigned, because the logo label is looked up inside it and the toolbar itself
     * gets the click listener.
     */
    private void initViews() {
        addressLine1Edit = rootView.findViewById(R.id.txtAddressLine1);
        addressLine2Edit = rootView.findViewById(R.id.txtAddressLine2);
        backButton = rootView.findViewById(R.id.ivbackBtn);
        roadNameEdit = rootView.findViewById(R.id.roadname);
        logoText = toolbar.findViewById(R.id.tvLogo);
        productText = rootView.findViewById(R.id.txtProduct);
        areaSpinner = rootView.findViewById(R.id.spinnerArea);
        citySpinner = rootView.findViewById(R.id.spinnerCity);
        mainCitySpinner = rootView.findViewById(R.id.spinnermaincity);

        backButton.setOnClickListener(this);
        logoText.setVisibility(View.GONE);
        productText.setOnClickListener(this);
        toolbar.setOnClickListener(this);

        phoneEdit = rootView.findViewById(R.id.txtPhoneNumber);
        profileImage = rootView.findViewById(R.id.circleImg);
        CircleImageView profileImageGuest = rootView.findViewById(R.id.circleImgGuest);
        nameText = rootView.findViewById(R.id.txtName);
        changeAddressButton = rootView.findViewById(R.id.changeAddess);
        stateEdit = rootView.findViewById(R.id.txtState1);
        pinCodeEdit = rootView.findViewById(R.id.txtPinCode1);

        changeAddressButton.setOnClickListener(this);
        // Loads the font from assets once and shares the same Typeface across the six input
        // fields.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/tt0142m_5.ttf");
        addressLine1Edit.setTypeface(typeface);
        addressLine2Edit.setTypeface(typeface);
        phoneEdit.setTypeface(typeface);
        stateEdit.setTypeface(typeface);
        pinCodeEdit.setTypeface(typeface);
        roadNameEdit.setTypeface(typeface);

        // Creates the lists up front so loadMainCities can call size() and clear() on them before
        // any response arrives.
        cityList = new ArrayList<>();
        areaList = new ArrayList<>();
        cityNames = new ArrayList<>();
        cityIds = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivbackBtn:
                try {
                    // getFragmentManager can return null once the fragment is detached; any
                    // exception from popping is only printed.
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.toolbar:
            case R.id.txtProduct:
                try {
                    FragmentTransaction transaction = getActivity().
                            getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, new HomeFragment());
                    // Adding the transaction to the back stack lets the back button return from
                    // HomeFragment to this screen.
                    transaction.addToBackStack(null);
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.changeAddess:
                // Reads every field again on each click, so the values sent are the ones on screen
                // at that moment.
                addressLine1 = addressLine1Edit.getText().toString();
                addressLine2 = addressLine2Edit.getText().toString();
                state = stateEdit.getText().toString();

                pinCode = pinCodeEdit.getText().toString();
                mobileNo = phoneEdit.getText().toString();
                roadName = roadNameEdit.getText().toString();
                EditText focusView = null;
                // When no area was chosen in this session, falls back to the area stored in
                // preferences, provided one was stored.
                if (addressLine3.equalsIgnoreCase("") && areaId.equalsIgnoreCase("")) {
                    if (prefs.getString(getActivity(), "PREF_SEL_AREA") != null) {
                        areaId = prefs.getString(getActivity(), "PREF_SEL_AREA_ID") + "";
                        addressLine3 = prefs.getString(getActivity(), "PREF_SEL_AREA") + "";
                    }
                }
                // A coordinate of exactly 0.0 is treated as unset, and the stored area coordinate
                // string is used in its place; any other value is converted to text.
                latitudeValue = latitude == 0.0 ? prefs.getString(getActivity(), "LATITUDE_AREA")
                        : latitude + "";
                longitudeValue = longitude == 0.0 ? prefs.getString(getActivity(), "LONGITUDE_AREA")
                        : longitude + "";

                // The checks run in a fixed order and stop at the first failure, so only one field
                // shows an error per click. For example, with both the address and the state
                // empty, only the address field is marked. Pin code presence comes before road
                // name, and pinCodeValid is tested only after both.
                if (addressLine1Edit.getText().toString().length() == 0) {
                    focusView = addressLine1Edit;
                    focusView.setError("Please enter address");
                } else if (addressLine2Edit.getText().toString().length() == 0) {
                    focusView = addressLine2Edit;
                    focusView.setError("Please enter street or locality");
                } else if (stateEdit.getText().toString().length() == 0) {
                    focusView = stateEdit;
                    focusView.setError("Please enter state");
                } else if (pinCodeEdit.getText().toString().length() == 0) {
                    focusView = pinCodeEdit;
                    focusView.setError("Please enter valid pincode");
                } else if (roadName.isEmpty()) {
                    focusView = roadNameEdit;
                    focusView.setError("please enter Road Name");

                } else if (!pinCodeValid) {
                    focusView = pinCodeEdit;
                    focusView.setError("We dont deliver to this area");
                } else if (phoneEdit.getText().length() == 0) {
                    focusView = phoneEdit;
                    focusView.setError("Please enter phone number");
                } else if (!isValidMobile(mobileNo)) {
                    Toast.makeText(getActivity(), "Invalid mobile number", Toast.LENGTH_SHORT).show();
                    phoneEdit.setText("");
                } else {
                    // With no user key the dialog sends the user to HomeFragment instead of
                    // saving. That replace is not added to the back stack, unlike the toolbar
                    // path.
                    if (userSkey == null || userSkey.length() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Welcome");
                        builder.setMessage("You are not Registered User");

                        String positiveText = "OK";
                        builder.setPositiveButton(positiveText,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            if (getFragmentManager() != null) {
                                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                                transaction.replace(R.id.fragment_container, new HomeFragment());
                                                transaction.commit();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        saveAddress();

                    }

                }
                break;
        }
    }

    /**
     * Exclusive at both ends: isInRange(10, 9, 11) is true, while 9 and 11 both give false.
     */
    public static boolean isInRange(int value, int start, int end) {
        return value > start && value < end;
    }

    /**
     * Strips every non-digit and accepts exactly ten digits, because isInRange(length, 9, 11)
     * admits only 10. For example, "98765-43210" becomes "9876543210" and passes, while "+91
     * 9876543210" becomes "919876543210", twelve digits, and fails.
     */
    private boolean isValidMobile(String phone) {
        boolean check = false;
        Log.d("MyAddressFragment", "validateNumber====" + phone);
        phone = phone.replaceAll("[^0-9]", "");
        Log.d("MyAddressFragment", "mobile number length-" + phone.length());
        if (isInRange(phone.length(), 9, 11)) {
            check = true;
        }
        return check;
    }

    /**
     * Fetches the main cities with Volley and fills the main-city spinner. cityName, the stored
     * main city, is appended as a final entry with an empty id, so the spinner can show it while
     * the listener ignores it as a choice.
     */
    public void loadMainCities(final String cityName) {

        // Clearing first stops a repeated call from appending a second copy of every city and
        // placeholder.
        if (cityNames.size() > 0) {
            cityNames.clear();
            cityIds.clear();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://api.shop.example/ShopAPI.asmx/GetCity",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // The body must be a JSON array of objects with Id and Cityname keys;
                            // a parse error is only printed, and the spinner is not filled.
                            JSONArray jsonArray = new JSONArray(s);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString("Id");
                                String name = jsonObject.getString("Cityname");
                                cityNames.add(name);
                                cityIds.add(id);
                            }
                            cityNames.add(cityName);
                            cityIds.add("");

                            setupMainCitySpinner(cityIds, cityNames, cityName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error is only printed; the main-city spinner stays empty and
                        // no dialog is shown.
                        volleyError.printStackTrace();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Sends a fixed skey form parameter with the POST body.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("skey", "1234");
                return params;
            }
        };
        // Waits up to 60 seconds per attempt, allows one retry, and uses the default backoff
        // multiplier.
        RetryPolicy socketTimeout = new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(socketTimeout);
        // Builds a new request queue on every call rather than reusing one.
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * Binds the main-city names and selects the position equal to the adapter's count. Choosing an
     * entry with a non-empty id stores it as MAIN_CITY_ID and MAIN_CITY and reloads the sub-cities
     * for it; the placeholder's "" id is ignored.
     */
    public void setupMainCitySpinner(final ArrayList<String> cityIdList, final ArrayList<String> cityNameList, String cityName) {
        HeadAreaAdapter cityAdapter = new HeadAreaAdapter(getActivity(), cityNameList, R.layout.spinner_item_head_area);
        cityAdapter.setDropDownViewResource(R.layout.spinner_item);
        mainCitySpinner.setAdapter(cityAdapter);
        mainCitySpinner.setSelection(cityAdapter.getCount());

        mainCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (cityIdList.get(position) != null && !cityIdList.get(position).equalsIgnoreCase("")) {
                    Log.d("MainCity", cityNameList.get(position) + " " + cityIdList.get(position));
                    String mainCityId = cityIdList.get(position);
                    String mainCityName = cityNameList.get(position);
                    prefs.saveString(context, "MAIN_CITY_ID", mainCityId);
                    prefs.saveString(context, "MAIN_CITY", mainCityName);
                    // Passes the stored sub-city name and the area name from creation, so the
                    // reloaded spinners can fall back to them.
                    loadSubCities(prefs.getString(getActivity(), "PREF_SEL_CITY"), selectedAreaName, mainCityId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Posts the validated form and the user key to the address update call. selectedCity is read
     * again from preferences so the latest sub-city choice is sent.
     */
    private void saveAddress() {
        selectedCity = prefs.getString(getActivity(), "PREF_SEL_CITY");
        Log.i("alldata", selectedCity);
        Log.i("alldata", state);
        Log.i("alldata", addressLine1);
        Log.i("alldata", addressLine2);
        Log.i("alldata", addressLine3);
        Log.i("alldata", areaId);
        Log.i("alldata", latitudeValue);
        Log.i("alldata", mobileNo);
        Log.i("alldata", pinCode);

        // Non-cancelable, so the screen stays blocked until one of the callbacks dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Updating Address...", true);
        progressDialog.setCancelable(false);
        progressDialog.onStart();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://api.shop.example/ShopAPI.asmx/");
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        ApiService service = retrofit.create(ApiService.class);
        // The arguments must follow the parameter order of ApiService.updateUserAddress; areaId
        // and addressLine3 carry the chosen area.
        Call<OperationStatus> call = service.updateUserAddress(userSkey, selectedCity, state, addressLine1, addressLine2,
                addressLine3, areaId, latitudeValue, longitudeValue, mobileNo, pinCode, roadName);

        call.enqueue(new Callback<OperationStatus>() {
            @Override
            public void onResponse(Call<OperationStatus> call, Response<OperationStatus> response) {
                progressDialog.dismiss();
                // A missing body or an "Internal Server Error" message shows the HTTP message in
                // an error dialog, and nothing is stored locally.
                if (response.body() == null || response.message().equalsIgnoreCase("Internal Server Error")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Error");
                    builder.setMessage("" + response.message());

                    String positiveText = "OK";
                    builder.setPositiveButton(positiveText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    OperationStatus operationStatus = response.body();
                    Log.d("MyAddressFragment", operationStatus.getStatus() + "ressuccess===" + operationStatus.toString());
                    if (operationStatus == null) {
                        Toast.makeText(getActivity(), "Invalid Key. Please try after sometime.", Toast.LENGTH_SHORT).show();
                    } else {

                        // Only a status of "success" (any case) stores the fields in the address
                        // preferences. Any other status leaves the local copies untouched and
                        // shows no message.
                        if (operationStatus.getStatus() != null) {
                            if (operationStatus.getStatus().equalsIgnoreCase("success")) {
                                // The local copies change only after the server confirms the
                                // update.
                                addressPrefs.saveString(getActivity(),
                                        "AddLine1",
                                        addressLine1);
                                addressPrefs.saveString(getActivity(),
                                        "AddLine2",
                                        addressLine2);
                                addressPrefs.saveString(getActivity(),
                                        "AddLine3",
                                        addressLine3);
                                addressPrefs.saveString(getActivity(),
                                        "MobileNo",
                                        mobileNo);
                                addressPrefs.saveString(getActivity(),
                                        "PinCode",
                                        pinCode);
                                addressPrefs.saveString(getActivity(),
                                        "State",
                                        state);
                                addressPrefs.saveString(getActivity(),
                                        "roadname",
                                        roadName);
                                Toast.makeText(getActivity(), "Address updated successfully", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OperationStatus> call, Throwable t) {
                Log.d("MyAddressFragment", t.getStackTrace() + "------------failure" + t.getMessage());
                progressDialog.dismiss();
                // Shows the dialog only while the activity is not finishing, since a dialog cannot
                // be attached to a closing window.
                if (!getActivity().isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder builder =
                            new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("Error");
                    builder.setMessage("Something went wrong. Please try after sometime");

                    builder.setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss());
                    builder.setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss());
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }


    /**
     * Requests the saved addresses for userSkey and copies the first entry's fields into the form.
     * Only non-blank values are written, so a blank server value leaves the field's text as it
     * was.
     */
    public void loadUserAddress() {

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://api.shop.example/ShopAPI.asmx/");
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        ApiService service = retrofit.create(ApiService.class);
        Call<List<CustomerAddress>> call = service.getUserAddress(userSkey);

        call.enqueue(new Callback<List<CustomerAddress>>() {
            @Override
            public void onResponse(Call<List<CustomerAddress>> call, Response<List<CustomerAddress>> response) {
                // A null body or an "Internal Server Error" message shows an error dialog, and the
                // form keeps its current contents.
                if (response.body() == null || response.message().equalsIgnoreCase("Internal Server Error")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Error");
                    builder.setMessage("" + response.message());

                    String positiveText = "OK";
                    builder.setPositiveButton(positiveText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // An empty list leaves the form unchanged, and only the first address is used
                    // when several are returned.
                    if (!response.body().isEmpty()) {
                        List<CustomerAddress> addresses = response.body();
                        if (response.body().get(0).getAddress() != null) {
                            if (!isBlank(response.body().get(0).getAddress().toString())) {
                                addressLine1Edit.setText(addresses.get(0).getAddress().toString());
                            }
                        } else {
                            addressLine1Edit.setText("");
                        }
                        if (response.body().get(0).getLandmark() != null) {
                            if (!isBlank(response.body().get(0).getLandmark().toString())) {
                                addressLine2Edit.setText(addresses.get(0).getLandmark().toString());
                            }
                        } else {
                            addressLine2Edit.setText("");
                        }
                        // For road name the rule is reversed: a blank value clears the field,
                        // while null leaves it as it was.
                        if (response.body().get(0).getRoadName() != null) {
                            if (!isBlank(response.body().get(0).getRoadName().toString())) {
                                roadNameEdit.setText(addresses.get(0).getRoadName().toString());
                            } else {
                                roadNameEdit.setText("");
                            }
                        }
                        // The area and city go into fields only, not into the form. A null city
                        // falls back to the stored sub-city name.
                        if ((response.body().get(0).getUserArea() != null)) {
                            if (!isBlank(response.body().get(0).getUserArea().toString())) {
                                subCity = response.body().get(0).getUserArea().toString();
                                selectedSubCity = subCity;
                            }
                        }
                        if (response.body().get(0).getCity() != null) {
                            if (!isBlank(response.body().get(0).getCity().toString())) {
                                city = response.body().get(0).getCity().toString();
                                selectedCity = city;
                            }
                        } else {
                            city = prefs.getString(context, "PREF_SEL_CITY");
                            selectedCity = city;
                        }
                        if (response.body().get(0).getPhoneNo() != null) {
                            if (!isBlank(response.body().get(0).getPhoneNo())) {
                                phoneEdit.setText(addresses.get(0).getPhoneNo());
                            }
                        }
                        if (response.body().get(0).getState() != null) {
                            if (!isBlank(response.body().get(0).getState().toString())) {
                                stateEdit.setText(addresses.get(0).getState().toString());
                            }
                        }
                        if (response.body().get(0).getPinCode() != null) {
                            if (!isBlank(response.body().get(0).getPinCode().toString())) {
                                pinCodeEdit.setText(addresses.get(0).getPinCode().toString());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CustomerAddress>> call, Throwable t) {
                Log.d("MyAddressFragment", "------------failure" + t.getMessage());
                // Only a failure whose message is null gets a dialog; a failure with a message is
                // only logged.
                if (t.getMessage() == null) {
                    try {
                        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder =
                                new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("Error");
                        alertDialogBuilder
                                .setMessage("Something went wrong.Please try after sometime")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Loads the areas of cityId at start-up and fills the area spinner. areaName, the stored area,
     * becomes the trailing entry with an empty id, and day is its delivery day. Choosing a real
     * area sets areaId and addressLine3 and stores the area's name, id and delivery day.
     */
    private void loadAreas( int cityId, String areaName, final String day) {

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("http://api.shop.example/ShopAPI.asmx/");
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        ApiService service = retrofit.create(ApiService.class);
        Call<List<DeliveryArea>> call = service.getRealGoodAreas(cityId);

        call.enqueue(new Callback<List<DeliveryArea>>() {
            @Override
            public void onResponse(Call<List<DeliveryArea>> call, Response<List<DeliveryArea>> response) {
                // areaList is replaced by the reply even when it is null; the loop's null check
                // then leaves a spinner holding only the trailing entry.
                areaList = response.body();
                List<String> areaNames = new ArrayList<String>();
                List<String> idList = new ArrayList<String>();
                List<String> deliveryDayList = new ArrayList<String>();
                for (int i = 0; areaList != null && i < areaList.size(); i++) {
                    areaNames.add(areaList.get(i).getAreaName());
                    idList.add(String.valueOf(areaList.get(i).getId()));
                    deliveryDayList.add(areaList.get(i).getDeliveryDay());

                }
                areaNames.add(areaName);
                idList.add("");

                deliveryDayList.add(day);
                try {

                    HeadAreaAdapter areaAdapter = new HeadAreaAdapter(context, areaNames, R.layout.spinner_item_head_area);
                    areaAdapter.setDropDownViewResource(R.layout.spinner_item);
                    areaSpinner.setAdapter(areaAdapter);
                    areaSpinner.setSelection(areaAdapter.getCount());

                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }

                areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, final int pos, long l) {
                        String selectedName = areaSpinner.getSelectedItem().toString();
                        Log.i("position12131", pos + "");
                        // Ids of "" or the text "null" are ignored, which covers the trailing
                        // entry. For any other position, pos also indexes areaList, because the
                        // name and id lists were built from it in the same order.
                        if (!idList.get(pos).equalsIgnoreCase("") && !idList.get(pos).equalsIgnoreCase(null) && !idList.get(pos).equalsIgnoreCase("null")) {
                            areaId = idList.get(pos);
                            addressLine3 = areaNames.get(pos);
                            prefs.saveString(context, "PREF_SEL_AREA", areaList.get(pos).getAreaName() + "");
                            prefs.saveString(context, "PREF_SEL_AREA_ID", areaList.get(pos).getId() + "");
                            prefs.saveString(context, "DELIVERY_DAY", areaList.get(pos).getDeliveryDay() + "");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        Toast.makeText(context, "No city selected", Toast.LENGTH_LONG).show();

                    }
                });
            }

            @Override
            public void onFailure(Call<List<DeliveryArea>> call, Throwable t) {
                // Casts context to Activity to check isFinishing, and shows no dialog once the
                // activity is closing.
                if (!((Activity) context).isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Error");
                    builder.setMessage("Something went wrong.Please try after sometime");

                    String positiveText = "OK";
                    builder.setPositiveButton(positiveText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    /**
     * Loads the sub-cities of mainCityId at start-up behind a progress dialog and appends city,
     * the stored sub-city name, as the trailing entry. A real choice stores the sub-city and loads
     * its areas through loadAreasForCity.
     */
    private void loadCities(final String city, final String area, String mainCityId) {

        progressDialog = ProgressDialog.show(context, "Please wait ...", "Fetching Cities...", true);
        progressDialog.setCancelable(false);
        progressDialog.onStart();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("http://api.shop.example/ShopAPI.asmx/");
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        ApiService service = retrofit.create(ApiService.class);
        Call<List<City>> call = service.getCities(mainCityId);

        call.enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {

                cityList = response.body();
                // A null body also enters this branch and ends in the error dialog below; only an
                // empty list reaches the "No Sub-City" message.
                if (cityList == null || cityList.size() >= 1) {
                    final List<String> subCityNames = new ArrayList<String>();
                    final List<String> idList = new ArrayList<String>();
                    for (int i = 0; cityList != null && i < cityList.size(); i++) {
                        subCityNames.add(cityList.get(i).getName());
                        idList.add(String.valueOf(cityList.get(i).getId()));
                    }
                    subCityNames.add(city);
                    idList.add("");

                    // The progress dialog is dismissed on every path: here, in the empty-list
                    // branch and in onFailure.
                    progressDialog.dismiss();
                    if (response.body() == null || response.message().equalsIgnoreCase("Internal Server Error")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Error");
                        builder.setMessage("" + response.message());

                        String positiveText = "OK";
                        builder.setPositiveButton(positiveText,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {
                        HeadAreaAdapter cityAdapter = new HeadAreaAdapter(context, subCityNames, R.layout.spinner_item_head_area);
                        cityAdapter.setDropDownViewResource(R.layout.spinner_item);
                        citySpinner.setAdapter(cityAdapter);
                        citySpinner.setSelection(cityAdapter.getCount());

                        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, final int pos, long l) {
                                String selectedName = citySpinner.getSelectedItem().toString();
                                Log.i("position12131", pos + "");
                                // Same filter as the area spinner: the trailing "" entry is
                                // skipped, and for real entries pos matches the same index in
                                // cityList.
                                if (!idList.get(pos).equalsIgnoreCase("") && !idList.get(pos).equalsIgnoreCase(null) && !idList.get(pos).equalsIgnoreCase("null")) {
                                    selectedCity = subCityNames.get(pos);
                                    prefs.saveString(context, "PREF_SEL_CITY", cityList.get(pos).getName() + "");
                                    prefs.saveString(context, "PREF_SEL_CITY_ID", cityList.get(pos).getId() + "");
                                    loadAreasForCity(Integer.parseInt(idList.get(pos)), area);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                                Toast.makeText(context, "No city selected", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogButton);
                    builder.setMessage("Currently No Sub-City Available");

                    String positiveText = "OK";
                    builder.setPositiveButton(positiveText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                progressDialog.dismiss();
                if (!((Activity) context).isFinishing()) {
                    Log.d("MyAddressFragment", "-onFailure-callCityService----" + t.getMessage());
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Error");
                    builder.setMessage("Something went wrong.Please try after sometime");

                    String positiveText = "OK";
                    builder.setPositiveButton(positiveText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    // Reloads the sub-city spinner after a main city is picked; the first entry (the stored city when there is none) doubles as the header item.
    private void loadSubCities(String city, final String area, String mainCityId) {

        progressDialog = ProgressDialog.show(context, "Please wait ...", "Fetching Cities...", true);
        progressDialog.setCancelable(false);
        progressDialog.onStart();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("http://api.shop.example/ShopAPI.asmx/");
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        ApiService service = retrofit.create(ApiService.class);
        Call<List<City>> call = service.getCities(mainCityId);

        call.enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {

                // A null reply keeps the previous cityList, so the names are rebuilt from the last
                // list, although the error dialog below still appears.
                if (response.body() != null) cityList = response.body();
                final List<String> subCityNames = new ArrayList<String>();
                final List<String> idList = new ArrayList<String>();
                for (int i = 0; cityList != null && i < cityList.size(); i++) {
                    subCityNames.add(cityList.get(i).getName());
                    idList.add(String.valueOf(cityList.get(i).getId()));
                }
                subCityNames.add(subCityNames.isEmpty() ? city : subCityNames.get(0));
                idList.add("");

                progressDialog.dismiss();
                if (response.body() == null || response.message().equalsIgnoreCase("Internal Server Error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Error");
                    builder.setMessage("" + response.message());

                    String positiveText = "OK";
                    builder.setPositiveButton(positiveText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    HeadAreaAdapter cityAdapter = new HeadAreaAdapter(context, subCityNames, R.layout.spinner_item_head_area);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_item);
                    citySpinner.setAdapter(cityAdapter);
                    citySpinner.setSelection(cityAdapter.getCount());

                    citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, final int pos, long l) {
                            String selectedName = citySpinner.getSelectedItem().toString();
                            Log.i("position12131", pos + "");
                            if (!idList.get(pos).equalsIgnoreCase("") && !idList.get(pos).equalsIgnoreCase(null) && !idList.get(pos).equalsIgnoreCase("null")) {
                                selectedCity = subCityNames.get(pos);
                                prefs.saveString(context, "PREF_SEL_CITY", cityList.get(pos).getName() + "");
                                prefs.saveString(context, "PREF_SEL_CITY_ID", cityList.get(pos).getId() + "");
                                loadAreasForCity(Integer.parseInt(idList.get(pos)), area);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                            Toast.makeText(context, "No city selected", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                progressDialog.dismiss();
                if (!((Activity) context).isFinishing()) {
                    Log.d("MyAddressFragment", "-onFailure-callCityService----" + t.getMessage());
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Error");
                    builder.setMessage("Something went wrong.Please try after sometime");

                    String positiveText = "OK";
                    builder.setPositiveButton(positiveText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    /**
     * Loads the areas of a newly chosen sub-city and takes the first area as the selection at
     * once. Its name, id and delivery day go to preferences and into areaId and addressLine3, so
     * the address can be saved without touching the area spinner.
     */
    private void loadAreasForCity(int cityId, String areaName) {

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("http://api.shop.example/ShopAPI.asmx/");
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        ApiService service = retrofit.create(ApiService.class);
        Call<List<DeliveryArea>> call = service.getRealGoodAreas(cityId);

        call.enqueue(new Callback<List<DeliveryArea>>() {
            @Override
            public void onResponse(Call<List<DeliveryArea>> call, Response<List<DeliveryArea>> response) {

                // areaList is replaced only by a non-empty reply; a null or empty reply keeps the
                // old list and shows the "No Area Available" dialog.
                if (response.body() != null && !response.body().isEmpty()) areaList = response.body();
                if (response.body() != null && response.body().size() >= 1) {
                    List<String> areaNames = new ArrayList<String>();
                    final List<String> idList = new ArrayList<String>();
                    List<String> deliveryDayList = new ArrayList<String>();
                    for (int i = 0; i < areaList.size(); i++) {
                        areaNames.add(areaList.get(i).getAreaName());
                        idList.add(String.valueOf(areaList.get(i).getId()));
                        deliveryDayList.add(areaList.get(i).getDeliveryDay());
                    }
                    prefs.saveString(context, "PREF_SEL_AREA", areaList.get(0).getAreaName() + "");
                    prefs.saveString(context, "PREF_SEL_AREA_ID", areaList.get(0).getId() + "");
                    prefs.saveString(context, "DELIVERY_DAY", areaList.get(0).getDeliveryDay() + "");

                    areaId = String.valueOf(areaList.get(0).getId());
                    addressLine3 = areaList.get(0).getAreaName();

                    // The first area is repeated as the trailing entry with an empty id, so the
                    // spinner can show it while the listener ignores it. For example, areas A and
                    // B give names [A, B, A] and ids [idA, idB, ""].
                    areaNames.add(areaList.get(0).getAreaName());
                    idList.add("");
                    deliveryDayList.add(areaList.get(0).getDeliveryDay());
                    try {
                        HeadAreaAdapter areaAdapter = new HeadAreaAdapter(context, areaNames, R.layout.spinner_item_head_area);
                        areaAdapter.setDropDownViewResource(R.layout.spinner_item);
                        areaSpinner.setAdapter(areaAdapter);
                        areaSpinner.setSelection(areaAdapter.getCount());
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }


                    areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, final int pos, long l) {
                            String selectedName = areaSpinner.getSelectedItem().toString();
                            Log.i("position12131", pos + "");
                            // Positions 0 and 1 in that example pass the filter and update the
                            // selection and preferences; position 2, the repeated entry, does
                            // nothing.
                            if (!idList.get(pos).equalsIgnoreCase("") && !idList.get(pos).equalsIgnoreCase(null) && !idList.get(pos).equalsIgnoreCase("null")) {
                                areaId = idList.get(pos);
                                addressLine3 = areaNames.get(pos);
                                String deliveryDay = deliveryDayList.get(pos);
                                prefs.saveString(context, "PREF_SEL_AREA", areaList.get(pos).getAreaName() + "");
                                prefs.saveString(context, "PREF_SEL_AREA_ID", areaList.get(pos).getId() + "");
                                prefs.saveString(context, "DELIVERY_DAY", areaList.get(pos).getDeliveryDay() + "");
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                            Toast.makeText(context, "No city selected", Toast.LENGTH_LONG).show();

                        }
                    });
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogButton);
                    builder.setMessage("Currently No Area Available");
                    String positiveText = "OK";
                    builder.setPositiveButton(positiveText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

            @Override
            public void onFailure(Call<List<DeliveryArea>> call, Throwable t) {
                if (!((Activity) context).isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Error");
                    builder.setMessage("Something went wrong.Please try after sometime");

                    String positiveText = "OK";
                    builder.setPositiveButton(positiveText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

    }

    /**
     * Sends the field's current text to checkPincode, and the first status in the reply decides
     * the result. "true" (any case) marks the code valid and copies it into pinCode; any other
     * status clears pinCode and shows the invalid-pin dialog.
     */
    public void validatePinCode() {

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://api.shop.example/ShopAPI.asmx/");
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        ApiService service = retrofit.create(ApiService.class);
        Call<List<StatusResponse>> call = service.checkPincode(pinCodeEdit.getText().toString());

        call.enqueue(new Callback<List<StatusResponse>>() {
            @Override
            public void onResponse(Call<List<StatusResponse>> call, Response<List<StatusResponse>> response) {
                // A null or empty reply is handled as a failure: new Throwable() has a null
                // message, so onFailure shows its generic error dialog.
                if (response.body() == null || response.body().isEmpty()) {
                    pinCodeValid = false;
                    pinCode = "";
                    onFailure(call, new Throwable());
                    return;
                }
                Log.i("pincod", response.body().get(0).getStatus());
                if (response.body().get(0).getStatus().equalsIgnoreCase("true")) {
                    pinCodeValid = true;
                    pinCode = pinCodeEdit.getText().toString();
                } else if (response.body().get(0).getStatus().equalsIgnoreCase("Invalid Pincode")) {
                    pinCodeValid = false;
                    pinCode = "";
                    showInvalidPinDialog();
                } else {
                    pinCodeValid = false;
                    pinCode = "";
                    showInvalidPinDialog();
                }

            }

            @Override
            public void onFailure(Call<List<StatusResponse>> call, Throwable t) {
                Log.d("MyAddressFragment", "------------failure" + t.getMessage());
                // Shows the dialog only when the failure message is null, which includes the
                // empty-reply case that onResponse routes here.
                if (t.getMessage() == null) {
                    try {
                        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder =
                                new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("Error");
                        alertDialogBuilder
                                .setMessage("Something went wrong.Please try after sometime")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * True for null, for empty or whitespace-only text, and for the text "null" after trimming.
     * For example, "  null " is blank, while "Main Road" is not.
     */
    public boolean isBlank(String data) {
        return (data == null || data.trim().equals("null") || (data.trim().length() <= 0) || data.equalsIgnoreCase("") || data == "");
    }

    /**
     * Shows the app's invalid_pin string in a dialog; if building or showing the dialog throws,
     * the same message appears as a toast instead.
     */
    private void showInvalidPinDialog() {
        try {
            androidx.appcompat.app.AlertDialog.Builder builder =
                    new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            builder.setTitle("Invalid pin");
            builder.setMessage(getResources().getString(R.string.invalid_pin));

            String positiveText = getResources().getString(R.string.ok);
            builder.setPositiveButton(positiveText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, getResources().getString(R.string.invalid_pin), Toast.LENGTH_SHORT).show();
        }
    }
}
