/*
 * Lets a user pick a city and then a delivery area from two spinners, stores both choices in
 * preferences, and opens MainActivity once both are real choices. onCreate binds views, creates
 * the PreferenceHelper and empty lists, shows either the stored user's name and picture or a guest
 * header, registers listeners, and requests the cities for the MAIN_CITY_ID stored in preferences.
 * Choosing a city stores it and requests that city's areas through Retrofit. Choosing an area
 * stores it and starts GeocodeTask, which looks up the area name with the Google Geocoding API and
 * saves the coordinates as LATITUDE_AREA and LONGITUDE_AREA. Position 0 of each spinner is a
 * placeholder row, and selection handling skips it.
 */
package com.galroto.gavchibhaji.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galroto.gavchibhaji.MainActivity;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.adapter.LocationSpinnerAdapter;
import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.fonttextview.BoldTextView;
import com.galroto.gavchibhaji.model.City;
import com.galroto.gavchibhaji.model.DeliveryArea;
import com.galroto.gavchibhaji.model.UserAccount;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SelectYourLocationActivity extends ToolbarActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    private Spinner spinnerLocation, spinnerArea;
    private BoldTextView txtGetStarted, txtWelcome, txtUserName;
    private LinearLayout llGetStarted;

    /**
     * Replaced by the response body in loadCities, so the list created in bindViews is only a
     * starting value.
     */
    private List<City> cities;
    private List<DeliveryArea> areas;
    /**
     * Holds only the "Select Area" row shown before any city has been chosen.
     */
    private List<DeliveryArea> tempAreasList;

    /**
     * Stays null until a row other than the placeholder is chosen; onClick relies on this to tell
     * what is missing.
     */
    private City selectedCity;
    private DeliveryArea selectedArea;

    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Taken from the "guest" Intent extra; any non-empty value selects the guest header.
     */
    private String guest;
    private String skey;
    private PreferenceHelper prefs;

    private CircleImageView profileImage, guestImage;
    /**
     * Used by GeocodeTask.download; a new client is assigned on each area selection.
     */
    private OkHttpClient httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectlocan);

        try {
            getSharedPreferences("locationPref",
                    Context.MODE_PRIVATE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        httpClient = new OkHttpClient();
        context = this;
        // Must run before the user lookup and loadCities, because it creates prefs and the lists
        // that both use.
        bindViews();

        Intent intent = getIntent();
        if(intent!=null) {
            guest = intent.getStringExtra("guest");
        }
        // With no guest extra, or an empty one, the header is built from the stored user object
        // when there is one.
        if(guest==null || guest.length()<=0) {
            UserAccount userAccount;
            if (PreferenceHelper.getUserObject(context, "PREF_USER_MODAL") != null) {
                skey = PreferenceHelper.getUserObject(context, "PREF_USER_MODAL").getSkey();
                Log.d("SelectYourLocationActivity", "preferenceHelperSKEY===" + skey);
            } else {
                // Falls back to the plain USER_SKEY string when no user object is stored.
                skey = prefs.getString(context, "USER_SKEY");
                Log.d("SelectYourLocationActivity", "preferenceHelperSKEYUserKey===" + skey);
            }

            // Hidden for a stored user; the else branch below shows it again when no user object
            // exists.
            txtWelcome.setVisibility(View.GONE);

            if(PreferenceHelper.getUserObject(this,"PREF_USER_MODAL")!=null){
                userAccount = PreferenceHelper.getUserObject(this,"PREF_USER_MODAL");
                Log.d("SelectYourLocationActivity","--------OBJECT"+userAccount.getProfilePic());
                // A non-empty picture URL is loaded into profileImage, with default_product shown
                // while loading and on error; otherwise only the guest image is visible.
                if(userAccount.getProfilePic()!=null&&userAccount.getProfilePic().length()>0){
                    String imgurl = userAccount.getProfilePic();
                    Glide.with(this)
                            .load(imgurl)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.default_product)
                                    .error(R.drawable.default_product)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(false)
                                    .dontAnimate()
                                    .dontTransform()
                            )
                            .into(profileImage);
                    guestImage.setVisibility(View.INVISIBLE);
                } else {
                    guestImage.setVisibility(View.VISIBLE);
                    profileImage.setVisibility(View.INVISIBLE);
                }
                txtUserName.setText(""+userAccount.getFirstName());
            } else {
                Log.d("SelectYourLocationActivity","=======OBJECT NULL");
                guestImage.setVisibility(View.VISIBLE);
                profileImage.setVisibility(View.INVISIBLE);
                txtWelcome.setVisibility(View.VISIBLE);
                txtUserName.setText("Guest User");
            }
            
        } else {
            guestImage.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.INVISIBLE);
            txtWelcome.setVisibility(View.VISIBLE);
            txtUserName.setText("Guest User");
        }
        // The area listener is attached here, but the city listener only in setCityAdapter, once
        // the cities have arrived.
        setClickListeners();
        loadCities();


        // Gives the area spinner a single placeholder row until a city is chosen and its areas
        // replace it.
        DeliveryArea placeholderArea = new DeliveryArea();
        placeholderArea.setAreaName("Select Area");
        tempAreasList.add(placeholderArea);
        LocationSpinnerAdapter areaSpinnerAdapter = new LocationSpinnerAdapter(context, tempAreasList,
                "Select Area", "Temp List");
        spinnerArea.setAdapter(areaSpinnerAdapter);

    }

    /**
     * Fetches the areas for cityId and inserts a "Select Area" row with ids 0 at index 0. That way
     * position 0 is never a real area, and onItemSelected ignores it. The progress dialog is held
     * in progressDialog, the same field that loadCities uses.
     */
    private void loadAreas(int cityId){
        // Stored in the shared progressDialog field, so a later loadCities or loadAreas call
        // replaces the reference.
        progressDialog = ProgressDialog.show(this, "Please wait ...", "Fetching Areas...", true);
        progressDialog.setCancelable(true);
        progressDialog.onStart();

        // A new Retrofit instance is built on every call, with the same base URL that loadCities
        // uses.
        final Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://app.farmfresh.example/Api.asmx/").addConverterFactory(
                GsonConverterFactory.create());
        final Retrofit retrofit = builder.build();

        final ApiService apiInterface = retrofit.create(ApiService.class);
        final Call<List<DeliveryArea>> call = apiInterface.getRealGoodAreas(cityId);

        call.enqueue(new Callback<List<DeliveryArea>>() {
            @Override
            public void onResponse(Call<List<DeliveryArea>> call, Response<List<DeliveryArea>> response) {
                progressDialog.dismiss();
                areas = response.body();
                if (areas == null) {
                    // A null body is sent to onFailure with the response message, so the user sees
                    // the same error dialog as on a network failure.
                    onFailure(call, new IOException("" + response.message()));
                    return;
                }
                DeliveryArea defaultArea = new DeliveryArea();
                defaultArea.setId(0);
                defaultArea.setAreaName("Select Area");
                defaultArea.setCityId(0);
                areas.add(0, defaultArea);
                setAreaAdapter(areas);
            }

            @Override
            public void onFailure(Call<List<DeliveryArea>> call, Throwable t) {
                progressDialog.dismiss();
                // Skips the dialog when the activity is already finishing, since the dialog would
                // have no live window to attach to.
                if (!((Activity) context).isFinishing()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SelectYourLocationActivity.this);
                    dialog.setTitle("Error");
                    dialog.setMessage("Something went wrong.Please try after sometime");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Requests the cities of the main city stored at login (MAIN_CITY_ID). A "Select City" row with id 0 is
     * prepended only when the body is non-null.
     */
    private void loadCities(){
        progressDialog = ProgressDialog.show(this, "Please wait ...", "Fetching Cities...", true);
        progressDialog.setCancelable(true);
        progressDialog.onStart();
        final Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://app.farmfresh.example/Api.asmx/").addConverterFactory(
                GsonConverterFactory.create());
        final Retrofit retrofit = builder.build();

        final ApiService apiInterface = retrofit.create(ApiService.class);
        // Cities are requested for the MAIN_CITY_ID string stored at login.
        final Call<List<City>> call = apiInterface.getCities(prefs.getString(context, "MAIN_CITY_ID"));
        call.enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                cities = response.body();
                City defaultCity = new City();
                defaultCity.setId(0);
                defaultCity.setName("Select City");
                // With a null body, cities stays null and the else branch below shows the response
                // message in a dialog.
                if (cities != null) {
                    cities.add(0, defaultCity);
                }
                progressDialog.dismiss();
                // The adapter is set only when there is a body and the message is not "Internal
                // Server Error"; any other case shows the message text.
                if (response.body() != null && !response.message().equalsIgnoreCase("Internal Server Error")) {
                    setCityAdapter(cities);
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SelectYourLocationActivity.this);
                    dialog.setTitle("Error");
                    dialog.setMessage("" + response.message());
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            }
            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                progressDialog.dismiss();
                if (!((Activity) context).isFinishing()) {
                    Log.d("SelectYourLocationActivity", "-onFailure-callCityService----" + t.getMessage());
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SelectYourLocationActivity.this);
                    dialog.setTitle("Error");
                    dialog.setMessage("Something went wrong.Please try after sometime");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Besides finding views, this creates prefs and the three lists, which later steps use without
     * null checks.
     */
    private void bindViews() {
        prefs = new PreferenceHelper(this);
        txtWelcome = findViewById(R.id.txWelcome);
        txtUserName = findViewById(R.id.txtUserName);
        profileImage = findViewById(R.id.circleImg);
        guestImage = findViewById(R.id.circleImgGuest);

        spinnerLocation = findViewById(R.id.spinnerLocatn);
        spinnerArea = findViewById(R.id.spinnerArea);
        txtGetStarted = findViewById(R.id.txtGetStarted);
        llGetStarted = findViewById(R.id.llGetStarted);

        spinnerLocation.setPrompt("Select City");

        cities = new ArrayList<>();
        areas = new ArrayList<>();
        tempAreasList = new ArrayList<>();
    }

    /**
     * A new adapter starts at position 0, the "Select Area" row, which onItemSelected ignores.
     */
    private void setAreaAdapter(List<DeliveryArea> areasList) {
        LocationSpinnerAdapter locationSpinnerAdapter = new LocationSpinnerAdapter(this, areasList, "AreaInflate");
        spinnerArea.setAdapter(locationSpinnerAdapter);

    }

    /**
     * Attaching the city listener only here means city selections are handled only after the list
     * has loaded.
     */
    private void setCityAdapter(List<City> cityList) {
        LocationSpinnerAdapter locationSpinnerAdapter = new LocationSpinnerAdapter(this, cityList);
        spinnerLocation.setAdapter(locationSpinnerAdapter);
        spinnerLocation.setOnItemSelectedListener(this);
        spinnerArea.setPrompt("Select Area");
    }

    private void setClickListeners() {
        txtGetStarted.setOnClickListener(this);
        spinnerArea.setOnItemSelectedListener(this);
        llGetStarted.setOnClickListener(this);
    }

    /**
     * With no city, "Please Select City" is shown even when the area is also missing; with a city
     * but no area, "Please Select Area" is shown.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.llGetStarted || viewId == R.id.txtGetStarted) {
            if (selectedCity == null || selectedArea == null) {
                if (selectedCity == null) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("Error");
                    dialog.setMessage("Please Select City");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("Error");
                    dialog.setMessage("Please Select Area");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            } else {
                // Both selections are set only from positions other than 0, so this check blocks
                // navigation only when a real row carries the placeholder text.
                if (!selectedCity.getName().equals("Select City") && !selectedArea.getAreaName().equals("Select Area")) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both spinners, so the parent's view id decides which one fired.
        if(parent.getId() == R.id.spinnerArea){
            if(position != 0){
                // The area adapter holds DeliveryArea rows, so the cast matches what
                // setAreaAdapter supplied.
                selectedArea = (DeliveryArea) spinnerArea.getSelectedItem();
                prefs.saveString(this, "PREF_SEL_AREA", "" + selectedArea.getAreaName());
                PreferenceHelper.setAreaObject(this,selectedArea, "PREF_MODAL_AREA");

                httpClient = new OkHttpClient();

                // The lookup uses the area name alone, without the city name.
                GeocodeTask geocodeTask = new GeocodeTask(selectedArea.getAreaName());
                geocodeTask.execute();

            }


        }
        else if (parent.getId() == R.id.spinnerLocatn) {
            if(position != 0){
                selectedCity = (City) spinnerLocation.getSelectedItem();
                // An area of the previous city no longer applies: one of the new city's is chosen.
                selectedArea = null;
                loadAreas(selectedCity.getId());
                prefs.saveString(this, "PREF_SEL_LOCATION", "" + selectedCity.getName());
                prefs.saveString(this, "PREF_SEL_CITY", "" + selectedCity.getName());
                prefs.saveString(this, "PREF_SEL_CITY_ID", "" + selectedCity.getId());
                PreferenceHelper.setCityObject(this,selectedCity, "PREF_MODAL_CITY");
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * A non-static inner task, so it uses the activity's prefs and httpClient; the execute
     * arguments are not read.
     */
    class GeocodeTask extends AsyncTask<String, String, String> {

        private final String address;
        private String latitude;
        private String longitude;
        public GeocodeTask(String address) {
            this.address = address;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                // A failed lookup leaves no coordinates, not those of the previously chosen area.
                prefs.saveString(SelectYourLocationActivity.this, "LATITUDE_AREA", "");
                prefs.saveString(SelectYourLocationActivity.this, "LONGITUDE_AREA", "");
                // Runs blocking on the background thread; URLEncoder turns a space into '+', so
                // "Shivaji Nagar" is sent as "Shivaji+Nagar".
                response = download("https://maps.googleapis.com/maps/api/geocode/json?address="
                        + URLEncoder.encode(address, "UTF-8") + "&sensor=true");

                JSONObject resultObj = new JSONObject(response);
                // optJSONArray returns null when "results" is absent, which throws on length() and
                // lands in the catch with both keys left empty.
                JSONArray resultsArray = resultObj.optJSONArray("results");
                // Every result overwrites the saved values, so with two results the second one's
                // coordinates are the ones kept.
                for (int i = 0; i < resultsArray.length(); ++i) {
                    JSONObject resultObjData = resultsArray.optJSONObject(i);

                    JSONObject geometryObj = resultObjData.optJSONObject("geometry");
                    JSONObject locationObj = geometryObj.optJSONObject("location");

                    // optString yields an empty string for a missing key rather than throwing.
                    latitude = locationObj.optString("lat");
                    longitude = locationObj.optString("lng");

                    Log.d("SelectYourLocationActivity","latGot:============"+latitude+"longGot:============"+longitude);
                    prefs.saveString(SelectYourLocationActivity.this, "LATITUDE_AREA", latitude);
                    prefs.saveString(SelectYourLocationActivity.this, "LONGITUDE_AREA", longitude);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The raw response is returned, but onPostExecute only logs the coordinate fields.
            return response;

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Runs on the main thread after doInBackground, so latitude and longitude hold the
            // last values written there, or null if none were.
            Log.d("SelectYourLocationActivity","LAT LONG AREA TO BE PASSED======="+latitude+"longGot:============"+longitude);
        }

        String download(String url) throws IOException {
            final Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();
            // execute() is synchronous, and string() reads the whole body into memory.
            return httpClient.newCall(request).execute().body().string();
        }
    }
}
