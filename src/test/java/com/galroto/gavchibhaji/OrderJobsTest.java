/*
 * Covers the order screens against the shop stub, and sets orders up through the app's own
 * Retrofit interface rather than the checkout screens. placeOrder sends a fixed address with the
 * given items and promo code and keeps the order number taken from the reply's status. Each test
 * then opens My Orders from the drawer, taps the newest row and works in the order detail screen.
 * There it checks totals and lines, or presses repeat, cancel or return and confirms the dialog
 * that follows. Results are confirmed through toasts, the refreshed order list, the cart and the
 * visibility of the two button rows.
 */
package com.galroto.gavchibhaji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.fragment.CartFragment;
import com.galroto.gavchibhaji.fragment.HomeFragment;
import com.galroto.gavchibhaji.fragment.MyOrderFragment;
import com.galroto.gavchibhaji.fragment.OrderDetailFragment;
import com.galroto.gavchibhaji.model.StringPair;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Issue 8: my orders, order detail, repeat, cancel and return, against the shop stub. */
public class OrderJobsTest extends JobTest {

    /**
     * Order lines in the form the order call expects, with product id, weight (sub-product) id and
     * quantity as strings. Tomato is id 1 with weight 11 and quantity 2; Onion is id 2 with weight
     * 21 and quantity 1.
     */
    private static final String TOMATOES = "{\"Pid\":\"1\",\"SPid\":\"11\",\"PQty\":\"2\"}";
    private static final String ONION = "{\"Pid\":\"2\",\"SPid\":\"21\",\"PQty\":\"1\"}";

    private static ApiService api() {
        // Builds a new Retrofit client on each call, with Gson turning the replies into model
        // objects. Every request goes to this base URL.
        return new Retrofit.Builder().baseUrl("https://app.shop.example/ShopAPI.asmx/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
    }

    private static String skey(MainActivity main) {
        return PreferenceHelper.getUserObject(main, "PREF_USER_MODAL").getSkey();
    }

    /** Places an order for the signed-in user through the app's web service interface, as checkout does; gives its number. */
    private static String placeOrder(MainActivity main, String promo, String... items) throws Exception {
        // Sends the order synchronously with execute(). The items are joined into one PItems JSON
        // array, so passing TOMATOES and ONION yields {"PItems":[tomato,onion]}. The "101"
        // argument is in the same position area 101 has elsewhere in these tests.
        String answer = api().addUserOrder(skey(main), "Asha", "", "", "12 Shanti Niwas", "Pune", "Maharashtra", "Kothrud",
                "411038", "101", "", "", "", "{\"PItems\":[" + String.join(",", items) + "]}", "9000000016", promo,
                "", "", "", "").execute().body().getStatus();
        // The order number is whatever follows the last "G5TOKEN" in the status; 7 is that
        // marker's length. For example, a status ending "G5TOKEN1234" gives "1234".
        return answer.substring(answer.lastIndexOf("G5TOKEN") + 7);
    }

    private static MyOrderFragment openOrders(MainActivity main) {
        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, 3, 3);
        return shown(main, MyOrderFragment.class);
    }

