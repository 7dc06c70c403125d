/*
 * Drives the cart flow under Robolectric against the shop stub: a cart is written straight into
 * preferences with PreferenceHelper.saveAllProducts, opened from the drawer, then edited, checked
 * out and followed into the confirmation and order list. Each stored Product has one Subproduct
 * whose weightWiseQty is the quantity in the cart, and the rows, totals and drawer count are all
 * derived from it. After each edit the tests read the views, the drawer's StringPair count and the
 * stored list, so the screen and storage are checked to agree.
 */
package com.galroto.gavchibhaji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galroto.gavchibhaji.fragment.CartFragment;
import com.galroto.gavchibhaji.fragment.CheckoutFragment;
import com.galroto.gavchibhaji.fragment.HomeFragment;
import com.galroto.gavchibhaji.fragment.MyOrderFragment;
import com.galroto.gavchibhaji.fragment.OrderConfirmationFragment;
import com.galroto.gavchibhaji.fragment.ProductDetailFragment;
import com.galroto.gavchibhaji.fragment2.ProductsFragment;
import com.galroto.gavchibhaji.model.Order;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.model.StringPair;
import com.galroto.gavchibhaji.model.Subproduct;
import com.galroto.gavchibhaji.utils.PreferenceHelper;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 7 jobs 1, 2, 3, 8 and 9: the cart, checkout from it, the order confirmation and My Orders. */
@Config(qualifiers = "h800dp")
public class CartJobsTest extends JobTest {

    /** One weight of a product as the product screens store it in the cart (the stub's data for area 101). */
    private static Product item(int pid, String name, int spid, String weight, double price, double after, int stock, int qty) {
        // The price shown and summed is the discounted one (after), and stock caps the quantity
        // that plus can reach.
        Subproduct s = new Subproduct();
        s.setId(spid);
        s.setProductId(pid);
        s.setWeight(weight);
        s.setPrice(price);
        s.setAfterDiscount(after);
        s.setStock(stock);
        s.setWeightWiseQty(qty);
        Product p = new Product();
        p.setId(pid);
        p.setName(name);
        // The image path follows the pid; pid 3, for example, gives /images/products/3.jpg.
        p.setImage("/images/products/" + pid + ".jpg");
        // The list is wrapped in an ArrayList because Arrays.asList alone is fixed-size and could
        // not grow or shrink.
        p.setSubproducts(new ArrayList<>(Arrays.asList(s)));
        return p;
    }

    /** Signs in, stores the cart and opens it from the drawer (position 2), with a row for each weight that has a quantity. */
    private static CartFragment openCart(Product... cart) {
        MainActivity main = signIn();
        // Waits for the home screen, so the cart is saved after the main screen is in place.
        shown(main, HomeFragment.class);
        new PreferenceHelper(main).saveAllProducts(main, Arrays.asList(cart));
        ListView drawer = main.findViewById(R.id.drawerList);
        drawer.performItemClick(null, 2, 0);
        CartFragment fragment = shown(main, CartFragment.class);
        ListView rows = fragment.getView().findViewById(R.id.listCart);
        // Only weights with a positive quantity become rows; with quantities 2 and 0, one row is
        // expected.
        long shown = Arrays.stream(cart).filter(p -> p.getSubproducts().get(0).getWeightWiseQty() > 0).count();
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == shown);
        return fragment;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(CartFragment cart, int i) {
        return ((ListView) cart.getView().findViewById(R.id.listCart)).getChildAt(i);
    }

    private static String drawerCount(CartFragment cart) {
        ListView drawer = cart.getActivity().findViewById(R.id.drawerList);
        // The cart's drawer row holds a StringPair whose second string is the count shown beside
        // it.
        return ((StringPair) drawer.getItemAtPosition(2)).getSecond();
    }

    private static List<Product> stored(Context context) {
        return new PreferenceHelper(context).getAllProducts(context);
    }

    @Test
    public void cartShowsEachWeightWithPricesAndTotals() {
        CartFragment cart = openCart(item(1, "Tomato", 11, "500 g", 30, 25, 40, 2), item(3, "Potato", 32, "3 kg", 100, 92, 10, 1));
        View root = cart.getView();
        View tomato = row(cart, 0);
        assertEquals("Tomato", text(tomato, R.id.txtTitle));
        assertEquals("500 g", text(tomato, R.id.txt_weight));
        // The unit price is the discounted 25, so two units make Rs. 50.00.
        assertEquals("Rs. 25.00", text(tomato, R.id.txt_rupees));
        assertEquals("2", text(tomato, R.id.txtQuantity));
        assertEquals("Rs. 50.00", text(tomato, R.id.txtTotalRs));
        // The count is of weights (2 rows), not units (2 + 1 = 3).
        assertEquals("2", text(root, R.id.txtCartCount));
        // Total = 2 × 25 + 1 × 92 = 142.
        assertEquals("Rs. 142.00", text(root, R.id.txtTotal));
        assertEquals("2", drawerCount(cart));
        assertEquals(View.VISIBLE, root.findViewById(R.id.llCheckout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.llNoItems).getVisibility());
    }

