/*
 * Keeps a static reference to the running Application so other code can get a Context through
 * getAppContext. It provides a cart reset that saves an empty product list through a
 * PreferenceHelper built on first use. At startup it asks AppSignatureHelper for the app
 * signatures.
 */
package com.galroto.gavchibhaji;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.galroto.gavchibhaji.model.CollectionHolder;
import com.galroto.gavchibhaji.receiver.AppSignatureHelper;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import java.util.ArrayList;

public class Controller extends Application {

	private static Controller instance;
	private PreferenceHelper preferenceHelper;

	public Controller() {
		new ArrayList<>();
		new CollectionHolder();
		instance = this;
	}

	public static Context getAppContext() {
		return instance;
	}

	public void clearCart() {
		try {
			// The helper is built on the first call and reused after that. Any exception from
			// building it or saving is only printed, and the log line below runs either way.
			if (preferenceHelper == null) {
				preferenceHelper = new PreferenceHelper(
						getAppContext());
			}

			preferenceHelper
					.saveAllProducts(getAppContext(), new ArrayList<>());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("Controller", "clearCart---");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppSignatureHelper appSignature = new AppSignatureHelper(this);

		appSignature.getAppSignatures();
	}
}
