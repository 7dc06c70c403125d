/*
 * Binds a Context once and hands the connectivity check to NetworkUtils.isConnected, so both
 * classes apply the same rule.
 */
package com.galroto.gavchibhaji.network;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

// Tells whether there is a connection, and says so when there is none
public class ConnectionDetector {

    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return NetworkUtils.isConnected(context);
    }

    /**
     * The builder needs a Context that can show a dialog, such as an Activity; the OK button only
     * closes the dialog and does not retry anything.
     */
    public void showNoConnectionAlert() {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }
}
