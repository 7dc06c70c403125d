/*
 * Drives the account screens reached from MainActivity (address, notifications, feedback, contact,
 * privacy and sharing) and the push-message service under Robolectric, with ShopStub answering the
 * shop calls. Each test signs in through JobTest, opens a screen by clicking a drawer row or a
 * view, then waits for the asynchronous answers before asserting on views, stored preferences,
 * toasts, dialogs or started intents. Stored values are read back through PreferenceHelper, so a
 * choice made on one screen can be checked again after a fresh MainActivity is built. Failures are
 * set up by naming a call to ShopStub.fail before the action that makes that call.
 */
package com.galroto.gavchibhaji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galroto.gavchibhaji.activities.SignupActivity;
import com.galroto.gavchibhaji.fcmservices.MyFirebaseMessagingService;
import com.galroto.gavchibhaji.fragment.*;
import com.galroto.gavchibhaji.model.UserAccount;
import com.galroto.gavchibhaji.utils.PreferenceHelper;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopStub;

public class AccountJobsTest extends JobTest {

    /**
     * Clicks the drawer row at position, passing it as both position and id, and returns the
     * fragment of the given type once it is shown; the tests use 4 for notifications, 5 for the
     * address, 6 for feedback, 7 for contact and 8 for privacy.
     */
    private static <T extends Fragment> T open(MainActivity main, int position, Class<T> type) {
        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, position, position);
        return shown(main, type);
    }

    /**
     * EditText fields pass here as well, since EditText extends TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads through a fresh PreferenceHelper on the test application, so it sees whatever the app
     * stored, whichever activity wrote it.
     */
    private static String pref(String key) {
        Context app = RuntimeEnvironment.getApplication();
        return new PreferenceHelper(app).getString(app, key);
    }

    /**
     * Returns the spinner once it holds an adapter other than old and shows hint as its selection.
     * Pass null for a first load, or the previous adapter to wait for a reload that a pick starts;
     * for example, after main city 0 is picked, the old city adapter is passed so that the stale
     * "Pune City" selection cannot end the wait early.
     */
    private static Spinner loaded(View root, int id, String hint, SpinnerAdapter old) {
        Spinner spinner = root.findViewById(id);
        waitFor(() -> spinner.getAdapter() != old && hint.equals(spinner.getSelectedItem()));
        return spinner;
    }

    /**
     * An earlier toast with the same text already satisfies this wait, which is why the feedback
     * test resets ShadowToast before it repeats a message.
     */
    private static void toast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a showing dialog (framework or AppCompat) with the message. */
    private static void dialogSays(String message) {
        // Dialogs that lack android.R.id.message are skipped by the null check instead of failing
        // on the text lookup.
        dialogWhere(d -> d.findViewById(android.R.id.message) != null && message.equals(text(d.getWindow().getDecorView(), android.R.id.message)));
    }

    @Test
    public void addressShowsTheStoredChoicesAndPicksReloadTheSpinners() {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        UserAccount user = PreferenceHelper.getUserObject(app, "PREF_USER_MODAL");
        // The picture URL is stored on the user before MainActivity is built, so the address
        // screen has an image to load into circleImg.
        user.setProfilePic("http://shop.example/images/asha.png");
        PreferenceHelper.setUserObject(app, user, "PREF_USER_MODAL");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile image opens AddressFragment directly, without going through the drawer.
        activity.findViewById(R.id.imgProfile).performClick();
        View root = shown(activity, AddressFragment.class).getView();
        waitFor(() -> text(root, R.id.txtAddressLine1).equals("12 Shanti Niwas, Karve Road"));
        waitFor(() -> ((ImageView) root.findViewById(R.id.circleImg)).getDrawable() != null);
        assertEquals("Asha Patil", text(root, R.id.txtName));
        assertEquals("Near Paud Phata", text(root, R.id.txtAddressLine2));
        assertEquals("411038", text(root, R.id.txtPinCode1));
        // On the first load, each of the three spinners must show the stored main city, city and
        // area as its selection.
        Spinner main = loaded(root, R.id.spinnermaincity, "Pune", null);
        Spinner city = loaded(root, R.id.spinnerCity, "Pune City", null);
        Spinner area = loaded(root, R.id.spinnerArea, "Kothrud", null);
        assertEquals(3, main.getAdapter().getCount());
        // Picking main city 0 reloads the city spinner and stores MAIN_CITY_ID "1"; picking city 0
        // then reloads the areas and stores PREF_SEL_CITY_ID "11".
        main.setSelection(0);
        loaded(root, R.id.spinnerCity, "Pune City", city.getAdapter());
        assertEquals("1", pref("MAIN_CITY_ID"));
        city.setSelection(0);
        loaded(root, R.id.spinnerArea, "Kothrud", area.getAdapter());
        assertEquals("11", pref("PREF_SEL_CITY_ID"));
        // Area position 1 is Aundh; its name is polled because it is stored only after the pick is
        // handled, and its id 102 is checked once the name is there.
        area.setSelection(1);
        waitFor(() -> "Aundh".equals(pref("PREF_SEL_AREA")));
        assertEquals("102", pref("PREF_SEL_AREA_ID"));
        // opened again, the screen keeps the stored area once its areas have loaded
        View again = open(Robolectric.buildActivity(MainActivity.class).setup().get(), 5, AddressFragment.class).getView();
        // Here null is passed as old, but the selection must be the stored Aundh rather than
        // Kothrud, which the first load showed.
        loaded(again, R.id.spinnerArea, "Aundh", null);
        assertEquals("Aundh", pref("PREF_SEL_AREA"));
        assertEquals("102", pref("PREF_SEL_AREA_ID"));
    }

    @Test
    public void saveAddressChecksInOrderThenUpdatesIt() {
        MainActivity activity = signIn();
        View root = open(activity, 5, AddressFragment.class).getView();
        // The phone field fills only when the profile load answers, so editing waits for it.
        waitFor(() -> text(root, R.id.txtPhoneNumber).length() > 0);
        View save = root.findViewById(R.id.changeAddess);
        EditText address = root.findViewById(R.id.txtAddressLine1), pin = root.findViewById(R.id.txtPinCode1);
        EditText phone = root.findViewById(R.id.txtPhoneNumber);
        // An empty address is rejected first, as a field error, before the pincode or phone is
        // looked at.
        address.setText("");
        save.performClick();
        assertEquals("Please enter address", address.getError().toString());
        address.setText("7 Lake View, Baner Road");
        // Typing a pincode the stub does not serve starts a check that answers with an "Invalid
        // pin" dialog; saving afterwards flags the pin field.
        pin.setText("411999");
        dialogSays("Invalid pin");
        save.performClick();
        assertEquals("We dont deliver to this area", pin.getError().toString());
        // With a served pincode and a five-digit phone, the address and pin now pass, so the save
        // reaches the phone check.
        pin.setText("411045");
        phone.setText("12345");
        // tapped until CheckPincode has answered for the served pincode
        waitFor(() -> { save.performClick(); return "Invalid mobile number".equals(ShadowToast.getTextOfLatestToast()); });
        phone.setText("9822001122");
        // With every field valid the save goes through, and the success toast confirms the update.
        save.performClick();
        toast("Address updated successfully");
        // Reopening the screen shows the new values, so they must have been sent and then loaded
        // back.
        View again = open(activity, 5, AddressFragment.class).getView();
        waitFor(() -> text(again, R.id.txtAddressLine1).equals("7 Lake View, Baner Road"));
        assertEquals("411045", text(again, R.id.txtPinCode1));
        assertEquals("9822001122", text(again, R.id.txtPhoneNumber));
    }

    @Test
    public void addressSaysSoWhenCitiesAreasOrThePinCheckFail() {
        MainActivity activity = signIn();
        View root = open(activity, 5, AddressFragment.class).getView();
        Spinner main = loaded(root, R.id.spinnermaincity, "Pune", null);
        Spinner city = loaded(root, R.id.spinnerCity, "Pune City", null);
        Spinner area = loaded(root, R.id.spinnerArea, "Kothrud", null);
        // The pin field has loaded as well, so the pin edit made later replaces a known value.
        waitFor(() -> text(root, R.id.txtPinCode1).equals("411038"));
        // Lets the load's remaining answers arrive before the picks below.
        letAnswersArrive();
        // a city with no areas yet keeps the areas shown pickable
        city.setSelection(2);
        dialogSays("Currently No Area Available");
        // Area 1 can still be picked after the empty city, and Aundh is stored.
        area.setSelection(1);
        waitFor(() -> "Aundh".equals(pref("PREF_SEL_AREA")));
        // Closes the open dialogs so that the later check for "Currently No Area Available" cannot
        // match the one already showing.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        // From here on, the stub fails the city list, the area list and the pincode check.
        ShopStub.fail("GetRealGoodCity_V2");
        ShopStub.fail("GetRealGoodAreas");
        ShopStub.fail("CheckPincode");
        // Main city 1 asks for its cities, and the failed call shows "Internal Server Error".
        main.setSelection(1);
        dialogSays("Internal Server Error");
        // City 0 asks for its areas; a failed call shows the same no-area message as an empty
        // list.
        city.setSelection(0);
        dialogSays("Currently No Area Available");
        EditText pin = root.findViewById(R.id.txtPinCode1);
        // The pin edit starts CheckPincode, whose failure shows the generic error, and the save
        // then treats the pin as unserved.
        pin.setText("411045");
        dialogSays("Something went wrong.Please try after sometime");
        root.findViewById(R.id.changeAddess).performClick();
        assertEquals("We dont deliver to this area", pin.getError().toString());
        // opened again while cities and areas still fail: an error, and no areas to pick
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        // A fresh activity makes the screen load from scratch while the failures are still set.
        View again = open(Robolectric.buildActivity(MainActivity.class).setup().get(), 5, AddressFragment.class).getView();
        dialogSays("Internal Server Error");
        Spinner none = again.findViewById(R.id.spinnerArea);
        // The area spinner still gets an adapter, but that adapter is empty.
        waitFor(() -> none.getAdapter() != null);
        assertEquals(0, none.getAdapter().getCount());
    }

    /** Lets the answers to the calls made so far arrive. */
    private static void letAnswersArrive() {
        // Spends 1.5 s of wall-clock time inside waitFor instead of waiting on a condition,
        // because several answers may still be due and no single view marks when they are all in.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void savingWithNoStoredUserKeySaysNotRegistered() {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        UserAccount user = PreferenceHelper.getUserObject(app, "PREF_USER_MODAL");
        // With skey cleared on the stored user, the new activity built next reads a user without a
        // key.
        user.setSkey(null);
        PreferenceHelper.setUserObject(app, user, "PREF_USER_MODAL");
        View root = open(Robolectric.buildActivity(MainActivity.class).setup().get(), 5, AddressFragment.class).getView();
        letAnswersArrive();
        // Every field gets a valid value, so the missing key is the only check left to fail.
        int[] ids = {R.id.txtAddressLine1, R.id.txtAddressLine2, R.id.txtState1, R.id.roadname, R.id.txtPhoneNumber, R.id.txtPinCode1};
        String[] values = {"7 Lake View, Baner Road", "Near Lake", "Maharashtra", "Baner Road", "9822001122", "411045"};
        for (int i = 0; i < ids.length; i++) ((EditText) root.findViewById(ids[i])).setText(values[i]);
        // Gives the CheckPincode answer for 411045 time to arrive, so the pin counts as served
        // when the save runs.
        letAnswersArrive();
        root.findViewById(R.id.changeAddess).performClick();
        dialogSays("You are not Registered User");
    }

    @Test
    public void notificationsListTheUsersMessages() {
        RecyclerView list = open(signIn(), 4, NotificationFragment.class).getView().findViewById(R.id.rcvNotifications);
        // waitFor hands back the first row once the RecyclerView has laid one out.
        View row = waitFor(() -> list.getChildAt(0));
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // Only the leading "20" of the date is checked, so the rest of its format is free to vary.
        assertTrue(text(row, R.id.tvDate).startsWith("20"));
        assertFalse(text(row, R.id.tvmessage).isEmpty());
    }

    @Test
    public void notificationsSayNoDataForANewUserAndAlertOffline() {
        // The test registers a brand-new user through SignupActivity instead of calling signIn, so
        // this user has no notifications.
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        int[] ids = {R.id.etFirstName, R.id.etLastName, R.id.etPhoneNumber, R.id.etAdd1, R.id.etRoad_Name,
                R.id.et_pincode, R.id.sign_etcity, R.id.sign_etLandMark};
        String[] values = {"Ravi", "Kale", "9000012345", "3 Hill Road", "Hill Road", "411007", "Pune", "Near Park"};
        for (int i = 0; i < ids.length; i++) ((EditText) signup.findViewById(ids[i])).setText(values[i]);
        signup.findViewById(R.id.tvSaveProfile).performClick();
        // Waits until signup starts its next activity, which shows the registration was answered.
        waitFor(() -> shadowOf(signup).getNextStartedActivity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = open(main, 4, NotificationFragment.class).getView();
        waitFor(() -> text(root, R.id.tvNodata).equals("No Data Available"));
        // Leaves the notification screen so that the drawer click below opens it again.
        main.onBackPressed();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkUtils.isConnected returns false, and the screen shows the
        // alert text from ConnectionDetector.showNoConnectionAlert.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(main, 4, NotificationFragment.class);
        dialogSays("Please check your internet connection and try again.");
    }

    @Test
    public void pushMessagesPostNotificationsAndTokensAreStored() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The new token must be stored under DEVICE_TOKEN.
        service.onNewToken("token-42");
        assertEquals("token-42", pref("DEVICE_TOKEN"));
        // A data-only message: the title, body, click action and image URL all come from data
        // keys.
        service.onMessageReceived(new RemoteMessage.Builder("shop@fcm").addData("title", "Mangoes")
                .addData("body", "Fresh stock today").addData("click_action", "OPEN_OFFERS")
                .addData("image_url", "http://shop.example/images/mango.png").build());
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification must be on channel "1", carry a picture for image_url, and
        // use click_action as its content intent's action.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("1", n.getChannelId());
        assertEquals("Mangoes", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fresh stock today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("OPEN_OFFERS", shadowOf(n.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void feedbackNeedsStarsAndTextThenIsSent() {
        View root = open(signIn(), 6, FeedbackFragment.class).getView();
        EditText text = root.findViewById(R.id.etFeedback);
        RatingBar stars = root.findViewById(R.id.ratingbar1);
        View post = root.findViewById(R.id.llPostFeedback);
        // Text without stars is refused with a toast.
        text.setText("Good vegetables");
        post.performClick();
        toast("Please rate us and share your feedback");
        // Clears the toast so the next identical message is known to be new.
        ShadowToast.reset();
        // Stars without text are refused with the same toast.
        stars.setRating(4);
        text.setText("");
        post.performClick();
        toast("Please rate us and share your feedback");
        text.setText("Good vegetables, quick delivery");
        post.performClick();
        toast("Feedback Submitted successfully");
        // After a successful send the form is reset: the text is empty and the rating is back to
        // 0.
        assertEquals("", text.getText().toString());
        assertEquals(0f, stars.getRating(), 0f);
    }

    @Test
    public void contactUsDialsAndMailsTheShop() {
        MainActivity main = signIn();
        View root = open(main, 7, ContactUsFragment.class).getView();
        assertEquals("5550123456", text(root, R.id.txt_num));
        assertEquals("contact@shop.example", text(root, R.id.txt_mail));
        root.findViewById(R.id.ll_call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals("tel:5550123456", call.getDataString());
        root.findViewById(R.id.ll_mail).performClick();
        // The mail tap starts a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"contact@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void privacyLoadsThePolicyPage() {
        WebView web = open(signIn(), 8, PrivacyFragment.class).getView().findViewById(R.id.webView);
        assertEquals("https://shop.example/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        // The page is loaded with JavaScript enabled in its WebView settings.
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void shareAppSharesTheShopText() {
        MainActivity main = signIn();
        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, 9, 9);
        Activity share = next(main);
        // Waits until the latest dialog has closed before the share button is tapped.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        share.findViewById(R.id.btnShare_app).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text begins with the signed-in user's name.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Asha Patil invites you to Green Basket"));
        share.findViewById(R.id.back_btn_image).performClick();
        // The back image finishes the share activity.
        assertTrue(share.isFinishing());
    }
}
