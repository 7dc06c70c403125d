/*
 * Static helpers for the screens: a connectivity check built on ConnectivityManager's active
 * network, two wrappers around it (one silent, one that toasts when offline), and soft-keyboard
 * dismissal. The checks take their Context per call and keep no state of their own.
 */
package com.galroto.gavchibhaji.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

// Connection and keyboard helpers shared by the screens
public class NetworkUtils {

    private static Context appContext;

    public static void init(Context context) {
        // Keeping the application context rather than the one passed in avoids holding an Activity
        // in a static field.
        appContext = context.getApplicationContext();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean checkConnection(Context context) {
        boolean connected = isConnected(context);
        if (!connected) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
