/*
 * Builds a home screen whose tabs come from a server category list. onCreateView hides two toolbar
 * icons and calls checkNetworkAndFetch, which picks a session key from the stored user object or a
 * stored string. fetchCategories then sends that key through Retrofit and, in the callback, adds a
 * "Home" tab plus one tab per flagged category and binds a CategoryPagerAdapter to the ViewPager.
 * The cart list is read through PreferenceHelper when the view is built and on each resume, and
 * onCreateOptionsMenu shows its size as a badge on the cart item, which opens CartFragment.
 * AppFlags.askBeforeExit is set to "true" whenever the view is built or the fragment becomes
 * visible.
 */
package com.galroto.gavchibhaji.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.adapters.pager.CategoryPagerAdapter;
import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.fonttextview.TT0142M_5;
import com.galroto.gavchibhaji.network.NetworkUtils;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.model.ProductCategory;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept as a field so the asynchronous category callback can still find the ViewPager after
     * onCreateView has returned.
     */
    View rootView;

    ViewPager viewPager;
    TabLayout tabLayout;
    private Toolbar toolbar;
    CategoryPagerAdapter pagerAdapter;
    /**
     * Holds only the categories that got a tab, in tab order; the pager adapter reads this same
     * list.
     */
    List<ProductCategory> categories = new ArrayList<>();

    private ProgressDialog progressDialog;
    ImageView firstToolbarIcon, secondToolbarIcon;
    /**
     * Private "HintCase" preferences; onCreateOptionsMenu reads its "firsttime" entry.
     */
    public SharedPreferences preferences;
    private PreferenceHelper preferenceHelper;
    /**
     * Filled from PreferenceHelper in onCreateView, onResume and, on a repeat attach, onAttach; it
     * can be null when the helper returns null, and the badge code checks for that.
     */
    private List<Product> cartProducts;

    /**
     * sessionKey is set only on the connected path of checkNetworkAndFetch, right before it is
     * sent to the server; areaId is read at the end of onCreateView.
     */
    private String sessionKey, areaId;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        Log.i("call--", "onCreateView");
        // The host must be an AppCompatActivity, because the cast fails otherwise.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        preferences = getActivity().getSharedPreferences(
                "HintCase", Context.MODE_PRIVATE);
        preferences.edit();
        ImageView logo;
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setElevation(0.0F);
            // The toolbar belongs to the activity, not to rootView, so the icons hidden below stay
            // hidden on the shared toolbar after this screen is left.
            toolbar = activity.findViewById(R.id.toolbar);
        }
        logo = toolbar.findViewById(R.id.iv_logo);
        firstToolbarIcon = toolbar.findViewById(R.id.ivTest1);
        secondToolbarIcon = toolbar.findViewById(R.id.ivTest2);
        firstToolbarIcon.setVisibility(View.GONE);
        secondToolbarIcon.setVisibility(View.GONE);
        // tabLayout must be set before the fetch starts, because the response callback adds tabs
        // to it.
        tabLayout = rootView.findViewById(R.id.tablayout);
        preferenceHelper = new PreferenceHelper(getActivity());

        // The request is asynchronous, so its callback always runs after this method returns and
        // after initViews has run.
        checkNetworkAndFetch();
        initViews();
        // A string flag: "true" here and in setUserVisibleHint, while NotificationFragment sets
        // "false".
        AppFlags.askBeforeExit = "true";
        NetworkUtils.hideKeyboard(getActivity());
        // preferenceHelper is created before the fetch, which reads USER_SKEY through it, and
        // again inside initViews.
        areaId = preferenceHelper.getString(getActivity(), "PREF_SEL_AREA_ID");
        Log.i("areaId", areaId);
        // This runs after initViews has reset cartProducts to an empty list, so stored products
        // replace it and the empty list survives only when the helper returns null.
        if (preferenceHelper.getAllProducts(getContext()) != null) {
            cartProducts = preferenceHelper.getAllProducts(getContext());
            Log.d("MainActivityFragment", "getRealGoodtempList===" + cartProducts.size());
        }
        return rootView;
    }

    /**
     * Without a connection, no request is made and no retry is offered, so the tab bar stays empty
     * until the view is created again.
     */
    private void checkNetworkAndFetch() {
        if (NetworkUtils.isConnected(getActivity())) {

            // the session key itself is kept out of the log
            if (PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL") != null) {
                // The skey of the user object saved under "PREF_USER_MODAL" is preferred; the
                // "USER_SKEY" string is used only when no such object is stored.
                sessionKey = PreferenceHelper.getUserObject(getActivity(), "PREF_USER_MODAL").getSkey();
                Log.d("MainActivityFragment", "preferenceHelperSKEYLogin===" + (sessionKey != null));
            } else {
                sessionKey = preferenceHelper.getString(getContext(), "USER_SKEY");
                Log.d("MainActivityFragment", "preferenceHelperSKEYLogin===" + (sessionKey != null));
            }

            fetchCategories();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            // The dialog is not cancelable, so the user has to press OK, which only closes it.
            alertDialog.setCancelable(false);
            // Setting Dialog Title
            alertDialog.setTitle("Alert");

            // Setting Dialog Message
            alertDialog.setMessage("There seems to be some issue.Kindly check your Internet Connection");

            alertDialog.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.cancel();
                        }
                    });

            // Showing Alert Message
            alertDialog.show();
        }

    }

    /**
     * The three views are looked up into locals and not kept. The method also resets cartProducts
     * to an empty list and replaces preferenceHelper with a new instance.
     */
    private void initViews() {
        TT0142M_5 noitems;
        LinearLayout llTabBg;
        RelativeLayout llNoItems;
        noitems = rootView.findViewById(R.id.txtNoitems);

        llTabBg = rootView.findViewById(R.id.llTabBg);
        llNoItems = rootView.findViewById(R.id.llNoItems);
        cartProducts = new ArrayList<>();

        preferenceHelper = new PreferenceHelper(getActivity());
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("call--", "onStart");
        Log.d("MainActivityFragment", "METHOD onStart");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("call--", "onCreate");
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        // Keeps the instance, with categories, cartProducts and preferenceHelper, across
        // configuration changes while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("call--", "onStop");
        Log.d("MainActivityFragment", "METHOD onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("call--", "onDetach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("call--", "onActivityCreated");
    }

    @Override
    public void onAttach(Context context) {
        Log.i("call--", "onAttach");
        Log.d("MainActivityFragment", "METHOD onAttach");
        super.onAttach(context);
        // On the first attach preferenceHelper is still null, so this block runs only when a
        // retained instance is attached again.
        if (preferenceHelper != null) {
            preferenceHelper = new PreferenceHelper(context);
            cartProducts = preferenceHelper.getAllProducts(getContext());
            Log.d("MainActivityFragment", "getRealGoodtempList===" + cartProducts);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("call--", "onResume");
        Log.d("MainActivityFragment", "METHOD onResume");
        // Asks for the menu to be rebuilt; the rebuild reads cartProducts, which the next line
        // reloads, so the badge shows the current cart size.
        ActivityCompat.invalidateOptionsMenu(getActivity());
        cartProducts = preferenceHelper.getAllProducts(getContext());
        Log.d("MainActivityFragment", "getRealGoodtempList===" + cartProducts);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("call--", "onDestroyView");
        Log.i("call---", "asdd");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("call--", "onDestroy");
        Log.d("MainActivityFragment", "METHOD onDestroy");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View view) {
        view.getId();
    }

    private void fetchCategories() {
        // Closes any earlier dialog so that repeated calls do not stack dialogs.
        if (progressDialog != null) progressDialog.dismiss();
        // The last argument makes the progress indeterminate, and with cancelable false the screen
        // stays blocked until a callback dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Loading ..", true);
        progressDialog.setCancelable(false);
        progressDialog.onStart();

        Retrofit.Builder builder = new Retrofit.Builder();
        // A new Retrofit client is built for each call; Gson turns the JSON reply into
        // ProductCategory objects.
        Retrofit retrofit = builder.baseUrl("https://shop.example/GBAPI.asmx/").addConverterFactory(GsonConverterFactory.create()).build();
        ApiService service = retrofit.create(ApiService.class);

        Call<List<ProductCategory>> call = service.getCategories(sessionKey);
        call.enqueue(new Callback<List<ProductCategory>>() {
            @Override
            public void onResponse(Call<List<ProductCategory>> call, Response<List<ProductCategory>> response) {
                // The dialog is dismissed before the isAdded check, so it closes even when the
                // screen has already been left.
                progressDialog.dismiss();
                // A screen left before the answer builds no tabs; a new one fetches again.
                if (!isAdded()) return;
                // Success needs a non-null body and a status message other than "Internal Server
                // Error"; otherwise the server's message is shown in an Error dialog.
                if (response.body() != null && !response.message().equalsIgnoreCase("Internal Server Error")) {

                    // Cleared first so the list holds the latest server result's tabbed categories.
                    categories.clear();

                    // adding home tab
                    TabLayout.Tab tab = tabLayout.newTab();
                    // Home always takes tab position 0. For example, with five categories of which
                    // three say "yes", there are 4 tabs and categories holds 3, so tab k (k ≥ 1)
                    // pairs with categories entry k − 1.
                    tab.setText("Home");
                    tabLayout.addTab(tab);

                    for (int i = 0; i < response.body().size(); i++) {
                        // The "yes" match ignores case; categories with any other value get no tab
                        // and are left out of categories, so page k shows the category of tab k.
                        if (response.body().get(i).getShowTab().equalsIgnoreCase("yes")) {
                            TabLayout.Tab categoryTab = tabLayout.newTab();
                            categoryTab.setText(response.body().get(i).getName());
                            tabLayout.addTab(categoryTab);
                            categories.add(response.body().get(i));
                        }
                    }

                    // Initializing viewPager
                    viewPager = rootView.findViewById(R.id.viewpager);
                    // Creating the pager adapter
                    pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount(), categories);
                    // The adapter receives only the categories that got a tab, in tab order, together
                    // with the tab count.
                    viewPager.setAdapter(pagerAdapter);

                    // Set TabSelectedListener
                    viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    // Together with the page-change listener, this keeps tab and page in step in
                    // both directions: swiping moves the tab indicator, and tapping a tab changes
                    // the page.
                    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // Tab positions and page indexes match because the adapter was given
                            // tabLayout.getTabCount() as its page count.
                            viewPager.setCurrentItem(tab.getPosition());

                        }
                    });

                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Error");
                    alert.setMessage("" + response.message());
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alert.show();
                }
            }

            @Override
            public void onFailure(Call<List<ProductCategory>> call, Throwable t) {
                // Only the throwable's message is logged.
                Log.d("MainActivityFragment", "------------failure" + t.getMessage());
                progressDialog.dismiss();
                // Every failure, such as a timeout or a refused connection, shows the error dialog.
                    try {
                        // Building and showing the dialog are wrapped, so an exception from them
                        // is printed instead of being thrown out of the callback.
                        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                        alert.setTitle("Error");
                        alert.setMessage("Something went wrong.Please try after sometime");
                        // Both the yes and no buttons just dismiss the dialog; neither one retries
                        // the request.
                        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }

                        });
                        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                        alert.setIcon(android.R.drawable.ic_dialog_alert);
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from being added twice when the menu is rebuilt after
        // invalidateOptionsMenu.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_cart);

        MenuItem search = menu.findItem(R.id.action_search);
        // Search is hidden on this screen; NotificationFragment hides it too.
        search.setVisible(false);

        boolean toUseIntroOfCart = preferences.getString(
                "firsttime", "").equals("true");
        if (item == menu.findItem(R.id.action_cart)) {
            // The cart item's action view becomes the badge layout, whose text view shows the item
            // count.
            MenuItemCompat.setActionView(item,
                    R.layout.bage_count_set);
            final RelativeLayout badgeLayout = (RelativeLayout) MenuItemCompat
                    .getActionView(item);
            item.setVisible(true);

            final TextView itemsView = badgeLayout
                    .findViewById(R.id.actionbar_notifcation_textview);

            // A non-empty list writes its size into the badge, for example 3 products give "3". An
            // empty list only makes the text view visible, with the layout's own text. A null list
            // leaves the badge unchanged.
            if (cartProducts != null) {
                if (cartProducts != null
                        && cartProducts.size() > 0) {
                    Log.d("MainActivityFragment", "CART selected===tempProductList.size()===" + cartProducts.size());
                    itemsView.setText(String.valueOf(cartProducts.size()));
                } else {
                    itemsView.setVisibility(View.VISIBLE);
                }

            }
            item.getActionView().setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                }
            });

            // This listener replaces the one set just above. A tap puts a new CartFragment in
            // fragment_container and adds it to the back stack, so Back returns to this screen.
            MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Fragment fragment = null;
                    fragment = new CartFragment();

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_cart) {
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });

        }
        // Returning false leaves the selection unhandled, so the activity and other fragments
        // still get it.
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When a pager shows this fragment again, the exit prompt flag is turned back on.
        if (isVisibleToUser) {
            AppFlags.askBeforeExit = "true";
        }
        Log.i("call--", "setUserVisibleHint");
    }

}
