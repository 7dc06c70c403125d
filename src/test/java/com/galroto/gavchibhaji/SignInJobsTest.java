/*
 * Walks the sign-in journey on Robolectric screens backed by the shop stub: the splash route, the
 * sign-up form, the location screens, the area request form and the phone-and-OTP login. Each form
 * is first submitted with fields missing, to read the toast or alert for each check in order, then
 * completed to see which activity it opens next. Stored preferences such as the user object, the
 * selected area and the area id show what a step saved. ShopStub can make a named call fail, and
 * it records the SMS messages sent, which the login test reads to resend and to enter the OTP.
 */
package com.galroto.gavchibhaji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroto.gavchibhaji.activities.LoginActivity_Farmers;
import com.galroto.gavchibhaji.activities.SelectLocationActivity;
import com.galroto.gavchibhaji.activities.SelectYourLocationActivity;
import com.galroto.gavchibhaji.activities.SelectYourLocationActivity1;
import com.galroto.gavchibhaji.activities.SignupActivity;
import com.galroto.gavchibhaji.model.UserAccount;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import shopstub.ShopStub;

/** Issue 5: splash routes, sign up, choose or request a location, log in with the OTP. */
public class SignInJobsTest extends JobTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads the view from the activity's decor view, so the same reader serves activities and
     * dialog windows.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toastAfterClick(View button) {
        // Clears old toasts first, so waitFor returns only one raised by this click, and gets null
        // until one appears.
        ShadowToast.reset();
        button.performClick();
        return waitFor(ShadowToast::getTextOfLatestToast);
    }

    private static String alertMessage() {
        AlertDialog dialog = waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is itself an AlertDialog, so it is skipped, or a loading spinner
            // would be taken for the message.
            return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
        });
        String message = shadowOf(dialog).getMessage().toString();
        // Dismissing it means the next call cannot return the same alert, since only alerts still
        // showing are accepted.
        dialog.dismiss();
        return message;
    }

    /** From the login screen's sign-up button, signs a new phone up; returns the screen opened. */
    private static Activity signUp(String phone) {
        // Launches the app past its splash screen to the login screen, fills every field the
        // sign-up form checks and saves. It returns whichever activity is started after that.
        Activity login = launchPastSplash();
        login.findViewById(R.id.btnSignup).performClick();
        Activity signup = next(login);
        assertTrue(signup instanceof SignupActivity);
        type(signup, R.id.etFirstName, "Ravi");
        type(signup, R.id.etLastName, "Kulkarni");
        type(signup, R.id.etPhoneNumber, phone);
        type(signup, R.id.etAdd1, "7 Lake View");
        type(signup, R.id.et_pincode, "411038");
        signup.findViewById(R.id.tvSaveProfile).performClick();
        return next(signup);
    }

    /** The first row of the area dialog that a city pick opens, laid out. */
    private static View firstAreaRow() {
        RecyclerView list = dialogWith(R.id.rcvArea).findViewById(R.id.rcvArea);
        return waitFor(() -> {
            // Measures the list at a fixed 480 by 800 and lays it out on every poll, so the
            // adapter binds rows as children that the test can read and click.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.getChildAt(0);
        });
    }

    @Test
    public void splashRoutesAStoredUserWithoutVerifiedNumber() {
        // A user with only a session key and no verified number is routed to location choice
        // first. Once an area name is stored, the splash goes to login instead.
        UserAccount user = new UserAccount();
        user.setSkey("k");
        PreferenceHelper.setUserObject(RuntimeEnvironment.getApplication(), user, "PREF_USER_MODAL");
        assertTrue(launchPastSplash() instanceof SelectYourLocationActivity1);
        new PreferenceHelper(RuntimeEnvironment.getApplication()).saveString(RuntimeEnvironment.getApplication(), "SELECTEDAREA", "Kothrud");
        assertTrue(launchPastSplash() instanceof LoginActivity_Farmers);
    }

    @Test
    public void signUpChecksFieldsThenOpensLocationOrRefusesAKnownPhone() {
        Activity login = launchPastSplash();
        login.findViewById(R.id.btnSignup).performClick();
        Activity signup = next(login);
        View save = signup.findViewById(R.id.tvSaveProfile);
        // Each missing field is reported one at a time in form order. A five-digit number is
        // refused as not valid, and the known PHONE is refused by the server.
        assertEquals("Please enter your First Name.", toastAfterClick(save));
        type(signup, R.id.etFirstName, "Ravi");
        assertEquals("Please enter your Last Name.", toastAfterClick(save));
        type(signup, R.id.etLastName, "Kulkarni");
        assertEquals("Please Enter Mobile number.", toastAfterClick(save));
        type(signup, R.id.etPhoneNumber, "98765");
        assertEquals("Please Enter Valid Mobile number.", toastAfterClick(save));
        type(signup, R.id.etPhoneNumber, PHONE);
        assertEquals("Please enter the Address", toastAfterClick(save));
        type(signup, R.id.etAdd1, "7 Lake View");
        assertEquals("Please enter the Pincode", toastAfterClick(save));
        type(signup, R.id.et_pincode, "411038");
        save.performClick();
        assertEquals("User Already Existed!", alertMessage());

        Activity location = signUp("9000000001");
        assertTrue(location instanceof SelectYourLocationActivity1);
        // A new phone goes on to choose a location, with the new user already stored under
        // PREF_USER_MODAL.
        assertEquals("9000000001", PreferenceHelper.getUserObject(location, "PREF_USER_MODAL").getPhoneNo());
    }

    @Test
    public void chooseLocationShowsAreasWithDayAndSendsIt() {
        Activity location = signUp("9000000002");
        assertEquals("Ravi Kulkarni", text(location, R.id.txtUserName));
        Spinner cities = location.findViewById(R.id.spinnerLocatn);
        waitFor(() -> cities.getAdapter() != null);
        // Three entries, with the "Select Location" placeholder shown first; starting without a
        // city is refused by an alert.
        assertEquals(3, cities.getAdapter().getCount());
        assertEquals("Select Location", cities.getSelectedItem());
        location.findViewById(R.id.llGetStarted).performClick();
        assertEquals("Please Select City", alertMessage());

        // Picking a city opens the area dialog. Its first row shows the area, its delivery days
        // and its address, and tapping it records the choice on the screen.
        cities.setSelection(0);
        View row = firstAreaRow();
        assertEquals("Kothrud", text(row, R.id.tvDeliveryLoc));
        assertEquals("Tuesday, Friday", text(row, R.id.tvDeliveryDay));
        assertEquals("Karve Road, near Paud Phata", text(row, R.id.tvAddress));
        row.findViewById(R.id.llLocalArea).performClick();
        assertEquals("Your Selected Area is Kothrud", text(location, R.id.tvSelecetdArea));
        location.findViewById(R.id.llGetStarted).performClick();
        assertTrue(next(location) instanceof LoginActivity_Farmers);
    }

    @Test
    public void requestAreaIsPrefilledNeedsAllFieldsAndIsSent() {
        Activity location = signUp("9000000003");
        location.findViewById(R.id.tvRequestArea).performClick();
        Dialog form = dialogWith(R.id.tvSubmit);
        // The request form is filled in from the stored sign-up, with name and address, so only
        // city, state and area remain to type.
        assertEquals("Ravi Kulkarni", text(form.getWindow().getDecorView(), R.id.etName));
        assertEquals("7 Lake View", text(form.getWindow().getDecorView(), R.id.etAddress));
        View submit = form.findViewById(R.id.tvSubmit);
        assertEquals("Please enter city", toastAfterClick(submit));
        ((EditText) form.findViewById(R.id.etrequestCity)).setText("Satara");
        ((EditText) form.findViewById(R.id.etState)).setText("Maharashtra");
        ((EditText) form.findViewById(R.id.etAreaName)).setText("Sadar Bazar");
        assertEquals("Request Added Successfully", toastAfterClick(submit));
        assertTrue(next(location) instanceof LoginActivity_Farmers);
    }

    @Test
    public void logInChecksThePhoneAndTheCodeAndResends() {
        Activity login = launchPastSplash();
        View signin = login.findViewById(R.id.btnSignin);
        // An empty number and a too-short number get the messages from these two string resources.
        // A well-formed but unregistered number is refused with an alert.
        assertEquals(login.getString(R.string.text), toastAfterClick(signin));
        type(login, R.id.etPhoneNo, "98765");
        assertEquals(login.getString(R.string.text1), toastAfterClick(signin));
        type(login, R.id.etPhoneNo, "9111111111");
        signin.performClick();
        assertEquals("User is not Registered.Please Signup", alertMessage());

        type(login, R.id.etPhoneNo, PHONE);
        signin.performClick();
        Dialog otp = dialogWith(R.id.edtOTP);
        // Signing in stores the user's area id before the OTP dialog opens.
        assertEquals("101", PreferenceManager.getDefaultSharedPreferences(login).getString("PREF_SEL_AREA_ID", null));
        assertEquals("Please enter the OTP", toastAfterClick(otp.findViewById(R.id.txtOk)));
        // The count before resending lets the wait recognise a new SMS rather than an earlier one.
        // A new dialog instance must also replace the old one.
        int sent = ShopStub.sentSms().size();
        otp.findViewById(R.id.txtResend).performClick();
        Dialog again = waitFor(() -> dialogWith(R.id.edtOTP) != otp ? dialogWith(R.id.edtOTP) : null);
        List<String> sms = waitFor(() -> ShopStub.sentSms().size() > sent ? ShopStub.sentSms() : null);
        ((EditText) again.findViewById(R.id.edtOTP)).setText("0");
        again.findViewById(R.id.txtOk).performClick();
        assertEquals("Please enter valid OTP.", alertMessage());

        signin.performClick();
        // A third sign-in sends another SMS. The latest one is handed to the app, which fills the
        // OTP field from it, and confirming then opens the main screen.
        Dialog third = waitFor(() -> dialogWith(R.id.edtOTP) != again ? dialogWith(R.id.edtOTP) : null);
        List<String> last = waitFor(() -> ShopStub.sentSms().size() > sms.size() ? ShopStub.sentSms() : null);
        deliverSms(login, last.get(last.size() - 1));
        assertFalse(((EditText) third.findViewById(R.id.edtOTP)).getText().toString().isEmpty());
        assertEquals("Your Mobile Number is Successfully Verified.", toastAfterClick(third.findViewById(R.id.txtOk)));
        assertTrue(next(login) instanceof MainActivity);
    }

    @Test
    public void selectYourLocationAsksTheStoredMainCityAndOpensMain() {
        // Leaves a signed-in session stored, then closes the main screen, so this activity starts
        // with the stored user's main city.
        signIn().finish();
        Activity screen = Robolectric.buildActivity(SelectYourLocationActivity.class).setup().get();
        screen.findViewById(R.id.llGetStarted).performClick();
        assertEquals("Please Select City", alertMessage());
        Spinner cities = screen.findViewById(R.id.spinnerLocatn);
        // Four cities, and four areas for the second. The area name is checked only after
        // LATITUDE_AREA is written, so the pick has been saved by then.
        waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 4);
        cities.setSelection(1);
        Spinner areas = screen.findViewById(R.id.spinnerArea);
        waitFor(() -> areas.getAdapter().getCount() == 4);
        areas.setSelection(1);
        waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(screen).getString("LATITUDE_AREA", "").isEmpty());
        assertEquals("Kothrud", PreferenceManager.getDefaultSharedPreferences(screen).getString("PREF_SEL_AREA", null));
        cities.setSelection(2);
        waitFor(() -> areas.getAdapter().getCount() == 3);
        screen.findViewById(R.id.llGetStarted).performClick();
        // Changing city to one with three areas drops the earlier area pick, so starting now asks
        // for an area.
        assertEquals("Please Select Area", alertMessage());
        areas.setSelection(2);
        waitFor(() -> "Nigdi".equals(PreferenceManager.getDefaultSharedPreferences(screen).getString("PREF_SEL_AREA", null)));
        screen.findViewById(R.id.llGetStarted).performClick();
        assertTrue(next(screen) instanceof MainActivity);
    }

    @Test
    public void locationScreensReportServerErrors() {
        // With a main city stored, the screen can list cities. The failure is set for the areas
        // call alone, so it hits only once a city is picked.
        new PreferenceHelper(RuntimeEnvironment.getApplication()).saveString(RuntimeEnvironment.getApplication(), "MAIN_CITY_ID", "1");
        ShopStub.fail("GetRealGoodAreas");
        Activity screen = Robolectric.buildActivity(SelectYourLocationActivity.class).setup().get();
        Spinner cities = screen.findViewById(R.id.spinnerLocatn);
        waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 4);
        cities.setSelection(1);
        assertEquals("Something went wrong.Please try after sometime", alertMessage());

        ShopStub.fail("AddRequestArea");
        Activity location = Robolectric.buildActivity(SelectYourLocationActivity1.class).setup().get();
        settle();
        location.findViewById(R.id.tvRequestArea).performClick();
        Dialog form = dialogWith(R.id.tvSubmit);
        int[] fields = {R.id.etName, R.id.etrequestCity, R.id.etState, R.id.etAddress, R.id.etAreaName};
        // Every field gets a value so the form passes its checks and the request reaches the
        // failing call.
        for (int field : fields) {
            ((EditText) form.findViewById(field)).setText("Satara");
        }
        assertEquals("Something went wrong.Please try after sometime", toastAfterClick(form.findViewById(R.id.tvSubmit)));

        // With the city call failing, the screen's own start-up load raises the alert.
        ShopStub.fail("GetRealGoodCity_V2");
        Robolectric.buildActivity(SelectYourLocationActivity1.class).setup();
        assertEquals("Something went wrong.Please try after sometime", alertMessage());
        settle();
    }

    @Test
    public void locationWithoutAccountOrConnectionAsksOrRefuses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the screen offers no cities, so starting is refused. The network
        // is restored for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(SelectYourLocationActivity1.class).setup().get();
        offline.findViewById(R.id.llGetStarted).performClick();
        assertEquals("Please Select City", alertMessage());
        shadowOf(cm).setActiveNetworkInfo(online);

        // Without a stored user the screen greets a guest, and after an area is picked, starting
        // is refused by toast.
        Activity guest = Robolectric.buildActivity(SelectYourLocationActivity1.class).setup().get();
        assertEquals("Guest User", text(guest, R.id.txtUserName));
        Spinner cities = guest.findViewById(R.id.spinnerLocatn);
        waitFor(() -> cities.getAdapter() != null);
        cities.setSelection(0);
        firstAreaRow().findViewById(R.id.llLocalArea).performClick();
        assertEquals("Request Not Added", toastAfterClick(guest.findViewById(R.id.llGetStarted)));

        UserAccount user = new UserAccount();
        user.setSkey("k");
        PreferenceHelper.setUserObject(RuntimeEnvironment.getApplication(), user, "PREF_USER_MODAL");
        // An empty area name still counts as none chosen, so the splash sends the stored user to
        // location choice. A user with no address gives the request form an empty address.
        new PreferenceHelper(RuntimeEnvironment.getApplication()).saveString(RuntimeEnvironment.getApplication(), "SELECTEDAREA", "");
        Activity unverified = launchPastSplash();
        unverified.findViewById(R.id.tvRequestArea).performClick();
        assertEquals("", text(dialogWith(R.id.tvSubmit).getWindow().getDecorView(), R.id.etAddress));
    }

    @Test
    public void selectLocationFillsCitiesAndOpensLogin() {
        Activity screen = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        Spinner cities = screen.findViewById(R.id.sl_spinner);
        waitFor(() -> cities.getAdapter() != null);
        // Item 0 is a placeholder, followed by the city names.
        assertEquals("Select City", cities.getAdapter().getItem(0));
        assertEquals("Pune City", cities.getAdapter().getItem(1));
        // A second of idling with the placeholder selected must start nothing. Only choosing a
        // real city, at index 2, opens login.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(screen).getNextStartedActivity());
        cities.setSelection(2);
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(LoginActivity_Farmers.class.getName(), started.getComponent().getClassName());
    }
}
