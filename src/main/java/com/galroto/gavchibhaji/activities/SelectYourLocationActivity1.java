/*
 * Lets the user choose a delivery city and area and submit it, or send a request for a new area.
 * onCreate binds the views and starts a Retrofit call for the city list. Picking a real city in
 * the spinner starts a Volley POST for that city's areas, which fills the shared areas list and
 * opens a full-screen dialog backed by AreaAdapter. The get-started click checks selectedCity and
 * the static selectedAreaName before submitLocation posts the city and area ids. A separate dialog
 * collects the fields for addRequestArea, and both posts open LoginActivity_Farmers on success;
 * one progress dialog is shared by the city and area calls.
 */
package com.galroto.gavchibhaji.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.adapter.AreaAdapter;
import com.galroto.gavchibhaji.adapter.HeadAreaAdapter;
import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.fonttextview.BoldTextView;
import com.galroto.gavchibhaji.fonttextview.CustomTextView;
import com.galroto.gavchibhaji.model.Area;
import com.galroto.gavchibhaji.model.City;
import com.galroto.gavchibhaji.model.UserAccount;
import com.galroto.gavchibhaji.network.ConnectionDetector;
import com.galroto.gavchibhaji.utils.NDSpinner;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectYourLocationActivity1 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read by submitLocation as the areaid form value. It starts null and this class never assigns
     * it; being static, it keeps its value across instances of the activity.
     */
    public static String selectedAreaId = null;
    /**
     * Starts as the placeholder "Select Area", which the get-started check treats as no area
     * chosen. It is saved under SELECTEDAREA on every get-started click, placeholder included.
     */
    public static String selectedAreaName = "Select Area";
    LinearLayout areaLayout;
    RecyclerView areaRecyclerView;
    TextView areaTextView;
    LinearLayout cityLayout;
    EditText cityInput;
    EditText addressInput;
    /**
     * Replaced by the response body in loadCities; spinner positions index straight into it,
     * because the placeholder row is added after the last real city.
     */
    private List<City> cities;
    private Context context;
    /**
     * Set to the picked city's id as text and sent as cityid by submitLocation; null until a real
     * city is selected.
     */
    public String selectedCityId;
    /**
     * These request fields are filled from the request-area dialog just before addRequestArea
     * runs, and its getParams reads them when the request is built.
     */
    private String requestName;
    private String requestMobile;
    private String requestState;
    private String requestCity;
    private String requestAddress;
    private String requestArea;
    TextView dialogTitle;
    private BoldTextView welcomeText, userNameText;
    private CircleImageView userImage, guestImage;
    EditText nameInput;
    EditText stateInput;
    EditText areaNameInput;
    private NDSpinner citySpinner;
    /**
     * Shared by loadAreas, which clears and refills it, and showAreaDialog, which hands it to
     * AreaAdapter.
     */
    private List<Area> areas;
    private LinearLayout getStartedLayout;
    BoldTextView submitButton;
    private CustomTextView noAreaView;
    /**
     * Set to the placeholder name at the start of loadCities, so the get-started check treats the
     * city as not chosen until a real one is picked.
     */
    private String selectedCity;
    /**
     * One instance is shown in onCreate and shown again on each city pick; the city and area
     * callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    TextView requestAreaText,selectedAreaView;
    /**
     * Copied from the stored user object; it stays null for guests, and submitLocation then sends
     * an empty string.
     */
    private String skey;
    private PreferenceHelper preferenceHelper;
    ConnectionDetector connectionDetector;

    /**
     * Sets up the views, loads the city list and shows the signed-in user or the guest.
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectlocan);
        context = this;
        preferenceHelper = new PreferenceHelper(SelectYourLocationActivity1.this);
        connectionDetector = new ConnectionDetector(SelectYourLocationActivity1.this);

        // Guests have no stored user object, so this check leaves skey null for them.
        if( PreferenceHelper.getUserObject(context, "PREF_USER_MODAL") != null) {
            skey = PreferenceHelper.getUserObject(context, "PREF_USER_MODAL").getSkey();
        }
        // Views must be bound before the calls below touch welcomeText, the spinner or the
        // layouts.
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("guest");
        }

        // The modal dialog cannot be cancelled by the user; only the city callbacks or the offline
        // branch remove it.
        progressDialog = ProgressDialog.show(this, "Please wait ...", "Loading areas...", true);
        progressDialog.setCancelable(false);
        progressDialog.onStart();

        // The city list is requested only when a connection is detected; offline, the dialog is
        // hidden and an alert shown, and this screen starts no later attempt.
        if (connectionDetector.isConnected()) {
            // "Select Location" becomes both the trailing spinner row and the starting
            // selectedCity, the same text onClick compares against.
            loadCities("Select Location", "Select Area", "1");
        } else {
            progressDialog.hide();
            connectionDetector.showNoConnectionAlert();
        }
        // Hidden by default; only the guest branch below shows it.
        welcomeText.setVisibility(View.GONE);
        if( PreferenceHelper.getUserObject(SelectYourLocationActivity1.this, "PREF_USER_MODAL") != null) {
            UserAccount userAccount = PreferenceHelper.getUserObject(SelectYourLocationActivity1.this, "PREF_USER_MODAL");
            Log.d("YourLocationActivity1", "--------OBJECT" + userAccount.getProfilePic());
            // Glide loads the photo only for a non-empty URL, showing the guest drawable while
            // loading or on error, and the separate guest image is hidden so the user image shows.
            if (userAccount.getProfilePic() != null && userAccount.getProfilePic().length() > 0) {
                String profilePic = userAccount.getProfilePic();
                Glide.with(this)
                        .load(profilePic)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.guestprofile_icon)
                                .error(R.drawable.guestprofile_icon)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false)
                                .dontAnimate()
                        .dontTransform())
                        .into(userImage);
                guestImage.setVisibility(View.INVISIBLE);
            } else {
                guestImage.setVisibility(View.VISIBLE);
                userImage.setVisibility(View.INVISIBLE);
            }
            // The displayed name comes from the stored NAME preference, not from the user object.
            userNameText.setText(preferenceHelper.getString(this,"NAME"));
        } else {
            Log.d("YourLocationActivity1", "=======OBJECT NULL");

            if (!connectionDetector.isConnected()) {
                progressDialog.hide();
                connectionDetector.showNoConnectionAlert();
            }

            // Guests always see the guest image, the welcome text and a fixed "Guest User" label.
            guestImage.setVisibility(View.VISIBLE);
            userImage.setVisibility(View.INVISIBLE);
            welcomeText.setVisibility(View.VISIBLE);
            userNameText.setText("Guest User");

        }
    }

    /**
     * Binds the views of the layout and sets the click listeners.
     */
    private void initViews() {
        welcomeText = findViewById(R.id.txWelcome);
        userNameText = findViewById(R.id.txtUserName);
        userImage = findViewById(R.id.circleImg);
        guestImage = findViewById(R.id.circleImgGuest);
        citySpinner = findViewById(R.id.spinnerLocatn);
        getStartedLayout = findViewById(R.id.llGetStarted);
        noAreaView = findViewById(R.id.ll3);
        areaLayout = findViewById(R.id.ll1);
        cityLayout = findViewById(R.id.ll);
        areaTextView = findViewById(R.id.tvArea);
        selectedAreaView = findViewById(R.id.tvSelecetdArea);
        requestAreaText = findViewById(R.id.tvRequestArea);
        // The prompt is the title of the spinner's pop-up list.
        citySpinner.setPrompt("Select City");
        // Both lists start empty rather than null, so the size checks in loadCities and loadAreas
        // can run before any response arrives.
        cities = new ArrayList<>();

        areas = new ArrayList<>();

        // Called last, because setClickListeners dereferences the views bound above.
        setClickListeners();
    }

    /**
     * Loads the city list and fills the city spinner; the dummy city is added as the last, preselected entry.
     */
    private void loadCities(final String dummyCity, final String dummyArea, final String dummyCityId) {
        // The area section stays hidden until a city list arrives.
        areaLayout.setVisibility(View.GONE);
        if (cities.size() > 0) {
            cities.clear();
        }
        // Resetting to the placeholder means a reload forgets any previously picked city.
        selectedCity = dummyCity;
        // A new Retrofit client is built on each call; the Gson converter maps the JSON body to a
        // List of City.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("http://app.store.example/Api.asmx/");
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = retrofitBuilder.build();
        ApiService apiInterface = retrofit.create(ApiService.class);
        Call<List<City>> cityCall = apiInterface.getCities("1");
        // enqueue runs the call off the main thread, and on Android Retrofit delivers these
        // callbacks on the main thread, so they may touch views.
        cityCall.enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, retrofit2.Response<List<City>> response) {
                cityLayout.setVisibility(View.VISIBLE);
                List<String> cityNames = new ArrayList<>();
                final List<String> cityIds = new ArrayList<>();
                // A null body (an error status or a body the converter did not produce) is sent to
                // onFailure by hand, so it gets the same error alert and hidden layouts.
                cities = response.body();
                if (cities == null) {
                    onFailure(call, new Throwable("" + response.message()));
                    return;
                }
                // At least one city: build the spinner. Zero cities: hide the sections and show an
                // alert instead.
                if (cities.size() >= 1) {
                    progressDialog.dismiss();
                    cityLayout.setVisibility(View.VISIBLE);
                    noAreaView.setVisibility(View.GONE);
                    // Names and ids are built in the same order as cities, so spinner position i
                    // maps to cities.get(i).
                    for (int i = 0; i < cities.size(); i++) {
                        cityNames.add(cities.get(i).getName());
                        cityIds.add(String.valueOf(cities.get(i).getId()));
                    }

                    // With 3 cities the lists hold 4 entries; index 3 is the placeholder with id
                    // "", which the selection listener ignores.
                    cityNames.add(dummyCity);
                    cityIds.add("");
                    // The body is already known to be non-null here, so only the message text
                    // decides between the spinner and the error alert.
                    if (response.body() != null &&
                            !response.message().equalsIgnoreCase("Internal Server Error")) {

                        final HeadAreaAdapter spinnerCityAdapter = new HeadAreaAdapter(context, cityNames, R.layout.spinner_item_head_area);
                        spinnerCityAdapter.setDropDownViewResource(R.layout.spinner_item);
                        citySpinner.setAdapter(spinnerCityAdapter);
                        // The adapter's own count is passed as the position, so how
                        // HeadAreaAdapter counts its rows decides which row shows first.
                        citySpinner.setSelection((spinnerCityAdapter.getCount()));
                        // Spinner also reports the initial selection to this listener, so the
                        // placeholder guard below is what stops an area load on first display.
                        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // An empty id marks the placeholder row, so selecting it changes
                                // nothing; any other position is a real city at the same index in
                                // cities.
                                if (!cityIds.get(position).equalsIgnoreCase("") && !cityIds.get(position).equalsIgnoreCase(null) && !cityIds.get(position).equalsIgnoreCase("null")) {
                                    // The picked city name is stored under PREF_SEL_LOCATION
                                    // before its areas are requested.
                                    preferenceHelper.saveString(SelectYourLocationActivity1.this, "PREF_SEL_LOCATION", cities.get(position).getName() + "");
                                    selectedCityId = cities.get(position).getId() + "";
                                    selectedCity = cities.get(position).getName();
                                    // The progress dialog is shown again for the area request;
                                    // loadAreas dismisses it in its response and error handlers.
                                    progressDialog.show();
                                    progressDialog.onStart();
                                    loadAreas(cities.get(position).getId(), "Select Area");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                // Only a toast is shown; selectedCity and selectedCityId keep
                                // their previous values.
                                Toast.makeText(context, "No city selected", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // Reached when the response message is "Internal Server Error" (any case);
                        // the message text becomes the alert body.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogButton);
                        builder.setTitle("Error");
                        builder.setMessage("" + response.message());
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                } else {
                    // Empty list: every section is hidden, so the user has nothing left to pick on
                    // this screen.
                    progressDialog.dismiss();
                    cityLayout.setVisibility(View.GONE);
                    areaLayout.setVisibility(View.GONE);
                    noAreaView.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogButton);
                    builder.setMessage("Currently there are no Area present under this city");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                progressDialog.dismiss();
                cityLayout.setVisibility(View.GONE);
                areaLayout.setVisibility(View.GONE);
                noAreaView.setVisibility(View.GONE);
                // A dialog cannot be shown over a finishing activity without a window error, so
                // the alert is skipped then, while the log line is skipped as well.
                if (!((Activity) context).isFinishing()) {
                    Log.d("YourLocationActivity1", "-onFailure-callCityService----" + t.getMessage());
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogButton);
                    builder.setTitle("Error");
                    builder.setMessage("Something went wrong.Please try after sometime");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }

            }
        });
    }

    /**
     * Loads the areas of a city and opens the area selection dialog.
     *
     * @param cityId id of the selected city
     * @param selectedArea text that is logged once areas were found
     */
    private void loadAreas(final int cityId, final String selectedArea) {
        // New lists on every call, filled from areas once parsing finishes.
        final List<String> areaNames = new ArrayList<>();
        final List<String> areaAddresses = new ArrayList<>();

        if (areaNames.size() > 0) {
            areaNames.clear();
            areaAddresses.clear();
        }

        // Clearing keeps a second city's areas from being appended to the first city's.
        if (areas.size() > 0) {
            areas.clear();
        }

        // A Volley POST whose form fields come from getParams below; the raw body is handed over
        // as a string.
        StringRequest stringRequest = new StringRequest
                (Request.Method.POST, "http://app.store.example/Api.asmx/GetRealGoodAreas", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonResponse) {

                        Log.i("res", jsonResponse);
                        // The progress dialog is removed before parsing, so a parse error leaves
                        // no dialog on screen.
                        progressDialog.dismiss();
                        progressDialog.hide();
                        try {
                            // A single "no records" object is wrapped into an array
                            String finalResponse;
                            // The match is exact apart from letter case, so the same object with
                            // other spacing is not wrapped and fails to parse as an array.
                            if(jsonResponse.equalsIgnoreCase("{\"status\": \"No Records Founds.\"}")){
                                finalResponse =  "[{\"status\": \"No Records Founds.\"}]";
                            }else{
                                finalResponse = jsonResponse;
                            }
                            JSONArray jsonArray = new JSONArray(finalResponse);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Get each JSON object
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                // A status object adds no area. With the wrapped no-records reply,
                                // this error alert shows, areas stays empty, and the "Currently No
                                // Area Available" alert below shows too.
                                if(jsonObj.has("status")){
                                    if(jsonObj.getString("status").equalsIgnoreCase("No Records Founds.")){
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SelectYourLocationActivity1.this, R.style.AlertDialogButton);
                                        builder.setTitle("Error");
                                        builder.setMessage("Something went wrong.Please try after sometime");
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                        builder.show();
                                    }
                                }else {
                                    // Each field is copied only when its text is non-empty and not
                                    // the literal "null"; otherwise the Area keeps its default.
                                    // getString throws JSONException for a missing key, which ends
                                    // the whole parse in the catch below.
                                    Area area = new Area();

                                if (!jsonObj.getString("Id").equalsIgnoreCase("") && !jsonObj.getString("Id").equalsIgnoreCase(null) && !jsonObj.getString("Id").equalsIgnoreCase("null") && !jsonObj.getString("Id").isEmpty()) {
                                    // Integer.parseInt accepts only decimal integer text; anything
                                    // else throws NumberFormatException, which is not a
                                    // JSONException.
                                    area.id = Integer.parseInt(jsonObj.getString("Id"));
                                }
                                if (!jsonObj.getString("AreaName").equalsIgnoreCase("") && !jsonObj.getString("AreaName").equalsIgnoreCase(null) && !jsonObj.getString("AreaName").equalsIgnoreCase("null") && !jsonObj.getString("AreaName").isEmpty()) {
                                    area.areaName = jsonObj.getString("AreaName");
                                }
                                if (!jsonObj.getString("CityId").equalsIgnoreCase("") && !jsonObj.getString("CityId").equalsIgnoreCase(null) && !jsonObj.getString("CityId").equalsIgnoreCase("null") && !jsonObj.getString("CityId").isEmpty()) {
                                    area.cityId = Integer.parseInt(jsonObj.getString("CityId"));
                                }
                                if (!jsonObj.getString("DeliveryDay").equalsIgnoreCase("") && !jsonObj.getString("DeliveryDay").equalsIgnoreCase(null) && !jsonObj.getString("DeliveryDay").equalsIgnoreCase("null") && !jsonObj.getString("DeliveryDay").isEmpty()) {
                                    area.deliveryDay = jsonObj.getString("DeliveryDay");
                                }
                                if (!jsonObj.getString("DeliveryDate").equalsIgnoreCase("") && !jsonObj.getString("DeliveryDate").equalsIgnoreCase(null) && !jsonObj.getString("DeliveryDate").equalsIgnoreCase("null") && !jsonObj.getString("DeliveryDate").isEmpty()) {
                                    area.deliveryDate = jsonObj.getString("DeliveryDate");
                                }
                                if (!jsonObj.getString("Address").equalsIgnoreCase("") && !jsonObj.getString("Address").equalsIgnoreCase(null) && !jsonObj.getString("Address").equalsIgnoreCase("null") && !jsonObj.getString("Address").isEmpty()) {
                                    area.address = jsonObj.getString("Address");
                                }

                                areas.add(area);
                            }
                        }
                        // One or more parsed areas open the selection dialog; none hides the area
                        // section and shows an alert.
                        if (areas.size() >= 1) {
                                for (int i = 0; i < areas.size(); i++) {
                                    areaNames.add(areas.get(i).getAreaName());
                                    // String.valueOf turns a missing address into the text "null".
                                    areaAddresses.add(String.valueOf(areas.get(i).getAddress()));
                                }

                                Log.i("area", selectedArea);
                                showAreaDialog();
                            } else {
                                areaLayout.setVisibility(View.GONE);
                                AlertDialog.Builder builder = new AlertDialog.Builder(SelectYourLocationActivity1.this, R.style.AlertDialogButton);
                                builder.setMessage("Currently No Area Available");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors from Volley land here, not in the listener above.
                        progressDialog.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder(SelectYourLocationActivity1.this, R.style.AlertDialogButton);
                        builder.setTitle("Error");
                        builder.setMessage("Something went wrong.Please try after sometime");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                }) {
            /**
             * Form parameters of the request.
             */
            @Override
            protected Map<String, String> getParams() {
                // Hashtable refuses null values; both values here are always non-null, since the
                // id is an int turned to text, for example 7 becomes "7".
                Map<String, String> params = new Hashtable<String, String>();
                params.put("skey", "1234");
                params.put("Cityid", String.valueOf(cityId));

                return params;
            }
        };
        // 60000 ms timeout with one retry. With the default multiplier of 1, the retry waits 60000
        // + 60000 × 1 = 120000 ms, so a POST may be sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for each request.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Shows the full screen dialog listing the loaded areas.
     */
    public void showAreaDialog() {
        // A new dialog is built on every call, so each city pick shows a fresh list.
        final Dialog dialog = new Dialog(this,R.style.full_screen_dialog);
        dialog.setContentView(R.layout.dialog_area);
        areaRecyclerView = dialog.findViewById(R.id.rcvArea);
        dialogTitle = dialog.findViewById(R.id.tvDailogtitle);
        dialogTitle.setText("Please select delivery location");
        areaRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // AreaAdapter gets the dialog and selectedAreaView along with the area list.
        areaRecyclerView.setAdapter(new AreaAdapter(areas, this,dialog,selectedAreaView));
        dialog.show();
    }

    /**
     * Registers this activity as click listener of the clickable views.
     */
    private void setClickListeners() {
        getStartedLayout.setOnClickListener(this);
        areaTextView.setOnClickListener(this);
        requestAreaText.setOnClickListener(this);
    }

    /**
     * Submits the selected location or opens the dialog to request a new area.
     *
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llGetStarted:
                // The area name is stored before validation, so the placeholder is saved as well
                // when the check fails.
                preferenceHelper.saveString(this, "SELECTEDAREA", selectedAreaName);
                // Trace: selectedCity "Select Location" gives "Please Select City". A real city
                // with selectedAreaName still "Select Area" gives "Please Select Area". Only when
                // both are set does submitLocation run.
                if(selectedCity != null && !selectedCity.equalsIgnoreCase("Select Location") && !selectedAreaName.equalsIgnoreCase("Select Area"))
                {
                    submitLocation();
                } else {
                    AlertDialog.Builder builder;
                    if(selectedCity == null || selectedCity.equalsIgnoreCase("Select Location")){
                        builder = new AlertDialog.Builder(SelectYourLocationActivity1.this, R.style.AlertDialogButton);
                        builder.setTitle("Error");
                        builder.setMessage("Please Select City");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }else {
                        builder = new AlertDialog.Builder(SelectYourLocationActivity1.this, R.style.AlertDialogButton);
                        builder.setTitle("Error");
                        builder.setMessage("Please Select Area");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                }
                break;
            case R.id.tvRequestArea:
                // The request-area form opens as a full-screen dialog; its views are bound from
                // the dialog, not the activity.
                final Dialog dialog = new Dialog(this,R.style.full_screen_dialog);
                dialog.setContentView(R.layout.dialog_requestarea);
                nameInput = dialog.findViewById(R.id.etName);
                cityInput = dialog.findViewById(R.id.etrequestCity);
                stateInput = dialog.findViewById(R.id.etState);
                addressInput = dialog.findViewById(R.id.etAddress);
                areaNameInput = dialog.findViewById(R.id.etAreaName);
                submitButton = dialog.findViewById(R.id.tvSubmit);
                dialog.show();

                // The name is prefilled from the NAME preference, and the address from the stored
                // sign-up object when one exists.
                nameInput.setText(preferenceHelper.getString(this,"NAME"));
                if (PreferenceHelper.getUserObject(this, "SIGNUPDATAMODAL") != null)
                    addressInput.setText(PreferenceHelper.getUserObject(this, "SIGNUPDATAMODAL").getAddress());

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inputs are trimmed, so whitespace-only text counts as empty. Fields are
                        // checked in order and only the first empty one is reported.
                        requestName = nameInput.getText().toString().trim();
                        // The mobile number is not on the form; it comes from the PHONENUMBER
                        // preference.
                        requestMobile = preferenceHelper.getString(SelectYourLocationActivity1.this,"PHONENUMBER");
                        requestCity = cityInput.getText().toString().trim();
                        requestState = stateInput.getText().toString().trim();
                        requestAddress = addressInput.getText().toString().trim();
                        requestArea = areaNameInput.getText().toString().trim();
                        if(requestName.isEmpty()){
                            Toast.makeText(SelectYourLocationActivity1.this,"Please enter name",Toast.LENGTH_SHORT).show();
                        }else if(requestCity.isEmpty()){
                            Toast.makeText(SelectYourLocationActivity1.this,"Please enter city",Toast.LENGTH_SHORT).show();
                        }  else if(requestState.isEmpty()){
                            Toast.makeText(SelectYourLocationActivity1.this,"Please enter state",Toast.LENGTH_SHORT).show();
                        }  else if(requestAddress.isEmpty()){
                            Toast.makeText(SelectYourLocationActivity1.this,"Please enter Address",Toast.LENGTH_SHORT).show();
                        }  else if(requestArea.isEmpty()){
                            Toast.makeText(SelectYourLocationActivity1.this,"Please enter Areaname",Toast.LENGTH_SHORT).show();
                        }  else {
                            // The form closes before the request is sent, so a failed request
                            // leaves its typed values gone.
                            dialog.dismiss();
                            addRequestArea();
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Sends the selected city and area to the server and opens the login screen on success.
     */
    private void submitLocation() {

        // POSTs the chosen location; success is a JSON object whose status is exactly "Success".
        StringRequest stringRequest = new StringRequest
                (Request.Method.POST, "https://app.store.example/Api.asmx/AddLocation", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            // get throws JSONException when status is missing, which is only
                            // printed; a different status gives the "Request Not Added" toast.
                            if (jsonObject.get("status").equals("Success")) {
                                Intent intent = new Intent(SelectYourLocationActivity1.this, LoginActivity_Farmers.class);
                                startActivity(intent);
                                // finish removes this screen, so Back from the login screen does
                                // not return here.
                                finish();

                            } else {
                                Toast.makeText(SelectYourLocationActivity1.this, "Request Not Added", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(SelectYourLocationActivity1.this, "Something went wrong.Please try after sometime", Toast.LENGTH_LONG).show();
                    }
                }) {
            /**
             * Form parameters of the request.
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // A guest's null skey is sent as an empty string.
                params.put("skey", skey == null ? "" : skey);
                params.put("Maincityid", "1");
                // These values come from the spinner pick and from the static selectedAreaId.
                params.put("cityid", selectedCityId);
                params.put("areaid", selectedAreaId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Sends a request for a new delivery area and opens the login screen on success.
     */
    private void addRequestArea() {

        // POSTs the new-area request; success is the exact status "Request Added Successfully".
        StringRequest stringRequest = new StringRequest
                (Request.Method.POST, "https://app.store.example/Api.asmx/AddRequestArea", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            if (jsonObject.get("status").equals("Request Added Successfully")) {
                                // On success a toast is shown and the login screen replaces this
                                // one.
                                Toast.makeText(SelectYourLocationActivity1.this, "Request Added Successfully", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(SelectYourLocationActivity1.this, LoginActivity_Farmers.class);
                                startActivity(intent);
                                finish();

                            } else {

                                Toast.makeText(SelectYourLocationActivity1.this, "Request Not Added", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(SelectYourLocationActivity1.this, "Something went wrong.Please try after sometime", Toast.LENGTH_LONG).show();
                    }
                }) {
            /**
             * Form parameters of the request.
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // These fields were captured at the moment the submit button passed validation.
                params.put("name", requestName);
                params.put("mobileno", requestMobile);
                params.put("city", requestCity);
                params.put("state", requestState);
                params.put("address", requestAddress);
                params.put("area", requestArea);

                return params;
            }

        };
        // Same timeout and retry settings as the other two requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(stringRequest);
    }

}
