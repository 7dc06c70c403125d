/*
 * Shows the user's notifications in a RecyclerView. onCreateView shows the two toolbar icons,
 * hides the search icon, sets AppFlags.askBeforeExit to "false" and, when connected, calls
 * loadNotifications. That method posts the stored skey and phone number with Volley and turns the
 * JSON array reply into date/message KeyValue pairs for NotificationAdapter. An element carrying a
 * "status" key adds nothing to the list and sets the no-data text instead.
 */
package com.galroto.gavchibhaji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.adapter.NotificationAdapter;
import com.galroto.gavchibhaji.network.ConnectionDetector;
import com.galroto.gavchibhaji.network.NetworkUtils;
import com.galroto.gavchibhaji.model.KeyValue;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    RecyclerView notificationList;
    RequestQueue requestQueue;
    PreferenceHelper preferenceHelper;
    /**
     * Created anew in each onCreateView, so every view starts with an empty list that the response
     * then appends to.
     */
    ArrayList<KeyValue> notifications;
    ConnectionDetector connectionDetector;
    private Toolbar toolbar;
    ImageView firstToolbarIcon, secondToolbarIcon;
    private ImageView searchIcon;
    TextView emptyText;
    ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and can hide the cart, search and wishlist items.
        setHasOptionsMenu(true);
    }

    //handling menu visibility
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Each findItem result is used without a null check, so the current menu must contain all
        // three ids.
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem wishlistItem = menu.findItem(R.id.action_wishlist);

        searchItem.setVisible(false);
        cartItem.setVisible(false);
        wishlistItem.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notfication, container, false);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ImageView logo;
        if (activity.getSupportActionBar() != null) {
            // The toolbar is the activity's, so the icon visibility set below stays in effect for
            // whatever screen follows until another screen changes it.
            toolbar = activity.findViewById(R.id.toolbar);
        }
        notificationList = view.findViewById(R.id.rcvNotifications);
        emptyText = view.findViewById(R.id.tvNodata);
        backButton = view.findViewById(R.id.ivbackButton);
        notifications = new ArrayList<>();
        // A new Volley queue is created for each view creation and is used by loadNotifications.
        requestQueue = Volley.newRequestQueue(getActivity());
        preferenceHelper = new PreferenceHelper(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());

        logo = toolbar.findViewById(R.id.iv_logo);
        firstToolbarIcon = toolbar.findViewById(R.id.ivTest1);
        secondToolbarIcon = toolbar.findViewById(R.id.ivTest2);
        searchIcon = toolbar.findViewById(R.id.ivSearch);
        firstToolbarIcon.setVisibility(View.VISIBLE);
        secondToolbarIcon.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.GONE);
        AppFlags.askBeforeExit = "false";
        NetworkUtils.hideKeyboard(getActivity());
        // Without a connection, only the detector's alert is shown and no request is sent, so the
        // list stays empty.
        if (connectionDetector.isConnected())
            loadNotifications();
        else connectionDetector.showNoConnectionAlert();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getFragmentManager returns null once the fragment is detached, so the pop
                    // runs only while it is attached; any other exception is printed.
                    if (getFragmentManager() != null)
                        getFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    public void loadNotifications() {
        String notificationUrl = "https://shop.example/GBAPI.asmx/GetNotificationData";
        // Volley delivers both listeners on the main thread, so they can update the views
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, notificationUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // For example, a one-element array whose element has "status" sets "No
                            // Data Available" and leaves the list empty, but the empty adapter is
                            // still attached. An element missing "Datecreate" or "Message" throws
                            // JSONException, which ends the loop and skips setting up the adapter.
                            JSONArray notificationArray = new JSONArray(response);
                            for (int i = 0; i < notificationArray.length(); i++) {
                                if (notificationArray.getJSONObject(i).has("status")) {
                                    emptyText.setText("No Data Available");
                                } else {
                                    JSONObject notificationJson = notificationArray.getJSONObject(i);
                                    String dateCreated = notificationJson.getString("Datecreate");
                                    String message = notificationJson.getString("Message");


                                    KeyValue keyValue = new KeyValue(dateCreated, message);
                                    notifications.add(keyValue);
                                }
                            }

                            // The layout manager and adapter are set once, after the whole array
                            // has been read.
                            notificationList.setLayoutManager(new LinearLayoutManager(getActivity()));
                            notificationList.setAdapter(new NotificationAdapter(notifications, getActivity()));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors both end here; the message goes into the same
                        // text view that shows the no-data text.
                        error.printStackTrace();
                        emptyText.setText("Something went wrong.Please try after sometime");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<>();
                params.put("skey", PreferenceHelper.getUserObject(NotificationFragment.this.getActivity(), "PREF_USER_MODAL").getSkey());
                params.put("phoneno", preferenceHelper.getString(NotificationFragment.this.getActivity(), "NUMBER"));
                return params;
            }
        };
        // The request is only queued here; the result arrives later in the listeners above.
        requestQueue.add(stringRequest);
    }
}
