/*
 * Runs the product list and product detail flows from sign-in against the stub, changing weights
 * and quantities the way a user taps them. Every change is checked in two places. One is the
 * visible row or page; the other is the product list stored by PreferenceHelper, read back with
 * savedQty using product id and weight index. The cart badge and the drawer's cart count are also
 * checked. openTab and row wait for fragments and list children to be in place, because tabs and
 * rows appear only after loading.
 */
package com.galroto.gavchibhaji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galroto.gavchibhaji.fragment.CartFragment;
import com.galroto.gavchibhaji.fragment.HomeFragment;
import com.galroto.gavchibhaji.fragment.ProductDetailFragment;
import com.galroto.gavchibhaji.fragment2.ProductsFragment;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.utils.PreferenceHelper;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 6 jobs 7 (weights and cart from the product list) and 8 (product detail), run from sign-in against the stub. */
public class ProductCartJobsTest extends JobTest {

    private static final String FULL = "Sorry ,You can’t add more of this item.";

    @Test
    public void weightAndCartFromProductList() {
        MainActivity main = signIn();
        // Tab 1 holds Tomato, which at first shows its first weight, 500 g at 25.00.
        View tomato = row(openTab(main, 1), "Tomato");
        assertEquals("500 g - Rs.25.00", text(tomato, R.id.tvProRate));

        tomato.findViewById(R.id.ivProRate).performClick();
        // Tapping the rate icon opens a weight-picker dialog; its list is found through the dialog
        // that holds it.
        ListView weights = dialogWith(R.id.lvProduct).findViewById(R.id.lvProduct);
        View kilo = waitFor(() -> weights.getChildAt(1));
        assertEquals("1 kg", text(kilo, R.id.txt_weight));
        // For the 1 kg weight the list price 55.00 is struck through and the discounted 48.00 is
        // shown beside it. Choosing it puts 48.00 into the row's rate.
        assertEquals("55.00", text(kilo, R.id.txt_rupees));
        assertEquals("Rs. 48.00", text(kilo, R.id.txt_dis));
        assertNotEquals(0, ((TextView) kilo.findViewById(R.id.txt_rupees)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        weights.performItemClick(kilo, 1, 1);
        assertEquals("1 kg - Rs.48.00", text(tomato, R.id.tvProRate));

        // Two taps take the 1 kg quantity to 2 and store it at product 1, weight index 1. The
        // drawer's cart entry and the toolbar badge both read "1", since they count cart lines,
        // not units.
        tomato.findViewById(R.id.imgAdd).performClick();
        tomato.findViewById(R.id.imgAdd).performClick();
        assertEquals("Item added to cart", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(tomato, R.id.txtQuantity));
        assertEquals(2, savedQty(main, 1, 1));
        assertEquals("1", main.navItems.get(1).getSecond());
        assertEquals("1", badge(main));

        tomato.findViewById(R.id.imgMinus).performClick();
        assertEquals("1", text(tomato, R.id.txtQuantity));
        assertEquals(1, savedQty(main, 1, 1));

        // Tomato's 1 kg raised to 5 leaves enabled the plus of Onion's 5 kg, of stock 5 and none taken.
        for (int i = 0; i < 4; i++) tomato.findViewById(R.id.imgAdd).performClick();
        // The Onion row is looked up in the same list that holds the Tomato row, reached through
        // the Tomato row's parent.
        View onion = row((ListView) tomato.getParent(), "Onion");
        onion.findViewById(R.id.ivProRate).performClick();
        ListView onionWeights = dialogWith(R.id.lvProduct).findViewById(R.id.lvProduct);
        onionWeights.performItemClick(waitFor(() -> onionWeights.getChildAt(2)), 2, 2);
        assertEquals("5 kg - Rs.170.00", text(onion, R.id.tvProRate));
        assertTrue(onion.findViewById(R.id.imgAdd).isEnabled());

        // A quick second tap on the badge opens the cart again, on a transaction of its own.
        View cart = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cart).getActionView();
        cart.performClick();
        cart.performClick();
        shown(main, CartFragment.class);
    }

    @Test
    public void plusStopsAtStockAndOnEmptyStock() {
        MainActivity main = signIn();
        ListView list = openTab(main, 2);
        // Area 101: both weights of Pomegranate have stock 0, Mango's 12 pcs has stock 4.
        View pomegranate = row(list, "Pomegranate");
        // With no stock on either weight, plus leaves the quantity at 0. Choosing that weight in
        // the picker is refused as well, and plus then stays disabled.
        pomegranate.findViewById(R.id.imgAdd).performClick();
        assertEquals("Product out of stock", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(pomegranate, R.id.txtQuantity));
        pomegranate.findViewById(R.id.ivProRate).performClick();
        ListView weights = dialogWith(R.id.lvProduct).findViewById(R.id.lvProduct);
        assertEquals("Out of stock", text(waitFor(() -> weights.getChildAt(0)), R.id.txt_dis));
        weights.performItemClick(weights.getChildAt(0), 0, 0);
        assertEquals("Product out of stock", ShadowToast.getTextOfLatestToast());
        assertTrue(!pomegranate.findViewById(R.id.imgAdd).isEnabled());

        View mango = row(list, "Alphonso Mango");
        mango.findViewById(R.id.ivProRate).performClick();
        ListView mangoWeights = dialogWith(R.id.lvProduct).findViewById(R.id.lvProduct);
        mangoWeights.performItemClick(waitFor(() -> mangoWeights.getChildAt(1)), 1, 1);
        for (int i = 0; i < 5; i++) {
            mango.findViewById(R.id.imgAdd).performClick();
        }
        // Five taps against a stock of 4 stop at 4. The fifth tap only shows the limit message and
        // stores nothing more.
        assertEquals(FULL, ShadowToast.getTextOfLatestToast());
        assertEquals("4", text(mango, R.id.txtQuantity));
        assertEquals(4, savedQty(main, 6, 1));
        // Another row's plus acts on that row's own weight, not on the one chosen for Mango.
        row(list, "Banana").findViewById(R.id.imgAdd).performClick();
        // Banana is product 5: its first weight (index 0) got the unit and its second stayed at 0.
        assertEquals(1, savedQty(main, 5, 0));
        assertEquals(0, savedQty(main, 5, 1));
    }

    @Test
    public void productDetailChangesQuantityAndGoesBack() {
        MainActivity main = signIn();
        row(openTab(main, 1), "Tomato").findViewById(R.id.txtTitle).performClick();
        ProductDetailFragment detail = shown(main, ProductDetailFragment.class);
        View page = detail.getView();
        assertEquals("Tomato", text(page, R.id.txtProduct));
        assertEquals("Farm fresh red tomatoes", text(page, R.id.txtPrductDetail));
        assertEquals("18 kcal", text(page, R.id.txtEnergy));
        assertEquals("0.2 g", text(page, R.id.txtFat));
        assertEquals("3.9 g", text(page, R.id.txtCarb));
        assertEquals("0.9 g", text(page, R.id.txtProteins));
        assertEquals("2.6 g", text(page, R.id.txtSugar));
        assertEquals(View.VISIBLE, page.findViewById(R.id.webViewCooking).getVisibility());

        // The product, passed on in a parcel, keeps its weights and the fields after them.
        Parcel parcel = Parcel.obtain();
        ((Product) detail.getArguments().getSerializable("DETAIL_PRODUCT")).writeToParcel(parcel, 0);
        // The read must start where writing began, so the position is rewound. The copy is then
        // built from the same bytes the app would pass on.
        parcel.setDataPosition(0);
        Product copy = Product.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("1 kg", copy.getSubproducts().get(1).getWeight());
        assertEquals("Farm fresh red tomatoes", copy.getDescription());

        // Gives the detail page a second of queued work so its weight list can fill before its
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rows = page.findViewById(R.id.listPrducts);
        View kilo = waitFor(() -> rows.getChildAt(1));
        assertEquals("1 kg", text(kilo, R.id.txtWeight));
        for (int i = 0; i < 3; i++) {
            // The row view is fetched again before every tap because each change may rebind the
            // list and replace the child at that position.
            waitFor(() -> rows.getChildAt(1)).findViewById(R.id.imgAdd).performClick();
        }
        waitFor(() -> "3".equals(text(rows.getChildAt(1), R.id.txtQuantity)));
        // Three units of the 1 kg weight at 48.00 cost 144.00, and one fewer cost 96.00. The
        // stored quantity follows each change, while the badge still counts the single cart line.
        assertEquals("Rs. 144.00", text(rows.getChildAt(1), R.id.txtActualPrice));
        assertEquals(3, savedQty(main, 1, 1));
        rows.getChildAt(1).findViewById(R.id.imgMinus).performClick();
        waitFor(() -> "2".equals(text(rows.getChildAt(1), R.id.txtQuantity)));
        assertEquals("Rs. 96.00", text(rows.getChildAt(1), R.id.txtActualPrice));
        assertEquals(2, savedQty(main, 1, 1));
        assertEquals("1", badge(main));

        page.findViewById(R.id.backBtn).performClick();
        shown(main, HomeFragment.class);
    }

    /** Taps the tab of the given position on the Home screen and waits for its product rows. */
    private static ListView openTab(MainActivity main, int tab) {
        // Tabs arrive after loading, so the wait ensures the requested index exists before it is
        // tapped.
        HomeFragment home = shown(main, HomeFragment.class);
        TabLayout tabs = home.getView().findViewById(R.id.tablayout);
        waitFor(() -> tabs.getTabCount() > tab);
        tabs.getTabAt(tab).view.performClick();
        // Several ProductsFragment pages may exist at once. The one whose menu is visible is the
        // page the pager shows now, and it is returned only once it has a view.
        ProductsFragment products = waitFor(() -> {
            Fragment f = home.getChildFragmentManager().getFragments().stream()
                    .filter(x -> x instanceof ProductsFragment && x.isMenuVisible()).findFirst().orElse(null);
            return f != null && f.getView() != null ? (ProductsFragment) f : null;
        });
        ListView list = products.getView().findViewById(R.id.gridProducts);
        // Returns only when the list has laid-out rows, because row() searches children, not
        // adapter items.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static View row(ListView list, String name) {
        return waitFor(() -> {
            // Only children on screen are searched, matched on their title. Null means the row is
            // not laid out yet and waitFor tries again.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(text(list.getChildAt(i), R.id.txtTitle))) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads the product list back from storage, not from the screen, and gives the quantity of one
     * weight, chosen by its index in that product's sub-product list. It returns -1 when the
     * product id is not there.
     */
    private static int savedQty(MainActivity main, int productId, int weight) {
        for (Product p : new PreferenceHelper(main).getAllProducts(main)) {
            if (p.getId() == productId) {
                return p.getSubproducts().get(weight).getWeightWiseQty();
            }
        }
        return -1;
    }

    private static String badge(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The cart count is drawn in the action view of the toolbar's cart item, not in the menu
        // item's title.
        View cart = toolbar.getMenu().findItem(R.id.action_cart).getActionView();
        return text(cart, R.id.actionbar_notifcation_textview);
    }
}
