/*
 * Fills a city spinner from a form POST to GetRealGoodCity_V2 and opens LoginActivity_Farmers when
 * a city is picked. onCreate creates the empty cities list before calling loadCities, so the
 * Volley response listener can append to it later. The adapter is built only after every JSON
 * entry has been read. The request queue made in loadCities is stopped in onDestroy.
 */
package com.galroto.gavchibhaji.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galroto.gavchibhaji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen with one spinner filled from the city names returned by GetRealGoodCity_V2, after a
 * "Select City" row. Choosing any city opens LoginActivity_Farmers.
 */
public class SelectLocationActivity extends AppCompatActivity {
    /**
     * Endpoint names such as GetRealGoodCity_V2 are appended to this base to form the request URL.
     */
    String baseUrl = "https://app.farmfresh.example/Api.asmx/";
    /**
     * Overwritten with each parsed name, so after the loop it holds only the last city in the
     * response.
     */
    String city;
    Spinner spinner;
    /**
     * Backs the spinner adapter and is created in onCreate, before loadCities, so the response
     * listener never finds it null.
     */
    List<String> cities;
    RequestQueue requestQueue;
    StringRequest request;


    private void loadCities() {
        requestQueue = Volley.newRequestQueue(this);
        request = new StringRequest(Request.Method.POST,baseUrl+"GetRealGoodCity_V2",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // The placeholder goes in before the server rows, so a response with
                            // two cities yields three rows and real cities start at position 1.
                            cities.add("Select City");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // getString throws when an entry has no "City" key, and control
                                // jumps to the catch before the adapter is set.
                                city = object.getString("City");
                                cities.add(city);
                            }

                            ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(SelectLocationActivity.this, android.R.layout.simple_spinner_item, cities);
                            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(cityAdapter);

                        } catch (Exception e) {
                            // On a parse failure the spinner is left without an adapter, although
                            // some rows may already be in cities.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP failures only show a toast; nothing retries the request.
                Toast.makeText(SelectLocationActivity.this, "Something went wrong.Please try after sometime", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // These form fields are sent in the POST body.
                params.put("skey", "1234");
                params.put("Cityid", "1");
                return params;
            }
        };
        requestQueue.add(request);
    }
    @Override
    protected void onDestroy() {
        // onCreate always runs loadCities, so requestQueue is set by the time this runs.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);

        spinner = findViewById(R.id.sl_spinner);
        cities = new ArrayList<>();
        // loadCities returns at once; the list is filled later, when the response arrives.
        loadCities();

        // Every selection but the "Select City" row at position 0, which the spinner reports on its
        // own once filled, starts LoginActivity_Farmers. The chosen city is not put in the Intent.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                // Ignores the placeholder row, including the automatic position-0 callback that
                // follows setAdapter.
                if (position == 0) return;
                spinner.setSelection(position);
                Intent intent = new Intent(SelectLocationActivity.this, LoginActivity_Farmers.class);

                startActivity(intent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
