package com.galroto.gavchibhaji;

import static org.junit.Assert.assertTrue;

import com.galroto.gavchibhaji.activities.LoginActivity_Farmers;
import com.galroto.gavchibhaji.fragment.HomeFragment;

import org.junit.Test;

public class LaunchTest extends JobTest {

    @Test
    public void freshInstallOpensLogin() {
        assertTrue(launchPastSplash() instanceof LoginActivity_Farmers);
    }

    @Test
    public void signedInUserOpensHomeOnMainScreen() {
        signIn().finish();
        MainActivity main = (MainActivity) launchPastSplash();
        shown(main, HomeFragment.class);
    }
}