    private static ListView listOf(Fragment fragment, int id) {
        // Gives null until the fragment has a view whose list has an adapter with at least one
        // row, so waitFor keeps polling while the orders are still loading.
        return waitFor(() -> {
            ListView list = fragment.getView() == null ? null : fragment.getView().findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null;
        });
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the newest order (the first row) in My Orders and gives its detail screen. */
    private static OrderDetailFragment openNewest(MainActivity main, String no) {
        ListView list = listOf(openOrders(main), R.id.listMyOrder);
        // The list is expected newest first, so row 0 must be the order just placed before it is
        // tapped.
        assertEquals("ORDER ID: " + no, text(row(list, 0), R.id.orderID));
        list.performItemClick(row(list, 0), 0, 0);
        return shown(main, OrderDetailFragment.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses OK on the showing alert with this title. */
    private static void confirm(String title) {
        // This screen's confirmations are platform AlertDialogs, unlike the androidx ones on the
        // main screen, so the title is read through the platform shadow.
        AlertDialog dialog = (AlertDialog) dialogWhere(d -> d instanceof AlertDialog && title.equals(shadowOf((AlertDialog) d).getTitle().toString()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps an order action button; the ids are looked up in the button rows, since the item rows hold an imgRepeat too. */
    private static void press(OrderDetailFragment detail, int row, int button) {
        detail.getView().findViewById(row).findViewById(button).performClick();
    }

    @Test
    public void myOrdersListsOrdersWithTheirCount() throws Exception {
        MainActivity main = signIn();
        String no = placeOrder(main, "", TOMATOES);
        // The count comes from the same user's order list after the new order is placed, so it
        // includes it. The screen and the drawer's My Orders entry must both show that number.
        int count = api().getUserOrderDetails(skey(main)).execute().body().size();
        MyOrderFragment orders = openOrders(main);
        View row = row(listOf(orders, R.id.listMyOrder), 0);
        // Date and month are compared with today's date, so the order is expected to carry the day
        // it was placed. The month is formatted in English to match the screen, whatever the
        // default locale.
        LocalDate today = LocalDate.now();
        assertEquals("ORDER ID: " + no, text(row, R.id.orderID));
        assertEquals(today.format(DateTimeFormatter.ofPattern("dd")), text(row, R.id.txtDate));
        assertEquals(today.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)), text(row, R.id.txtMonth));
        assertEquals("Pending", text(row, R.id.txtStatus));
        assertEquals("" + count, text(orders.getView(), R.id.txtCartCount));
        ListView drawer = main.findViewById(R.id.drawerList);
        assertEquals("" + count, ((StringPair) drawer.getAdapter().getItem(3)).getSecond());
    }

    @Test
    public void noOrdersShowsOopsAndGoesBack() throws Exception {
        MainActivity main = signIn();
        // Registers a fresh user through the API and stores it as the signed-in user. Its session
        // key has no orders, so My Orders has nothing to list.
        PreferenceHelper.setUserObject(main, api().addUserDetails("1234", "Ravi", "", "", "9000001601", "", "", "",
                "", "", "", "", "", "", "", "").execute().body(), "PREF_USER_MODAL");
        MyOrderFragment orders = openOrders(main);
        confirm("Oops");
        assertEquals("0", text(orders.getView(), R.id.txtCartCount));
        shown(main, HomeFragment.class);
    }

    @Test
    public void ordersThatCannotBeFetchedShowAnError() throws Exception {
        MainActivity main = signIn();
        int closed;
        // Binding port 0 takes a free port and closing it at once leaves a port with nothing
        // listening. Every request sent to that proxy is therefore refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // the shop can't be reached: every connection goes through a proxy that is not there
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            openOrders(main);
            dialogWhere(d -> d.findViewById(android.R.id.message) != null && "Something went wrong.Please try after sometime"
                    .equals(((TextView) d.findViewById(android.R.id.message)).getText().toString()));
        } finally {
            // Restores the JVM-wide selector even when the checks fail, so later tests reach the
            // stub again.
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void guestWithoutAStoredUserOpensAnOrderDetail() throws Exception {
        MainActivity main = signIn();
        // The key is read while the stored user still exists, because the next step removes that
        // user.
        String key = skey(main);
        String no = placeOrder(main, "", TOMATOES);
        // as after a guest checkout: the session key alone, and no stored user
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("PREF_USER_MODAL").putString("USER_SKEY", key).commit();
        View detail = openNewest(main, no).getView();
        assertEquals("ORDERID : " + no, text(detail, R.id.tvOrderIdHead));
    }

    @Test
    public void orderDetailShowsTotalsLinesAndOpenOrderActions() throws Exception {
        MainActivity main = signIn();
        String no = placeOrder(main, "FRESH10", TOMATOES, ONION);
        View detail = openNewest(main, no).getView();
        assertEquals("ORDERID : " + no, text(detail, R.id.tvOrderIdHead));
        // Two tomatoes at 25.00 (50.00) plus one onion make an order total of 86.00. FRESH10 takes
        // 10 %, which is 8.60, leaving 77.40. Adding the 30.00 charge gives 107.40, and with 0.00
        // shipping the grand total is the same. An open order shows only the first button row.
        assertEquals("Rs.\t86.00", text(detail, R.id.tvOrderTotal));
        assertEquals("10 %", text(detail, R.id.tvDis));
        assertEquals("Rs.\t30.00", text(detail, R.id.tvCharge));
        assertEquals("Rs.\t107.40", text(detail, R.id.tvOrderTotalAfter));
        assertEquals("Rs. 0.00", text(detail, R.id.tv_Shipingcharges));
        assertEquals("Rs. 107.40", text(detail, R.id.tv_GrandTotal));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llOrder1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.llOrder2).getVisibility());
        ListView lines = detail.findViewById(R.id.listMyOrder_Detail);
        assertEquals(2, lines.getAdapter().getCount());
        View line = row(lines, 0);
        assertEquals("Tomato|Farm fresh red tomatoes|500 g|Rs. 25.00|2|Rs. 50.00", text(line, R.id.txtTitle) + "|"
                + text(line, R.id.txtSubtTitle) + "|" + text(line, R.id.txt_weight) + "|" + text(line, R.id.txt_rupees)
                + "|" + text(line, R.id.txtQuantity) + "|" + text(line, R.id.txtTotalRs));
    }

    @Test
    public void repeatOrderPutsItsLinesInTheCart() throws Exception {
        MainActivity main = signIn();
        String no = placeOrder(main, "", TOMATOES, ONION);
        press(openNewest(main, no), R.id.llOrder1, R.id.imgRepeat);
        confirm("Repeat Order");
        toast("Order repeated successfully.Please check the cart.");
        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, 2, 2);
        ListView cart = listOf(shown(main, CartFragment.class), R.id.listCart);
        // The repeated order's two lines land in the cart in order. Their 50.00 plus the onion
        // line make the same 86.00 total as the original order.
        assertEquals(2, cart.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View line = row(cart, i);
            assertEquals(i == 0 ? "Tomato|500 g|2" : "Onion|1 kg|1",
                    text(line, R.id.txtTitle) + "|" + text(line, R.id.txt_weight) + "|" + text(line, R.id.txtQuantity));
        }
        assertEquals("Rs. 86.00", text(main.findViewById(R.id.fragment_container), R.id.txtTotal));
    }

    @Test
    public void cancelOrderShowsItCancelledWithRepeatOnly() throws Exception {
        MainActivity main = signIn();
        String no = placeOrder(main, "", TOMATOES);
        press(openNewest(main, no), R.id.llOrder1, R.id.imgCancel);
        confirm("Cancel order");
        toast("Your order has been cancelled successfully.");
        View row = row(listOf(shown(main, MyOrderFragment.class), R.id.listMyOrder), 0);
        // After cancelling, the app goes back to My Orders, where the newest row now reads
        // Cancelled. Its detail then swaps to the second button row, which holds repeat only.
        assertEquals("ORDER ID: " + no + "|Cancelled", text(row, R.id.orderID) + "|" + text(row, R.id.txtStatus));
        View detail = openNewest(main, no).getView();
        assertEquals(View.GONE, detail.findViewById(R.id.llOrder1).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llOrder2).getVisibility());
    }

    @Test
    public void returnALineWithItsChecksAndARefusal() throws Exception {
        MainActivity main = signIn();
        String no = placeOrder(main, "", TOMATOES);
        Dialog dialog = openReturn(main, no);
        assertEquals("Tomato?", ((TextView) dialog.findViewById(R.id.tvProductName)).getText().toString());
        Spinner qty = dialog.findViewById(R.id.spinnerQty);
        Spinner reason = dialog.findViewById(R.id.spinnerReason);
        // The quantity choices run from 1 to the ordered 2, yet the selected item starts as the
        // "qty" placeholder. The reason spinner holds four entries with "Select Reason"
        // preselected.
        assertEquals("1,2|qty", qty.getAdapter().getItem(0) + "," + qty.getAdapter().getItem(1) + "|" + qty.getSelectedItem());
        assertEquals(4, reason.getAdapter().getCount());
        assertEquals("Select Reason", reason.getSelectedItem());
        // Submitting checks the reason first and the quantity second, so each missing choice is
        // reported in that order.
        dialog.findViewById(R.id.dialogSubmit).performClick();
        toast("Please select Reason");
        reason.setSelection(1);
        // Spinner selection reaches the listener through a queued message. The looper is idled so
        // the dialog sees the new choice before submit is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.dialogSubmit).performClick();
        toast("Please select Quantity");
        qty.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.dialogSubmit).performClick();
        toast("Return request placed successfully.We will get back to you soon.");
        shown(main, MyOrderFragment.class);

        // both tomatoes are back, so the stub refuses one more
        dialog = openReturn(main, no);
        ((Spinner) dialog.findViewById(R.id.spinnerReason)).setSelection(3);
        ((Spinner) dialog.findViewById(R.id.spinnerQty)).setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.dialogSubmit).performClick();
        toast("Invalid Order detail.");
    }

    /**
     * Opens the newest order, waits for its item lines and taps Return on the first line. The
     * dialog is found by its quantity spinner.
     */
    private static Dialog openReturn(MainActivity main, String no) {
        ListView lines = listOf(openNewest(main, no), R.id.listMyOrder_Detail);
        row(lines, 0).findViewById(R.id.tvReturn).performClick();
        return dialogWith(R.id.spinnerQty);
    }
}
