/*
 * Shared base for the Robolectric job tests. It starts the shop stub once per class, resets it
 * before every test, and idles the main looper after each test so that late answers land there and
 * not in the next test. waitFor is the single bounded polling loop every other helper is built on:
 * it idles the looper, checks a condition and sleeps. The launch helpers start activities from
 * intents as Android would, with the splash screen's timer run forward. signIn chains them with
 * the stub's OTP SMS to reach a signed-in main screen.
 */
package com.galroto.gavchibhaji;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.galroto.gavchibhaji.activities.LoginActivity_Farmers;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import shopstub.ShopStub;

/** Base of the job tests: the shop stub, the app started as Android starts it, and bounded waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /** The user that the stub's data file holds. */
    protected static final String PHONE = "9876543210";

    /**
     * Started once for the class; each test's reset starts it from the stub's data file.
     */
    @BeforeClass
    public static void startStub() {
        ShopStub.start();
    }

    /** Each test starts from the stub's data file, as on a freshly started server. */
    @Before
    public void resetStub() {
        ShopStub.reset();
    }

    /** Lets answers still on their way arrive in this test, not in the next one. */
    @After
    public void drainAnswers() throws InterruptedException {
        // Ten rounds of idling with a 50 ms sleep between, about half a second for answers still
        // on their way.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Waits until no progress dialog shows, that is, until the screen's web calls have answered. */
    protected static void settle() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Runs the main looper until the supplier gives something other than null or false, for at most 20 s. */
    protected static <T> T waitFor(Supplier<T> condition) {
        // Uses the wall clock, not the looper's clock, because the answers come in on other
        // threads in real time.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            // Only null and Boolean.FALSE count as not ready, so a supplier can return the object
            // it waited for, or true.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so the return below is never reached.
        fail("timed out waiting");
        return null;
    }

    /** The launcher activity from its MAIN/LAUNCHER intent, created, started and resumed. */
    protected static Activity launch() {
        // Asks the package manager for the launch intent, so the test starts the same activity the
        // launcher icon would.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(intent);
        return start(intent);
    }

    /** Runs the splash screen's timer and follows it to the screen it opens. */
    protected static Activity launchPastSplash() {
        Activity splash = launch();
        // Moves the looper's clock forward 3 s so the splash screen's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash);
    }

    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) {
        try {
            // The activity class is found from the intent's component name, so the intent must
            // name one explicitly.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, postCreate, resume and visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity that {@code from} starts, and starts it. */
    protected static Activity next(Activity from) {
        // Waits because the activity may be started from a posted callback rather than at once.
        return start(waitFor(() -> shadowOf(from).getNextStartedActivity()));
    }

    /** The latest shown dialog that is still showing and holds the given view id. */
    protected static Dialog dialogWith(int viewId) {
        return dialogWhere(d -> d.findViewById(viewId) != null);
    }

    /** The latest shown dialog that is still showing and passes the check: late answers of other screens may show theirs after it. */
    protected static Dialog dialogWhere(Predicate<Dialog> check) {
        return waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Scans newest first and skips closed dialogs, so a dialog shown earlier and since
            // dismissed cannot match.
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing() && check.test(shown.get(i))) {
                    return shown.get(i);
                }
            }
            return null;
        });
    }

    /** Hands an SMS to the app as Play services' SMS Retriever broadcasts it. */
    protected static void deliverSms(Activity activity, String text) {
        Bundle extras = new Bundle();
        // The receiver reads a success status and the message text, the two extras the SMS
        // Retriever broadcast carries.
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        activity.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        // Idles once so the receiver has run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launcher on a fresh install, signs {@link #PHONE} in with the OTP the stub sends, and opens the main screen. */
    protected static MainActivity signIn() {
        LoginActivity_Farmers login = (LoginActivity_Farmers) launchPastSplash();
        // Counts the SMS sent before the tap, so the wait below needs a new one.
        int sent = ShopStub.sentSms().size();
        ((EditText) login.findViewById(R.id.etPhoneNo)).setText(PHONE);
        login.findViewById(R.id.btnSignin).performClick();
        Dialog otp = dialogWith(R.id.edtOTP);
        List<String> sms = waitFor(() -> ShopStub.sentSms().size() > sent ? ShopStub.sentSms() : null);
        // The newest SMS is the OTP for this sign-in.
        deliverSms(login, sms.get(sms.size() - 1));
        otp.findViewById(R.id.txtOk).performClick();
        MainActivity main = (MainActivity) next(login);
        // Waits for the main screen's first web calls to answer, so each test starts from a loaded
        // screen.
        settle();
        return main;
    }

    /** The fragment shown in the main screen's container, once it is of the given type. */
    protected static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        return type.cast(waitFor(() -> {
            // Only the fragment in the main container counts; fragments nested inside it are not
            // matched.
            Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return type.isInstance(fragment) ? fragment : null;
        }));
    }
}
