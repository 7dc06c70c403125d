/*
 * Fetches the share text for the signed-in user from the ShareApp endpoint and passes it to the
 * system share chooser. onCreate reads skey from the stored user object and calls fetchShareText,
 * which posts it with Volley and fills shareText when the response arrives. The share button sends
 * whatever shareText holds at tap time, so a tap before a successful response sends a null extra.
 * The back image calls onBackPressed.
 */
package com.galroto.gavchibhaji.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareAppActivity extends AppCompatActivity {

    ImageView shareButton;
    ImageView backButton;
    PreferenceHelper prefs;
    String baseUrl = "https://app.farmfresh.example/Api.asmx/";
    RequestQueue requestQueue;
    StringRequest request;
    /**
     * Set only by the response listener; it stays null until a response has been parsed.
     */
    String shareText;
    String skey;

    /**
     * Posts skey to ShareApp. shareText becomes the "status" value of the first element in the
     * JSON array. The dialog is dismissed once shareText is set, or when the request or the parsing fails.
     */
    private void fetchShareText() {
        // A final local variable, so the anonymous listeners below can dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Loading Product...");
        progressDialog.show();

        requestQueue = Volley.newRequestQueue(this);

        request = new StringRequest(Request.Method.POST, baseUrl+"ShareApp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray responseArray = new JSONArray(response);
                            // An empty array such as "[]" makes getJSONObject(0) throw, so the
                            // catch dismisses the dialog and shareText stays null.
                            JSONObject object = responseArray.getJSONObject(0);
                            shareText = object.getString("status");

                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // skey is read in onCreate before this request is queued, so the value sent is the
                // stored user's key.
                params.put("skey", skey);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);

        shareButton = findViewById(R.id.btnShare_app);
        backButton = findViewById(R.id.back_btn_image);
        prefs = new PreferenceHelper(this);
        // Requires a stored PREF_USER_MODAL user, since getSkey is called on the result without a
        // null check.
        skey = PreferenceHelper.getUserObject(this, "PREF_USER_MODAL").getSkey();

        fetchShareText();

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Reads shareText at tap time rather than when the listener was set.
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.setType("text/plain");
                // The chooser is given an empty title.
                startActivity(Intent.createChooser(intent, ""));
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
