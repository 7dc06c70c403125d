/*
 * Covers the home screen: its category tabs, the first tab's deal, offer and banner lists, and a
 * category tab's product list with pull-to-refresh and search. Tests reach the tab pages through
 * the ViewPager's fragment tags and wait until their adapters fill. They start refreshes by
 * calling the refresh listener read out of SwipeRefreshLayout. One test edits the stub's category
 * data through reflection and restores it in finally. Other tests change the stored area or drop
 * the stored user before relaunching, to see how home answers.
 */
package com.galroto.gavchibhaji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.galroto.gavchibhaji.fragment.HomeFragment;
import com.galroto.gavchibhaji.fragment.ProductDetailFragment;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.utils.PreferenceHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopstub.ShopStub;

/** Jobs 4-6 of issue 6: category tabs, the home page, and a category's product list with search. */
public class HomeJobsTest extends JobTest {

    @Test
    public void tabsShowFlaggedCategoriesAndEachTabItsOwnProducts() throws Exception {
        // The shop hides its first category, so every later tab would shift onto the wrong products.
        JsonObject vegetables = stubData().getAsJsonArray("categories").get(0).getAsJsonObject();
        vegetables.addProperty("ShowTab", "no");
        try {
            HomeFragment home = shown(signIn(), HomeFragment.class);
            TabLayout tabs = home.getView().findViewById(R.id.tablayout);
            // More than one tab means the categories have answered; tab 0 is the fixed home page.
            waitFor(() -> tabs.getTabCount() > 1);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
            // With the first category hidden there are four tabs, and tab 1 must be the next
            // flagged category, not the hidden one.
            assertEquals(Arrays.asList("Home", "Fruits", "RealGood", "Leafy Greens"), titles);
            tabs.getTabAt(1).select();
            // Tab 1 must show its own category's products; any shift in tab order would show
            // another category's list.
            assertEquals(Arrays.asList("Banana", "Alphonso Mango", "Pomegranate"), names(productList(home, 1)));
        } finally {
            vegetables.addProperty("ShowTab", "yes");
        }
    }

    @Test
    public void homePageListsDealsOffersBannersAndOpensTheirProducts() throws Exception {
        MainActivity main = signIn();
        Fragment page = homePage(main);
        RecyclerView deals = page.getView().findViewById(R.id.rcvTopProduct);
        RecyclerView offers = page.getView().findViewById(R.id.rcvSpecialProduct);
        RecyclerView banners = page.getView().findViewById(R.id.rcvBannerImage);
        // 4 deals, 3 offers and 3 banners in the stub data; the helper has already waited for all
        // three adapters.
        assertEquals(Arrays.asList(4, 3, 3), Arrays.asList(deals.getAdapter().getItemCount(),
                offers.getAdapter().getItemCount(), banners.getAdapter().getItemCount()));

        // Keeps the old adapters so the wait below can tell when a refresh has set new ones.
        RecyclerView.Adapter<?> oldDeals = deals.getAdapter(), oldOffers = offers.getAdapter(), oldBanners = banners.getAdapter();
        pull(page.getView().findViewById(R.id.srl_Home));
        waitFor(() -> deals.getAdapter() != oldDeals && offers.getAdapter() != oldOffers);
        assertEquals(4, deals.getAdapter().getItemCount());
        assertSame(oldBanners, banners.getAdapter());

        // Position 1 of each list, each opened through its card's image view and then backed out.
        assertEquals("Onion", openFrom(main, deals, 1, R.id.ivTopProduct));
        assertEquals("Alphonso Mango", openFrom(main, offers, 1, R.id.ivSpecialOffer));
        // Banner 1 links Alphonso Mango and Banana; BannerProduct opens the first.
        assertEquals("Alphonso Mango", openFrom(main, banners, 0, R.id.ivBanner));
    }

    @Test
    public void productListRefreshesAndSearchFiltersByNameIgnoringCase() throws Exception {
        HomeFragment home = shown(signIn(), HomeFragment.class);
        TabLayout tabs = home.getView().findViewById(R.id.tablayout);
        waitFor(() -> tabs.getTabCount() > 1);
        // Without the vegetables hidden, tab 1 is the vegetables category.
        tabs.getTabAt(1).select();
        ListView list = productList(home, 1);
        List<String> all = Arrays.asList("Tomato", "Onion", "Potato", "Green Chilli");
        assertEquals(all, names(list));

        View products = page(home, 1).getView();
        Object before = list.getAdapter();
        pull(products.findViewById(R.id.srl_Product));
        // The refresh sets a new adapter; the wait needs one that is new and not empty, so the
        // first result of a reload is not taken.
        waitFor(() -> list.getAdapter() != before && list.getAdapter().getCount() > 0);
        assertEquals(all, names(list));

        EditText search = products.findViewById(R.id.searchProduct);
        // "TO" matches the "to" in Tomato and Potato regardless of case; Onion and Green Chilli do
        // not contain it.
        search.setText("TO");
        assertEquals(Arrays.asList("Tomato", "Potato"), names(list));
        products.findViewById(R.id.imgCancelSearch).performClick();
        assertEquals("", search.getText().toString());
        // The cleared list refills with all four, so the wait is on the count rather than on a new
        // adapter.
        waitFor(() -> list.getAdapter().getCount() == all.size());
        assertEquals(all, names(list));
    }

