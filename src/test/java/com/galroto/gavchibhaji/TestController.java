/*
 * Prepares the test application ahead of the app's own startup: it gives the package one signature
 * in Robolectric's package manager, then builds and creates every content provider the package
 * declares, and only after both does it run Controller's onCreate.
 */
package com.galroto.gavchibhaji;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;

import org.robolectric.Robolectric;

/**
 * The host's part, which Robolectric picks up by this name in place of Controller. Android installs
 * the app signed, and creates the manifest's content providers (Firebase's init provider among them)
 * before the application starts.
 */
public class TestController extends Controller {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        // Written into Robolectric's mutable package info, so any later getPackageInfo for this
        // package reports exactly this one signature.
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c3a1")};
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (Exception e) {
            // If a declared provider class cannot be loaded or created, startup stops here.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
