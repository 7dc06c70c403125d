/*
 * Drives the main screen the way a user would, after the shared sign-in, through the side drawer
 * and the back key. Drawer rows are read by building fresh views from the drawer's adapter. Clicks
 * go through performItemClick with the same position. Dialogs are found among those Robolectric
 * has seen shown and are matched on their message text. Each test checks both what is on screen
 * and what is left stored: the user object under PREF_USER_MODAL and whether the activity is
 * finishing.
 */
package com.galroto.gavchibhaji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galroto.gavchibhaji.activities.LoginActivity_Farmers;
import com.galroto.gavchibhaji.activities.ShareAppActivity;
import com.galroto.gavchibhaji.fragment.*;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6 jobs 1-3: the drawer, signing out, and back / exit on the main screen. */
public class MainScreenJobsTest extends JobTest {

    private static final String SIGN_OUT = "Do you want to Sign Out of your Farm Basket App on this device?";

    /**
     * Asks the drawer's adapter for a fresh view at this position, with no view to reuse, so the
     * text read reflects the adapter's current data rather than a row already on screen. Position
     * 0 is the header and the last position is the footer.
     */
    private static View row(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.drawerList);
        return drawer.getAdapter().getView(position, null, drawer);
    }

    /**
     * Clicks the drawer row, passing the position as the item id as well, so the drawer's item
     * click listener sees the same index the tests use for the row.
     */
    private static void pick(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.drawerList);
        drawer.performItemClick(row(main, position), position, position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The AlertDialog showing now, with the given message. */
    private static AlertDialog prompt(String message) {
        // Polled until a matching alert is showing; returning null makes waitFor try again. When
        // several showing alerts carry the same message, reduce keeps the last one in shown order,
        // which is the newest.
        return (AlertDialog) waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d.isShowing() && d.findViewById(android.R.id.message) != null
                        && message.equals(text(d.getWindow().getDecorView(), android.R.id.message)))
                .reduce((first, last) -> last).orElse(null));
    }

    /** Presses a button of the dialog; AlertDialog runs its listener from the main looper. */
    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The button click only queues the dialog's listener, so idling the main looper runs it
        // before the test checks its effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerShowsUserAndRetailerAndOpensEveryEntry() {
        MainActivity main = signIn();
        ListView drawer = main.findViewById(R.id.drawerList);
        // Row 0 is the header view added to the drawer, not a menu entry, so it carries the
        // signed-in user's name and email rather than an item label.
        View header = row(main, 0);
        assertEquals("Asha Patil", text(header, R.id.txtName));
        assertEquals(View.VISIBLE, header.findViewById(R.id.txtEmail).getVisibility());
        assertEquals("asha@mail.example", text(header, R.id.txtEmail));
        waitFor(() -> drawer.getFooterViewsCount() == 1);
        // The retailer footer is added only after waitFor sees it, so the last adapter position
        // (count minus one) is read only once the footer exists.
        assertEquals("Karve Road Greens", text(row(main, drawer.getAdapter().getCount() - 1), R.id.tvRetailerShopName));

        // Two stored products give the Cart entry its count. Committing before the loop means the
        // value is in place when the Cart row is redrawn at position 2. The badge counts lines,
        // not units: quantities 2 and 1 show "2".
        main.getSharedPreferences("godrejchiken", 0).edit().putString("ALL_PRODUCT",
                "[{\"Id\":1,\"Name\":\"Tomato\",\"subproduct\":[{\"Id\":11,\"AfterDiscount\":25,\"weightWiseQty\":2}]},"
                        + "{\"Id\":5,\"Name\":\"Banana\",\"subproduct\":[{\"Id\":51,\"AfterDiscount\":28,\"weightWiseQty\":1}]}]").commit();
        Class<?>[] screens = {HomeFragment.class, CartFragment.class, MyOrderFragment.class, NotificationFragment.class,
                AddressFragment.class, FeedbackFragment.class, ContactUsFragment.class, PrivacyFragment.class};
        // Drawer positions start at 1 because 0 is the header, so screens[position - 1] is the
        // screen that position opens. For example, position 7 opens ContactUsFragment.
        for (int position = 1; position <= screens.length; position++) {
            pick(main, position);
            shown(main, screens[position - 1].asSubclass(Fragment.class));
            if (position == 2) {
                assertEquals("2", text(row(main, 2), R.id.txtCartCount));
                // A recycled row shows its new entry, not the cart's label and count.
                View reused = drawer.getAdapter().getView(1, row(main, 2), drawer);
                // Drawer position 1 holds navItems index 0, since the header shifts every entry
                // down by one.
                assertEquals(main.navItems.get(0).getFirst(), text(reused, R.id.products));
                assertEquals(View.INVISIBLE, reused.findViewById(R.id.txtCartCount).getVisibility());
            }
        }
        // Position 9 starts ShareAppActivity, which is then launched from the captured intent. The
        // wait lets the dialog it first shows close before the share button is used. The chooser
        // wraps the real SEND intent in EXTRA_INTENT.
        pick(main, 9);
        Intent share = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(ShareAppActivity.class.getName(), share.getComponent().getClassName());
        android.app.Activity sharing = start(share);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        sharing.findViewById(R.id.btnShare_app).performClick();
        Intent chooser = shadowOf(sharing).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Asha Patil invites you"));
        pick(main, 10);
        prompt(SIGN_OUT);
    }

    @Test
    public void signOutAsksThenClearsTheSessionAndOpensLogin() {
        MainActivity main = signIn();
        pick(main, 10);
        // Declining must leave everything as it was: the activity keeps running, no dialog stays
        // open and the stored user is still there.
        answer(prompt(SIGN_OUT), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(PreferenceHelper.getUserObject(main, "PREF_USER_MODAL"));

        pick(main, 10);
        // Cleared just before confirming, so the latest toast can only come from the sign-out
        // itself.
        ShadowToast.reset();
        answer(prompt(SIGN_OUT), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Successfully Logged Out", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity_Farmers.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(PreferenceHelper.getUserObject(main, "PREF_USER_MODAL"));
    }

    @Test
    public void backLeavesOtherScreensAndAsksBeforeExitOnHome() {
        MainActivity main = signIn();
        shown(main, HomeFragment.class);
        // On Home, back does not leave straight away; it shows the exit prompt, and declining
        // keeps the activity alive.
        main.onBackPressed();
        answer(prompt(main.getString(R.string.exit)), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing() || ShadowDialog.getLatestDialog().isShowing());

        pick(main, 7);
        shown(main, ContactUsFragment.class);
        // From any other screen, back returns to Home without a prompt. Only the second back, on
        // Home, reaches the exit dialog.
        main.onBackPressed();
        shown(main, HomeFragment.class);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        answer(prompt(main.getString(R.string.exit)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
