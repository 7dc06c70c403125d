/*
 * Drives the checkout screen end to end on top of the base class's sign-in and bounded waits. Each
 * test stores the same two-line cart in the preferences the product screens use, opens the cart
 * from the drawer, taps its checkout button, and waits for the prefilled fields, the totals and
 * the pincode check. It then reads totals, field errors, toasts and alerts. Every money check
 * comes from that one cart: a subtotal of 156, plus 30 delivery unless the area has no charge. The
 * order test also empties the cart and spends a promo code that a second checkout in the same test
 * is refused.
 */
package com.galroto.gavchibhaji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galroto.gavchibhaji.fragment.CartFragment;
import com.galroto.gavchibhaji.fragment.CheckoutFragment;
import com.galroto.gavchibhaji.fragment.HomeFragment;
import com.galroto.gavchibhaji.fragment.OrderConfirmationFragment;
import com.galroto.gavchibhaji.fragment2.ProductsFragment;
import com.galroto.gavchibhaji.model.StringPair;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopStub;

/** Issue 7 jobs 4-7: the checkout screen, the pincode check, promo codes and placing the order. */
public class CheckoutJobsTest extends JobTest {

    /** 4 x Tomato 500 g at 25 and 2 x Banana 6 pcs at 28, as the product screens store a cart: Rs 156. */
    private static final String CART = "[{\"Id\":1,\"Name\":\"Tomato\",\"Image\":\"/images/products/1.jpg\",\"subproduct\":"
            + "[{\"Id\":11,\"ProductId\":1,\"Weight\":\"500 g\",\"Price\":30,\"AfterDiscount\":25,\"Stock\":40,\"weightWiseQty\":4}]},"
            + "{\"Id\":5,\"Name\":\"Banana\",\"Image\":\"/images/products/5.jpg\",\"subproduct\":"
            + "[{\"Id\":51,\"ProductId\":5,\"Weight\":\"6 pcs\",\"Price\":30,\"AfterDiscount\":28,\"Stock\":25,\"weightWiseQty\":2}]}]";

