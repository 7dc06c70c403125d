/*
 * Runs the main screen, built around a drawer list. The drawer header shows either a guest view or
 * the stored user's name, email and photo. The footer shows retailer details fetched by a POST
 * keyed on the stored area id. Drawer clicks swap fragments into fragment_container, and for
 * guests the orders, address and feedback items show a sign-in prompt instead. The count callbacks
 * rewrite one entry of navItems and rebuild the drawer adapter. Sign-in, sign-out and guest exit
 * all use the same reset: clear stored preferences, save a blank UserAccount, then finish this
 * activity.
 */
package com.galroto.gavchibhaji;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galroto.gavchibhaji.adapter.DrawerAdapter;
import com.galroto.gavchibhaji.adapter.OrderAdapter;
import com.galroto.gavchibhaji.adapter.ProductAdapter;
import com.galroto.gavchibhaji.activities.LoginActivity_Farmers;
import com.galroto.gavchibhaji.activities.ShareAppActivity;
import com.galroto.gavchibhaji.fragment.AddressFragment;
import com.galroto.gavchibhaji.fragment.CartFragment;
import com.galroto.gavchibhaji.fragment.CheckoutFragment;
import com.galroto.gavchibhaji.fragment.ContactUsFragment;
import com.galroto.gavchibhaji.fragment.FeedbackFragment;
import com.galroto.gavchibhaji.fragment.HomeFragment;
import com.galroto.gavchibhaji.fragment.MyOrderFragment;
import com.galroto.gavchibhaji.fragment.NotificationFragment;
import com.galroto.gavchibhaji.fragment.PrivacyFragment;
import com.galroto.gavchibhaji.model.StringPair;
import com.galroto.gavchibhaji.model.UserAccount;
import com.galroto.gavchibhaji.fonttextview.TT0142M_5;
import com.galroto.gavchibhaji.fonttextview.TT0144M_7;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the listener callbacks shown here, onCartCountChanged and onCountChanged update drawer
 * badges, and onNavigationItemSelected only returns true.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        ProductAdapter.CartCountListener, CartFragment.CartCountListener, MyOrderFragment.OrderCountListener, OrderAdapter.OrderActionListener, CheckoutFragment.CartChangeListener {
    /**
     * Set in onCreate from the nav_drawer_labels resource. buildNavItems and both count callbacks
     * index into it, so they need onCreate to have run first. The callbacks also need at least
     * three labels, because they read indexes 1 and 2.
     */
    private static String[] navDrawerLabels;
    DrawerLayout drawerLayout;
    Typeface typeface;
    ListView drawerList;
    DrawerAdapter navAdapter;
    String signInAs;
    RequestQueue requestQueue;
    /**
     * Holds one StringPair per drawer label: the first value is the label, the second is a count
     * kept as text, starting at "0".
     */
    List<StringPair> navItems = new ArrayList<StringPair>();
    View footerView;
    /**
     * Filled by loadRetailerDetails from the response. If the array holds several objects, the
     * values from the last one are kept.
     */
    String shopName, contactName, phoneNo, email, profilePic;
    private MainActivity activity;
    ImageView profileImage;
    ImageView guestImage;
    private TextView emailText;
    private TT0144M_7 nameText;
    private TT0142M_5 retailerNameView, retailerShopView, retailerEmailView, retailerPhoneView;
    /**
     * Used by the dialogs, by the header setup in onCreate, and by getParams to read the area id
     * when the retailer request is sent.
     */
    private PreferenceHelper sessionManager;


    /**
     * Shown when a guest taps a drawer item that needs an account. setCancelable(false) means the
     * back key cannot dismiss it, so the user must choose a button.
     */
    private void showSignInDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.wishlistsignin));
        builder.setCancelable(false);
        builder.setTitle("Green Grocer");
        builder.setPositiveButton(getResources().getString(R.string.signin), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The reset clears both the helper's stored data and the default
                // SharedPreferences. commit() writes synchronously, so the data is gone before the
                // login screen starts.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                sessionManager
                        .clearAll();
                editor.clear().commit();
                // A blank UserAccount is saved over the old one so later reads find an empty user
                // rather than the signed-out one.
                UserAccount blankUser = new UserAccount();
                blankUser.setSkey("");
                blankUser.setFirstName("");
                blankUser.setProfilePic("");
                sessionManager.setUserObject(getApplicationContext(),
                        blankUser, "");
                Intent intent = new Intent(MainActivity.this, LoginActivity_Farmers.class);
                startActivity(intent);
                MainActivity.this.finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AppCompatDialog dialog = builder.show();

        // The dialog's views are looked up only after show(), because that is when the AlertDialog
        // builds them. Each view then gets the shared typeface.
        TextView dialogText = dialog.findViewById(android.R.id.message);
        dialogText.setTypeface(typeface);
        Button positiveButton = dialog.findViewById(android.R.id.button1);
        positiveButton.setTypeface(typeface);
        Button negativeButton = dialog.findViewById(android.R.id.button2);
        negativeButton.setTypeface(typeface);

    }

    /**
     * Performs the same reset as showSignInDialog, then also shows a toast and passes an extra to
     * the login screen. The editor is made before the dialog and captured by the click handler,
     * which is why it is final.
     */
    private void showSignOutDialog() {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to Sign Out of your Farm Basket App on this device?");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setTitle("Confirm Sign Out");
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sessionManager
                        .clearAll();
                editor.clear().commit();
                UserAccount blankUser = new UserAccount();
                blankUser.setSkey("");
                blankUser.setFirstName("");
                blankUser.setProfilePic("");
                sessionManager.setUserObject(getApplicationContext(),
                        blankUser, "");
                Toast.makeText(MainActivity.this,
                        "Successfully Logged Out", Toast.LENGTH_LONG)
                        .show();
                Intent intent = new Intent(MainActivity.this, LoginActivity_Farmers.class);
                // Only the sign-out path adds this extra; the sign-in prompt starts the same
                // activity without it.
                intent.putExtra("googleout", "true");
                startActivity(intent);
                MainActivity.this.finish();

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AppCompatDialog dialog = builder.show();
        TextView dialogText = dialog.findViewById(android.R.id.message);
        dialogText.setTypeface(typeface);

        Button positiveButton = dialog.findViewById(android.R.id.button1);
        positiveButton.setTypeface(typeface);

        Button negativeButton = dialog.findViewById(android.R.id.button2);
        negativeButton.setTypeface(typeface);
    }


    /**
     * Appends one entry per label, each with count "0", to the existing list and returns that same
     * list. Nothing is cleared first, so a second call on the same instance would double the
     * entries.
     */
    public List<StringPair> buildNavItems() {
        for (int i = 0; i < navDrawerLabels.length; i++) {
            StringPair navItem = new StringPair();
            navItem.setFirst(navDrawerLabels[i]);
            navItem.setSecond("0");
            navItems.add(navItem);
        }

        return navItems;
    }

    @Override

    public void onCartCountChanged(int count) {

        StringPair navItem = new StringPair();
        navItem.setFirst(navDrawerLabels[1]);
        navItem.setSecond(Integer.toString(count));
        navItems.set(1, navItem);
        navAdapter = new DrawerAdapter(activity, navItems);
        drawerList.setAdapter(navAdapter);
        navAdapter.notifyDataSetChanged();
    }

    /**
     * Queues a POST whose response must be a JSON array of objects with the keys shopname,
     * ContactPersonName, PhoneNo, Email and ProfilePic. Volley runs the listeners on the main
     * thread, so they can touch views directly.
     */
    public void loadRetailerDetails() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://app.farmbasket.example/GBAPI.asmx/GetRetailerDetails",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // getString throws if any key is missing, and so does a body that is
                            // not an array. Either case ends in the catch, with no footer added
                            // and the fields keeping their earlier values.
                            JSONArray results = new JSONArray(response);
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject item = results.getJSONObject(i);

                                shopName = item.getString("shopname");
                                contactName = item.getString("ContactPersonName");
                                phoneNo = item.getString("PhoneNo");
                                email = item.getString("Email");
                                profilePic = item.getString("ProfilePic");

                            }
                            // The footer is added only after a response parses, so before that the
                            // drawer has no footer. With an empty array the footer is still added,
                            // but the fields are still null.
                            drawerList.addFooterView(footerView);

                            retailerShopView.setText(shopName);
                            retailerNameView.setText(contactName);
                            retailerPhoneView.setText(phoneNo);

                            retailerEmailView.setText(email);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error is only logged; the footer is never added in
                        // that case.
                        Log.e("MainActivity", String.valueOf(error));
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the area id is read
                // at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("areaid", sessionManager.getString(
                        MainActivity.this, "PREF_SEL_AREA_ID"));
                return params;
            }

        };

        requestQueue.add(stringRequest);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer navigation does not go through this method; it is handled by the click listener
        // set on drawerList in onCreate.
        return true;
    }

    @Override
    public void onCountChanged(int count) {
        // Works like onCartCountChanged but for entry 2, which is list position 3, the row that
        // opens MyOrderFragment. For example, count 5 gives (label 2, "5").
        StringPair navItem = new StringPair();
        navItem.setFirst(navDrawerLabels[2]);
        navItem.setSecond(Integer.toString(count));
        navItems.set(2, navItem);
        navAdapter = new DrawerAdapter(activity, navItems);
        drawerList.setAdapter(navAdapter);
        navAdapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        // Closing an open drawer does not end the method, so the exit check below still runs on
        // the same press.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        // AppFlags.askBeforeExit must be non-null here, because both the log call and equalsIgnoreCase
        // throw on null. Any casing of "true" shows the exit prompt; other values fall through to
        // the default back handling.
        Log.i("flag", AppFlags.askBeforeExit);

        if (AppFlags.askBeforeExit.equalsIgnoreCase("true")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Farm Basket");
            builder.setMessage(getResources().getString(R.string.exit));
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only a guest session is wiped on exit; a signed-in user keeps the stored
                    // data and the activity just finishes.
                    if (signInAs != null && signInAs.equalsIgnoreCase("GUEST")) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                        sessionManager
                                .clearAll();
                        editor.clear().commit();
                        UserAccount blankUser = new UserAccount();
                        blankUser.setSkey("");
                        blankUser.setFirstName("");
                        blankUser.setProfilePic("");
                        sessionManager.setUserObject(getApplicationContext(),
                                blankUser, "");
                    }
                    MainActivity.this.finish();
                }

            });
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AppCompatDialog dialog = builder.show();
            TextView dialogText = dialog.findViewById(android.R.id.message);
            dialogText.setTypeface(typeface);
            Button positiveButton = dialog.findViewById(android.R.id.button1);
            positiveButton.setTypeface(typeface);
            Button negativeButton = dialog.findViewById(android.R.id.button2);
            negativeButton.setTypeface(typeface);

        } else {
            super.onBackPressed();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The queue must exist before loadRetailerDetails is called a few lines below.
        requestQueue = Volley.newRequestQueue(this);

        activity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);

        // This typeface is reused by every dialog this class shows.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/tt0142m_5.ttf");


        setSupportActionBar(toolbar);
        // The toolbar title text does not show.
        toolbar.setTitleTextColor(Color.TRANSPARENT);

        sessionManager = new PreferenceHelper(
                activity);

        sessionManager.getAllProducts(activity);

        drawerList = findViewById(R.id.drawerList);

        LayoutInflater inflater = getLayoutInflater();

        View header = inflater.inflate(R.layout.nav_header_main, null, false);
        footerView = inflater.inflate(R.layout.listview_footer, null, false);

        // This is called before the footer's TextViews are looked up further down. That works
        // because the response can only be delivered on the main thread after onCreate returns.
        loadRetailerDetails();
        navDrawerLabels = getResources().getStringArray(R.array.nav_drawer_labels);

        // This must follow the line above, since buildNavItems reads navDrawerLabels.
        navAdapter = new DrawerAdapter(activity, buildNavItems());

        // Adding the header before the adapter puts it at list position 0 and shifts each label
        // down by one. navItems entry n shows at position n + 1, which is the numbering the click
        // switch uses.
        drawerList.addHeaderView(header);
        drawerList.setAdapter(navAdapter);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawerLayout.setDrawerListener(drawerToggle);

        // Makes the toolbar's drawer icon match whether the drawer is currently open.
        drawerToggle.syncState();

        profileImage = header.findViewById(R.id.imgProfile);
        guestImage = header.findViewById(R.id.imgguest);

        nameText = header.findViewById(R.id.txtName);
        emailText = header.findViewById(R.id.txtEmail);


        retailerShopView = footerView.findViewById(R.id.tvRetailerShopName);
        retailerEmailView = footerView.findViewById(R.id.tvRetailerEmail);
        retailerNameView = footerView.findViewById(R.id.tvRetailerName);
        retailerPhoneView = footerView.findViewById(R.id.tvRetailerPhoneNo);


        sessionManager = new PreferenceHelper(
                activity);

        // Read once here. Any casing of "GUEST" selects guest mode for the header, the drawer
        // guards and the exit reset.
        signInAs = sessionManager.getString(
                activity, "SIGNINAS_");
        if (signInAs != null && signInAs.equalsIgnoreCase("GUEST")) {
            nameText.setText("Guest User");
            emailText.setText("");
            emailText.setVisibility(View.GONE);
            guestImage.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.INVISIBLE);

        } else {
            // A signed-in user with no stored user object gets the same guest-style header as a
            // real guest, shown in the else branch below.
            if (sessionManager.getUserObject(this,
                    "PREF_USER_MODAL") != null) {

                guestImage.setVisibility(View.INVISIBLE);
                profileImage.setVisibility(View.VISIBLE);


                UserAccount userAccount = sessionManager.getUserObject(this,
                        "PREF_USER_MODAL");
                // A user whose first name is null or empty, for example "", is shown as "Guest
                // User" even though the account itself is not a guest.
                if (userAccount.getFirstName() != null
                        && userAccount.getFirstName().length() > 0) {
                    nameText.setText("" + userAccount.getFirstName());
                } else {
                    nameText.setText("Guest User");
                }


                if (userAccount.getEmail() != null && userAccount.getEmail().length() > 0) {
                    emailText.setVisibility(View.VISIBLE);
                    emailText.setText("" + userAccount.getEmail());
                } else {
                    emailText.setVisibility(View.GONE);
                }


                // A non-empty profile picture value is loaded as a URL through Glide. The guest
                // icon shows while it loads and if loading fails. The image is cached on disk, and
                // the fade and resize transforms are skipped.
                if (userAccount.getProfilePic() != null
                        && userAccount.getProfilePic().length() > 0) {
                    guestImage.setVisibility(View.INVISIBLE);
                    profileImage.setVisibility(View.VISIBLE);

                    String profileURL = userAccount.getProfilePic();

                    Glide.with(activity)
                            .load(profileURL)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.guestprofile_icon)
                                    .error(R.drawable.guestprofile_icon)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(false).dontAnimate()
                                    .dontTransform()).into(profileImage);

                } else {
                    guestImage.setVisibility(View.VISIBLE);
                    profileImage.setVisibility(View.INVISIBLE);

                }

            } else {
                Log.d("MainActivity", "USERMODAL=========else=");
                nameText.setText("Guest User");
                emailText.setText("");
                emailText.setVisibility(View.GONE);
                guestImage.setVisibility(View.VISIBLE);
                profileImage.setVisibility(View.INVISIBLE);

            }
        }

        // The profile image is visible at this point only for a non-guest with a stored user
        // object and a non-empty profile picture. Only that case gets the click that opens
        // AddressFragment.
        if (profileImage.getVisibility() == View.VISIBLE) {
            profileImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, new AddressFragment());
                    transaction.addToBackStack(null);
                    transaction.commit();

                    if (drawerLayout.isDrawerOpen(GravityCompat.START))
                        drawerLayout.closeDrawer(GravityCompat.START);
                }
            });
        }


        // Each fragment swap replaces the current screen and is added to the back stack, so back
        // returns to the previous fragment.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                FragmentTransaction transaction;
                // position 0 is the drawer header
                switch (position) {
                    case 1:
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, new HomeFragment());
                        transaction.addToBackStack(null);
                        transaction.commit();
                        break;


                    case 2:
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, new CartFragment());
                        transaction.addToBackStack(null);
                        transaction.commit();
                        break;
                    case 3:

                        // For a guest, the tap shows the sign-in prompt. Otherwise MyOrderFragment
                        // opens, and both the inner and the outer break leave the switch.
                        if (signInAs != null && signInAs.equalsIgnoreCase("GUEST")) {
                            showSignInDialog();

                        } else {
                            transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.fragment_container, new MyOrderFragment());
                            transaction.addToBackStack(null);
                            transaction.commit();
                            break;
                        }
                        break;

                    case 4:

                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, new NotificationFragment());
                        transaction.addToBackStack(null);
                        transaction.commit();
                        break;

                    case 5:
                        if (signInAs != null && signInAs.equalsIgnoreCase("GUEST")) {
                            showSignInDialog();

                        } else {
                            transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.fragment_container, new AddressFragment());
                            transaction.addToBackStack(null);
                            transaction.commit();
                            break;
                        }
                        break;

                    case 6:
                        if (signInAs != null && signInAs.equalsIgnoreCase("GUEST")) {
                            showSignInDialog();

                        } else {
                            transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.fragment_container, new FeedbackFragment());
                            transaction.addToBackStack(null);
                            transaction.commit();
                            break;

                        }
                        break;

                    case 7:
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, new ContactUsFragment());
                        transaction.addToBackStack(null);
                        transaction.commit();
                        break;

                    case 8:
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, new PrivacyFragment());
                        transaction.addToBackStack(null);
                        transaction.commit();
                        break;

                    case 9:
                        // Unlike the other items, this one starts a separate activity instead of
                        // swapping a fragment.
                        Intent intent = new Intent(MainActivity.this, ShareAppActivity.class);
                        startActivity(intent);
                        break;

                    case 10:
                        showSignOutDialog();
                        break;
                }

                // The drawer closes after every item tap, including taps that open a dialog or
                // another activity.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);


            }
        });

        // Home is shown on every creation, including recreation with saved state. Unlike the
        // drawer transactions, this one has no addToBackStack(null) call.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, new HomeFragment());
        transaction.commit();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_cart:
                Log.d("MainActivity", "CART SELECTED");
                return false;
            case R.id.action_search:
                Log.d("MainActivity", "SEARCH SELECTED");
                return false;

            default:
                return false;
        }
    }

    @Override
    protected void onResume() {
        // Nothing is refreshed on resume; the header and drawer are set up only in onCreate.
        super.onResume();
        Log.i("fragmentCall--", "onResumeMAinActitvty");
    }
}