    @Test
    public void plusStopsAtStockMinusAtOneDeleteRemovesTheWeight() {
        CartFragment cart = openCart(item(1, "Tomato", 11, "500 g", 30, 25, 40, 2), item(3, "Potato", 32, "3 kg", 100, 92, 10, 9));
        View potato = row(cart, 1);
        // Potato goes from 9 to 10, its stock: 10 × 92 = 920, so the total is 50 + 920 = 970.
        potato.findViewById(R.id.imgAdd).performClick();
        assertEquals("10", text(potato, R.id.txtQuantity));
        assertEquals("Rs. 920.00", text(potato, R.id.txtTotalRs));
        assertEquals("Rs. 970.00", text(cart.getView(), R.id.txtTotal));
        // An eleventh unit would pass the stock of 10, so the tap is refused with a toast, plus is
        // disabled, and the stored quantity stays 10.
        potato.findViewById(R.id.imgAdd).performClick();
        assertEquals("Sorry ,You can\u2019t add more of this item.", ShadowToast.getTextOfLatestToast());
        assertFalse(potato.findViewById(R.id.imgAdd).isEnabled());
        assertEquals(10, stored(cart.getActivity()).get(1).getSubproducts().get(0).getWeightWiseQty());

        View tomato = row(cart, 0);
        // Tomato goes from 2 to 1; a second minus at 1 leaves it at 1, so minus never drops a
        // weight to 0, and the total becomes 25 + 920 = 945.
        tomato.findViewById(R.id.imgMinus).performClick();
        tomato = row(cart, 0);
        tomato.findViewById(R.id.imgMinus).performClick();
        assertEquals("1", text(row(cart, 0), R.id.txtQuantity));
        assertEquals("Rs. 945.00", text(cart.getView(), R.id.txtTotal));
        assertEquals(1, stored(cart.getActivity()).get(0).getSubproducts().get(0).getWeightWiseQty());

        MainActivity main = (MainActivity) cart.getActivity();
        row(cart, 0).findViewById(R.id.imgDelete).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove item", shadowOf(prompt).getTitle().toString());
        // Confirming the removal puts a new CartFragment in the container, so the wait ends only
        // when the container holds a different instance.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CartFragment after = waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != cart
                ? shown(main, CartFragment.class) : null);
        waitFor(() -> ((ListView) after.getView().findViewById(R.id.listCart)).getChildCount() == 1);
        assertEquals("Potato", text(row(after, 0), R.id.txtTitle));
        assertEquals("1", text(after.getView(), R.id.txtCartCount));
        assertEquals("1", drawerCount(after));
        // The removed weight's product is gone from storage too, leaving one product.
        assertEquals(1, stored(main).size());

