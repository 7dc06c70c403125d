/*
 * Robolectric tests of the stored cart, user and area, and of NDSpinner. They check which products
 * removeZeroStockProducts keeps, that a saved cart reads back in order with its variant
 * quantities, and that clearAll removes the cart and the stored user and area. They also check
 * that choosing the same spinner position again still reaches the listener.
 */
package com.galroto.gavchibhaji.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.robolectric.RuntimeEnvironment;

import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.model.Subproduct;
import com.galroto.gavchibhaji.model.DeliveryArea;
import com.galroto.gavchibhaji.model.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a product with one variant per quantity, in order: product(1, 0, 0) is product 1 with
     * two variants, both at zero.
     */
    static Product product(int id, int... quantities) {
        Product product = new Product();
        product.setId(id);
        List<Subproduct> subproducts = new ArrayList<>();
        for (int qty : quantities) {
            Subproduct subproduct = new Subproduct();
            subproduct.setWeightWiseQty(qty);
            subproducts.add(subproduct);
        }
        product.setSubproducts(subproducts);
        return product;
    }

    private static List<Integer> ids(List<Product> products) {
        List<Integer> ids = new ArrayList<>();
        for (Product product : products) ids.add(product.getId());
        return ids;
    }

    @Test
    public void removeZeroStockProductsDropsOnlyProductsWithEveryVariantAtZero() {
        // Products 1, 3 and 5 have every variant at 0 and are dropped. Product 2 stays because one
        // variant at 1 is enough, and product 4 has 2. The survivors keep their order, giving 2,
        // 4.
        List<Product> cart = new ArrayList<>(Arrays.asList(
                product(1, 0, 0), product(2, 1, 0), product(3, 0), product(4, 2), product(5, 0, 0, 0)));
        List<Product> kept = new PreferenceHelper(context).removeZeroStockProducts(cart);
        assertEquals(Arrays.asList(2, 4), ids(kept));
    }

    @Test
    public void storedCartRoundTripsAndMissingStringIsEmpty() {
        PreferenceHelper prefs = new PreferenceHelper(context);
        // Before anything is saved, the cart reads as null rather than an empty list, and a
        // missing string reads as an empty string.
        assertNull(prefs.getAllProducts(context));
        assertEquals("", prefs.getString(context, "NUMBER"));

        prefs.saveAllProducts(context, Arrays.asList(product(7, 3, 0), product(8, 1)));
        List<Product> stored = prefs.getAllProducts(context);
        assertEquals(Arrays.asList(7, 8), ids(stored));
        // The first variant's quantity of 3 must survive the round trip, so variants are stored
        // along with the product ids.
        assertEquals(3, stored.get(0).getSubproducts().get(0).getWeightWiseQty());
    }

    @Test
    public void clearAllForgetsTheCartAndTheStoredUserAndArea() {
        UserAccount user = new UserAccount();
        user.setSkey("key-16");
        // User and area go through static setters under their own keys, apart from the cart saved
        // on an instance, and the single clearAll call below must remove all three.
        PreferenceHelper.setUserObject(context, user, "PREF_USER_MODAL");
        PreferenceHelper.setAreaObject(context, new DeliveryArea(), "PREF_MODAL_AREA");
        PreferenceHelper prefs = new PreferenceHelper(context);
        prefs.saveAllProducts(context, Arrays.asList(product(7, 1)));
        prefs.clearAll();
        assertNull(prefs.getAllProducts(context));
        assertNull(PreferenceHelper.getUserObject(context, "PREF_USER_MODAL"));
        assertNull(PreferenceHelper.getAreaObject(context, "PREF_MODAL_AREA"));
    }

    @Test
    public void ndSpinnerReportsTheSamePositionSelectedAgain() {
        // setup() drives the activity through create, start and resume, so the spinner is attached
        // to a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NDSpinner spinner = new NDSpinner(activity, null);
        activity.setContentView(spinner);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, Arrays.asList("a", "b")));
        final List<Integer> selected = new ArrayList<>();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                selected.add(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner.setSelection(1);
        // Runs the queued main-looper work that delivers onItemSelected before checking.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(1), selected);
        // A plain Spinner reports nothing when the position does not change, so the second 1
        // expected below is what the test asks of NDSpinner.
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(1, 1), selected);
    }
}