    @Test
    public void emptyCategoryShowsTheShopsAnswerInAnAlert() {
        MainActivity first = signIn();
        // The user's area is now Thane West, where no leafy greens are stocked.
        PreferenceManager.getDefaultSharedPreferences(first).edit().putString("PREF_SEL_AREA_ID", "201").commit();
        first.finish();
        HomeFragment home = shown((MainActivity) launchPastSplash(), HomeFragment.class);
        TabLayout tabs = home.getView().findViewById(R.id.tablayout);
        // Tab 4 is the fifth tab, so the wait needs more than four tabs.
        waitFor(() -> tabs.getTabCount() > 4);
        tabs.getTabAt(4).select();
        // productList waits for a non-empty list, so an empty category needs this wait, which asks
        // only for the list view.
        ListView list = waitFor(() -> page(home, 4) != null && page(home, 4).getView() != null
                ? (ListView) page(home, 4).getView().findViewById(R.id.gridProducts) : null);
        // Waits for the product call to answer before the list and the alert are read.
        settle();
        assertEquals(0, list.getAdapter().getCount());
        // Returns null when no alert was shown, so the assertion fails with a message instead of a
        // NullPointerException.
        assertEquals("Not Found", ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void homeOpensWithTheSavedSessionKeyWhenNoUserIsStored() {
        MainActivity first = signIn();
        // As for a guest: no user model, only the session key that a guest order saves.
        String skey = PreferenceHelper.getUserObject(first, "PREF_USER_MODAL").getSkey();
        PreferenceManager.getDefaultSharedPreferences(first).edit().remove("PREF_USER_MODAL").putString("USER_SKEY", skey).commit();
        first.finish();
        // Starts the main screen directly, not through the splash screen.
        MainActivity main = (MainActivity) start(new Intent(first, MainActivity.class));
        Fragment page = homePage(main);
        assertEquals(4, ((RecyclerView) page.getView().findViewById(R.id.rcvTopProduct)).getAdapter().getItemCount());
        HomeFragment home = shown(main, HomeFragment.class);
        TabLayout tabs = home.getView().findViewById(R.id.tablayout);
        waitFor(() -> tabs.getTabCount() > 1);
        tabs.getTabAt(1).select();
        ListView list = productList(home, 1);
        // Waits for drawn rows as well as a filled adapter.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("Tomato", "Onion", "Potato", "Green Chilli"), names(list));
    }

    @Test
    public void categoriesAnsweringAfterTheScreenIsGoneBuildNothing() {
        signIn().finish();
        // Set before the relaunch, so the GetCategory call that home makes fails.
        ShopStub.fail("GetCategory");
        // Left before the screen is drawn, while GetCategory is on its way.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        // Destroys the activity straight after resume, so the category answer arrives after the
        // screen is gone.
        main.pause().stop().destroy();
        // The late answer only closes its progress dialog.
        settle();
    }

    private static JsonObject stubData() throws Exception {
        // Reads the stub's private static field "data"; changes to the returned object change what
        // the stub serves.
        Field data = ShopStub.class.getDeclaredField("data");
        data.setAccessible(true);
        return (JsonObject) data.get(null);
    }

    /** Finishes a pull on a SwipeRefreshLayout: runs the listener the screen set on it. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // directly starts the screen's refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static Fragment page(HomeFragment home, int position) {
        ViewPager pager = home.getView().findViewById(R.id.viewpager);
        // The tag is the one FragmentPagerAdapter gives its pages: the pager's view id and the
        // position. It gives null until the pager has created that page.
        return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    /** The home page (tab 0) once its three lists are filled. */
    private static Fragment homePage(MainActivity main) {
        HomeFragment home = shown(main, HomeFragment.class);
        return waitFor(() -> {
            // The home fragment's view can be null while the screen is being rebuilt, for example
            // just after returning from a detail screen.
            Fragment page = home.getView() == null ? null : page(home, 0);
            View view = page == null ? null : page.getView();
            return view != null && ((RecyclerView) view.findViewById(R.id.rcvTopProduct)).getAdapter() != null
                    && ((RecyclerView) view.findViewById(R.id.rcvSpecialProduct)).getAdapter() != null
                    && ((RecyclerView) view.findViewById(R.id.rcvBannerImage)).getAdapter() != null ? page : null;
        });
    }

    /** Taps a card's image, returns the product the detail screen opens with, and goes back home. */
    private static String openFrom(MainActivity main, RecyclerView list, int position, int imageId) {
        // Looks the list up again by its id in the home page now shown, so calls made after
        // returning from a detail screen tap the live list rather than the view passed in.
        RecyclerView current = homePage(main).getView().findViewById(list.getId());
        // The view holder is null until the row at that position is laid out, so the wait covers
        // the first layout.
        waitFor(() -> current.findViewHolderForAdapterPosition(position)).itemView.findViewById(imageId).performClick();
        ProductDetailFragment detail = shown(main, ProductDetailFragment.class);
        String name = ((Product) detail.getArguments().getSerializable("DETAIL_PRODUCT")).getName();
        // Pops back at once, so the next call starts from home.
        main.getSupportFragmentManager().popBackStackImmediate();
        return name;
    }

    private static ListView productList(HomeFragment home, int position) {
        // Only returns a list whose adapter has at least one item, so it waits forever on an empty
        // category and then fails.
        return waitFor(() -> {
            Fragment page = page(home, position);
            ListView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.gridProducts);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null;
        });
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's items rather than drawn rows, so rows off screen are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Product) list.getAdapter().getItem(i)).getName());
        return names;
    }
}