        // the last weight removed: the empty state, and checkout refuses the empty cart
        row(after, 0).findViewById(R.id.imgDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CartFragment empty = waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != after
                ? shown(main, CartFragment.class) : null);
        waitFor(() -> empty.getView().findViewById(R.id.llNoItems).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.getView().findViewById(R.id.llCheckout).getVisibility());
        assertEquals("0", drawerCount(empty));
        // llCheckout is gone, yet performClick still runs its listener, which refuses the empty
        // cart with a toast.
        empty.getView().findViewById(R.id.llCheckout).performClick();
        assertEquals("Please add products to cart", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weightsLeftAtZeroAreNotCountedAndAloneShowTheEmptyCart() {
        // Potato's zero quantity is neither shown nor counted, so both counts are 1.
        CartFragment cart = openCart(item(1, "Tomato", 11, "500 g", 30, 25, 40, 2), item(3, "Potato", 32, "3 kg", 100, 92, 10, 0));
        assertEquals("1", text(cart.getView(), R.id.txtCartCount));
        assertEquals("1", drawerCount(cart));
        MainActivity main = (MainActivity) cart.getActivity();
        // Storing only the zero-quantity weight and reopening the cart gives the empty state, the
        // same as when nothing is stored.
        new PreferenceHelper(main).saveAllProducts(main, Arrays.asList(item(3, "Potato", 32, "3 kg", 100, 92, 10, 0)));
        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, 2, 0);
        CartFragment empty = waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != cart
                ? shown(main, CartFragment.class) : null);
        // settle lets the new fragment finish showing before its visibility is read.
        settle();
        assertEquals(View.VISIBLE, empty.getView().findViewById(R.id.llNoItems).getVisibility());
        assertEquals(View.GONE, empty.getView().findViewById(R.id.llCheckout).getVisibility());
        assertEquals("0", drawerCount(empty));
    }

    @Test
    public void productPageCartBadgeTappedTwiceOpensTheCart() {
        MainActivity main = signIn();
        HomeFragment home = shown(main, HomeFragment.class);
        TabLayout tabs = home.getView().findViewById(R.id.tablayout);
        waitFor(() -> tabs.getTabCount() > 1);
        tabs.getTabAt(1).view.performClick();
        // Of the home's child fragments, the one whose menu is visible is the tab now shown; the
        // wait also needs its product list to have rows.
        ListView list = waitFor(() -> home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProductsFragment && f.isMenuVisible() && f.getView() != null).findFirst()
                .map(f -> (ListView) f.getView().findViewById(R.id.gridProducts)).filter(l -> l.getChildCount() > 0).orElse(null));
        // Rows are searched for Tomato instead of taking a fixed position, and tapping its title
        // opens ProductDetailFragment with its weights.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if ("Tomato".equals(text(list.getChildAt(i), R.id.txtTitle))) return list.getChildAt(i);
            }
            return null;
        }).findViewById(R.id.txtTitle).performClick();
        RecyclerView weights = shown(main, ProductDetailFragment.class).getView().findViewById(R.id.listPrducts);
        // A second of looper time lets the weights list fill before its first row's plus is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> weights.getChildAt(0)).findViewById(R.id.imgAdd).performClick();
        View badge = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cart).getActionView();
        // The toolbar badge is tapped twice, and the cart is expected to be shown after the second
        // tap.
        badge.performClick();
        badge.performClick();
        assertEquals("Tomato", text(waitFor(() -> row(shown(main, CartFragment.class), 0)), R.id.txtTitle));
    }

    @Test
    public void checkoutRefusesSmallOrdersAndNoConnection() {
        CartFragment cart = openCart(item(1, "Tomato", 11, "500 g", 30, 25, 40, 2));
        ConnectivityManager cm = (ConnectivityManager) cart.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline check.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        cart.getView().findViewById(R.id.llCheckout).performClick();
        assertEquals("Kindly check your Internet Connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, the cart totals 2 × 25 = 50, below the Rs.100 minimum, so the same
        // CartFragment stays shown.
        cart.getView().findViewById(R.id.llCheckout).performClick();
        assertEquals("Minimum Order Price should be Rs.100", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertSame(cart, shown((MainActivity) cart.getActivity(), CartFragment.class));
    }

    @Test
    public void orderFromTheCartIsConfirmedAndListedUnderMyOrders() {
        CartFragment cart = openCart(item(1, "Tomato", 11, "500 g", 30, 25, 40, 2), item(2, "Onion", 21, "1 kg", 40, 36, 50, 2));
        MainActivity main = (MainActivity) cart.getActivity();
        cart.getView().findViewById(R.id.llCheckout).performClick();
        View checkout = shown(main, CheckoutFragment.class).getView();
        // The cart sums to 2 × 25 + 2 × 36 = 122, and the checkout shows 152.00, so 30 is added on
        // top of it; the wait also needs a six-digit pincode, which shows the address has loaded.
        waitFor(() -> text(checkout, R.id.tvTotal).contains("152.00") && text(checkout, R.id.txtPinCode).length() == 6);
        checkout.findViewById(R.id.txtNext).performClick();
        androidx.appcompat.app.AlertDialog placed = (androidx.appcompat.app.AlertDialog) dialogWhere(d -> d instanceof androidx.appcompat.app.AlertDialog);
        String message = text(placed.getWindow().getDecorView(), android.R.id.message);
        // The order number is the last space-separated word of the placed-order message.
        String orderNo = message.substring(message.lastIndexOf(' ') + 1);
        placed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        View done = shown(main, OrderConfirmationFragment.class).getView();
        assertEquals("Rs. 152.00", text(done, R.id.txtTotal));
        assertEquals("Asha Patil", text(done, R.id.txtName));
        assertEquals("Kothrud", text(done, R.id.txtArea));
        assertTrue(text(done, R.id.txtDelDate).matches("\\d\\d-\\d\\d-20\\d\\d"));
        assertEquals("8:00am - 10:00am", text(done, R.id.txtDelSlot));
        assertEquals(orderNo, text(done, R.id.txtReceptNo));
        // Placing the order sets the drawer count back to 0.
        assertEquals("0", ((StringPair) ((ListView) main.findViewById(R.id.drawerList)).getItemAtPosition(2)).getSecond());
        done.findViewById(R.id.txtNext).performClick();
        shown(main, HomeFragment.class);
        // After Next, the stored cart is gone altogether: getAllProducts returns null, not an
        // empty list.
        assertNull(stored(main));
        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, 2, 0);
        assertEquals(View.VISIBLE, shown(main, CartFragment.class).getView().findViewById(R.id.llNoItems).getVisibility());

        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, 3, 0);
        ListView orders = shown(main, MyOrderFragment.class).getView().findViewById(R.id.listMyOrder);
        waitFor(() -> orders.getAdapter() != null && orders.getChildCount() > 0);
        Order order = (Order) orders.getAdapter().getItem(0);
        assertEquals(orderNo, order.getOrderNumber());
        assertEquals(2, order.getSuborders().size());
        assertEquals("ORDER ID: " + orderNo, text(orders.getChildAt(0), R.id.orderID));
    }
}
