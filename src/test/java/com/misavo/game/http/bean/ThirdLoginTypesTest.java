/*
 * Checks how login types from the init data reach LoginFragmentFactory: they are kept only when
 * the AppConfig switch allows them and their sign-in SDK is present. The InitData.Companion show
 * flags follow the same list. A full game start is checked first, then a hand-built InitData with
 * Facebook and Google Play switched off.
 */
package com.misavo.game.http.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallatro.game.GameHarness;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.manager.AppConfig;
import app.usercenter.LoginFragmentFactory;

/** The init data's loginTypes, filtered by the sign-in SDKs present, are what the login screen is offered. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTypesTest {

    @Test
    public void loginTypesKeepThoseWhoseSdkIsPresent() {
        GameHarness.startGame();
        // After a normal start, six types survive, and all six checked show flags are true.
        assertEquals(Arrays.asList("1", "6", "8", "14", "24", "27"), LoginFragmentFactory.INSTANCE.getLoginTypes());
        InitData.Companion c = InitData.Companion;
        assertTrue(c.getShowGuestLogin() && c.getShowFBLogin() && c.getShowGoogleLogin() && c.getShowVKLogin()
                && c.getShowQooLogin() && c.getShowTiktok());

        // Facebook and Google Play switched off, and Twitter, whose SDK is absent, are not offered.
        AppConfig.INSTANCE.setFacebookEnabled(false);
        AppConfig.INSTANCE.setGooglePlayEnabled(false);
        try {
            // checkLoginTypes on this instance replaces the factory's list and the companion's
            // flags. Of 6, 10, 13 and 17 only 13 survives. The finally block turns both switches
            // back on so later tests see them enabled.
            new InitData(null, new ProductConfig(), 0, false, "", false, new Nodes(),
                    new java.util.ArrayList<>(Arrays.asList("6", "10", "13", "17")), "").checkLoginTypes();
        } finally {
            AppConfig.INSTANCE.setFacebookEnabled(true);
            AppConfig.INSTANCE.setGooglePlayEnabled(true);
        }
        assertEquals(Arrays.asList("13"), LoginFragmentFactory.INSTANCE.getLoginTypes());
        assertFalse(c.getShowFBLogin() || c.getShowGuestLogin());
        assertTrue(c.getShowEmailLogin());
    }
}