    /** From the cart (drawer position 2) with {@link #CART} stored, through its checkout button, prefilled. */
    private static void checkout(MainActivity main) {
        // Writes the cart with commit so it is on disk before the cart screen reads it; any cart
        // left by an earlier step of the same test is replaced.
        main.getSharedPreferences("godrejchiken", 0).edit().putString("ALL_PRODUCT", CART).commit();
        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, 2, 2);
        CartFragment cart = shown(main, CartFragment.class);
        // The checkout button only shows once the cart has loaded its lines, so clicking earlier
        // would hit a hidden view.
        waitFor(() -> cart.getView().findViewById(R.id.llCheckout).isShown()).booleanValue();
        cart.getView().findViewById(R.id.llCheckout).performClick();
        shown(main, CheckoutFragment.class);
        // Both fields fill asynchronously: the total once the delivery charge is known and the
        // pincode from the stored profile, so either being empty means the screen is not ready.
        waitFor(() -> text(main, R.id.tvTotal).length() > 0 && text(main, R.id.txtPinCode).length() > 0);
        // Without this pause Next could be tapped before the pincode is accepted, and would then
        // report the pincode error instead of the one a test expects.
        letPincodeCheckAnswer();
    }

    /**
     * Signs in once, closes that main screen and launches again past the splash, so checkout runs
     * as for a returning user rather than straight after login.
     */
    private static MainActivity signedInCheckout() {
        signIn().finish();
        MainActivity main = (MainActivity) launchPastSplash();
        checkout(main);
        return main;
    }

    /** Lets the prefilled pincode's CheckPincode answer arrive. */
    private static void letPincodeCheckAnswer() {
        // A fixed wall-clock wait of 1.5 s, during which waitFor keeps idling the main looper so
        // the answer is delivered; there is no view state to poll for it.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static EditText field(MainActivity main, int id) {
        return main.findViewById(id);
    }

    /**
     * Clears earlier toasts first, so a stale toast cannot satisfy the wait; returns the first
     * toast raised after the click.
     */
    private static String toastOnClick(MainActivity main, int id) {
        ShadowToast.reset();
        main.findViewById(id).performClick();
        return waitFor(ShadowToast::getTextOfLatestToast);
    }

    /**
     * Returns null when Next leaves the field without an error, which lets a test assert that a
     * field passed.
     */
    private static String errorOnNext(MainActivity main, int id) {
        main.findViewById(R.id.txtNext).performClick();
        CharSequence error = field(main, id).getError();
        return error == null ? null : error.toString();
    }

    private static AlertDialog alert(String title) {
        // Matches on the appcompat title view, so only AlertDialogs with that exact title qualify;
        // dialogWhere picks the newest one still showing.
        return (AlertDialog) dialogWhere(d -> d instanceof AlertDialog && title.equals(((TextView) d.findViewById(R.id.alertTitle)).getText().toString()));
    }

    @Test
    public void checkoutShowsUserAddressAreaAndDeliveryCharge() {
        MainActivity main = signedInCheckout();
        // 156 uses the AfterDiscount prices, not Price: 4 × 25 = 100 plus 2 × 28 = 56. The header
        // counts 2 products, meaning cart lines, not the 6 units.
        assertEquals("CHECKOUT 2 PRODUCT TOTAL \tRs.\t156.00", text(main, R.id.txtProduct));
        assertEquals("Asha Patil", text(main, R.id.txtName));
        assertEquals(PHONE, text(main, R.id.txtPhoneNo));
        assertEquals("asha@mail.example", text(main, R.id.etEmail));
        assertEquals("12 Shanti Niwas, Karve Road", text(main, R.id.txtAddrLine1));
        assertEquals("Near Paud Phata", text(main, R.id.txtAddrLine2));
        assertEquals("Karve Road", text(main, R.id.checkout_road_ame));
        assertEquals("Maharashtra", text(main, R.id.txtStateM));
        assertEquals("411038", text(main, R.id.txtPinCode));
        assertEquals("Kothrud", text(main, R.id.txtAddrLine3));
        assertEquals("Pune City", text(main, R.id.etCity));
        assertEquals("Pune", text(main, R.id.etmainCity));
        // The delivery days and the charge of 30 come from the signed-in user's area, not from the
        // cart.
        assertEquals("Tuesday, Friday", text(main, R.id.tvDeliveyDay));
        assertEquals("Rs.\t156.00", text(main, R.id.tvSubTotal));
        assertEquals("Rs.\t30.00", text(main, R.id.tvDeliCha));
        // 156 subtotal + 30 delivery = 186.
        assertEquals("Rs.\t186.00", text(main, R.id.tvTotal));
    }

    @Test
    public void pincodeMustBeSixDigitsTheShopServes() {
        MainActivity main = signedInCheckout();
        // A five-digit pincode is refused with the same message as an unserved one; this check
        // runs on Next, with no dialog.
        field(main, R.id.txtPinCode).setText("41100");
        assertEquals("We dont deliver to this area", errorOnNext(main, R.id.txtPinCode));
        field(main, R.id.txtPinCode).setText("");
        // Clearing the field gives its own empty-field message rather than the area message.
        assertEquals("Pincode can not be empty", errorOnNext(main, R.id.txtPinCode));
        field(main, R.id.txtPinCode).setText("411001");
        // Setting a six-digit pincode is enough to start the check, with no tap: an unserved one
        // brings up this alert.
        AlertDialog invalid = alert("Invalid pin");
        assertEquals(main.getString(R.string.invalid_pin), ((TextView) invalid.findViewById(android.R.id.message)).getText().toString());
        invalid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissing the alert does not accept the pincode; Next still refuses it.
        assertEquals("We dont deliver to this area", errorOnNext(main, R.id.txtPinCode));
    }

    @Test
    public void promoCodeChangesTotalOrIsRefused() {
        MainActivity main = signedInCheckout();
        // With the promo field empty, the code is never sent to the stub.
        assertEquals("Enter the promocode", toastOnClick(main, R.id.txtApply));
        field(main, R.id.txtPromocode).setText("FRESH10");
        field(main, R.id.txtPhoneNo).setText("");
        // The mobile number is checked before the code is looked up, so a valid code is still
        // refused while the phone field is empty.
        assertEquals("Please enter the mobile number.", toastOnClick(main, R.id.txtApply));
        field(main, R.id.txtPhoneNo).setText(PHONE);
        field(main, R.id.txtPromocode).setText("NOPE");
        assertEquals("This Promo code doesn't match.", toastOnClick(main, R.id.txtApply));
        // A refused code is cleared from its field and the total is left as it was.
        assertEquals("", text(main, R.id.txtPromocode));
        assertEquals("Rs.\t186.00", text(main, R.id.tvTotal)); // 156 + 30 delivery
        field(main, R.id.txtPromocode).setText("FRESH10");
        // 10% of 156 is 15.60, so the subtotal becomes 140.40 and delivery brings it to 170.40.
        assertEquals("Promocode applied successfully", toastOnClick(main, R.id.txtApply));
        assertEquals("Rs.\t170.40", text(main, R.id.tvTotal)); // 156 - 10% + 30 delivery
    }

    @Test
    public void failedPincodeCheckSaysSoAndLeavesThePincodeUnchecked() {
        signIn().finish();
        MainActivity main = (MainActivity) launchPastSplash();
        // Set before checkout, so the first CheckPincode call of this test is the one that fails.
        ShopStub.fail("CheckPincode");
        checkout(main);
        // The failure is reported only in the alert's message, so this matches on the message view
        // rather than a title.
        dialogWhere(d -> d instanceof AlertDialog && "Something went wrong.Please try after sometime"
                .equals(((TextView) d.findViewById(android.R.id.message)).getText().toString()));
        // A failed check leaves the pincode unaccepted, so Next refuses it as unserved.
        assertEquals("We dont deliver to this area", errorOnNext(main, R.id.txtPinCode));
    }

    @Test
    public void areaWithNoDeliveryChargeShowsTheSubtotalOnly() {
        signIn().finish();
        MainActivity main = (MainActivity) launchPastSplash();
        // Saved before the cart opens, so checkout looks up the delivery charge for this area.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("PREF_SEL_AREA_ID", "999").commit(); // no retailer serves it
        main.getSharedPreferences("godrejchiken", 0).edit().putString("ALL_PRODUCT", CART).commit();
        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, 2, 2);
        CartFragment cart = shown(main, CartFragment.class);
        waitFor(() -> cart.getView().findViewById(R.id.llCheckout).isShown());
        cart.getView().findViewById(R.id.llCheckout).performClick();
        shown(main, CheckoutFragment.class);
        // Waits on the pincode only, not on the total that checkout() also waits for.
        waitFor(() -> text(main, R.id.txtPinCode).length() > 0);
        letPincodeCheckAnswer();
        assertEquals("Rs.\t156.00", text(main, R.id.tvSubTotal));
        // No charge is shown at all, rather than a zero amount.
        assertEquals("", text(main, R.id.tvDeliCha));
    }

    @Test
    public void placeOrderChecksFieldsThenConfirmsAndEmptiesCart() {
        signIn().finish();
        MainActivity main = (MainActivity) launchPastSplash();
        // as a shopper has, home's product pages are open before the cart
        HomeFragment home = shown(main, HomeFragment.class);
        // Waits until home has created a products page, so that the product reloads after the
        // order overlap with the confirmation screen.
        waitFor(() -> home.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProductsFragment));
        settle();
        checkout(main);
        // Each row holds a field id, a bad value and the error Next should give; the name row uses
        // a single space, so a blank name counts as empty.
        Object[][] bad = {{R.id.txtName, " ", "Please enter Username"}, {R.id.txtAddrLine1, "", "Please enter address"},
                {R.id.txtAddrLine2, "", "Please enter street or locality"}, {R.id.txtAddrLine3, "", "Please enter area or city"},
                {R.id.txtStateM, "", "Please enter state"}, {R.id.etEmail, "asha@", "Please enter valid email"},
                {R.id.txtPhoneNo, "", "Please enter phone number"}};
        // Each bad value is put back to its prefilled text before the next row, so every row tests
        // one bad field at a time.
        for (Object[] b : bad) {
            EditText e = field(main, (int) b[0]);
            String keep = e.getText().toString();
            e.setText((String) b[1]);
            assertEquals(b[2], errorOnNext(main, (int) b[0]));
            e.setText(keep);
        }
        // Five digits pass the empty check but fail the length check, which answers with a toast
        // instead of a field error and clears the field.
        field(main, R.id.txtPhoneNo).setText("98765");
        assertEquals("Invalid mobile number", toastOnClick(main, R.id.txtNext));
        assertEquals("", text(main, R.id.txtPhoneNo));
        field(main, R.id.txtPhoneNo).setText(PHONE);
        field(main, R.id.etEmail).setText("asha@mail.example");
        field(main, R.id.txtPromocode).setText("SAVE50");
        assertEquals("Promocode applied successfully", toastOnClick(main, R.id.txtApply));

        // With every field valid and SAVE50 applied, Next places the order.
        main.findViewById(R.id.txtNext).performClick();
        AlertDialog done = alert("Order Confirmation");
        String message = ((TextView) done.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Your order is placed successfully.Your Order Number is "));
        // Slows the home product reloads that closing the confirmation starts, so they are still
        // loading when the confirmation screen's Next is tapped.
        ShopStub.slow("GetAllProducts_V2");
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrderConfirmationFragment confirmed = shown(main, OrderConfirmationFragment.class);
        // Next while home's products are still loading: once their answers are in, no progress dialog stays.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        confirmed.getView().findViewById(R.id.txtNext).performClick();
        // Runs the fragment change from Next at once, before settle checks that no progress dialog
        // remains.
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertEquals(message.substring(message.lastIndexOf(' ') + 1), confirmed.getArguments().getString("ORDER_RECEIPT"));
        // 156 − 50 = 106, plus 30 delivery = 136.00; the amount is passed as a string with two
        // decimals.
        assertEquals("136.00", confirmed.getArguments().getString("ORDER_AMOUNT")); // 156 - 50 + 30 delivery
        // Placing the order removes the stored cart, so there is no product list to read.
        assertNull(new PreferenceHelper(main).getAllProducts(main));
        // The drawer's cart entry shows its count as the pair's second string, which drops to "0".
        assertEquals("0", ((StringPair) ((ListView) main.findViewById(R.id.drawerList)).getItemAtPosition(2)).getSecond());

        // Stores the same cart again and reopens checkout in this test, so the code spent by the
        // order is tried once more.
        checkout(main);
        field(main, R.id.txtPromocode).setText("SAVE50");
        assertEquals("This Promo code is alredy used.", toastOnClick(main, R.id.txtApply));
        // The refused code leaves the total at 156 + 30 = 186.
        assertEquals("Rs.\t186.00", text(main, R.id.tvTotal)); // 156 + 30 delivery
    }
}
