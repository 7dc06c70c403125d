/*
 * Shows a splash layout for three seconds, then routes to one of three screens based on what
 * earlier runs saved in PreferenceHelper, and finishes so that going back does not return here.
 * With a stored user object, it goes to MainActivity when a non-empty NUMBER value exists.
 * Otherwise it goes to LoginActivity_Farmers if an area has been chosen, or to
 * SelectYourLocationActivity1 if not. With no stored user, it goes to LoginActivity_Farmers.
 */
package com.galroto.gavchibhaji.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.galroto.gavchibhaji.MainActivity;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.model.UserAccount;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

public class SplashScreen extends ToolbarActivity {
    private PreferenceHelper prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        prefs = new PreferenceHelper(this);
        // The Handler is created on the main thread, so run executes there after the 3000 ms delay
        // and can start activities directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // This reads the key that SignupActivity writes on a successful signup.
                    UserAccount prefUser = PreferenceHelper.getUserObject(SplashScreen.this, "PREF_USER_MODAL");
                    if (prefUser != null) {
                        Log.d("SplashScreen", "prefUser" + prefUser);
                        if (prefs.getString(SplashScreen.this, "NUMBER") != null && !prefs.getString(SplashScreen.this, "NUMBER").equalsIgnoreCase("")) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Both the placeholder "Select Area" and an empty string count as no
                            // area chosen.
                            if (!prefs.getString(SplashScreen.this, "SELECTEDAREA").equalsIgnoreCase("Select Area") && !prefs.getString(SplashScreen.this, "SELECTEDAREA").equalsIgnoreCase("")) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity_Farmers.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(getApplicationContext(), SelectYourLocationActivity1.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else {
                        Intent intent = new Intent(SplashScreen.this, LoginActivity_Farmers.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    // Any exception while reading preferences or starting an activity is only
                    // printed, which leaves the user on the splash screen.
                    e.printStackTrace();

                }

            }
        }, 3000);
    }
}
