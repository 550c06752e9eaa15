/*
 * Checks the first-run consent screen, DMAOptionActivity, which the game start opens before Adjust
 * is configured. firstRunConsent starts a fresh-install game through GameHarness, scans the
 * started intents for the consent screen and builds it. The tests then answer it with Continue or
 * back. Each reads the result from the SDK_DMA_OPTION preferences and the AppsFlyer consent, and
 * the Continue test also checks Adjust's third-party sharing list and its config.
 */
package com.misavo.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.jallatro.game.GameHarness;
import com.misavo.game.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SdkConsentTest {

    /** On a fresh install the SDK start opens the consent screen before Adjust starts. */
    private static ActivityController<DMAOptionActivity> firstRunConsent() {
        // Cleared here so that the null check below proves the start itself did not configure
        // Adjust.
        Adjust.config = null;
        AppActivity game = GameHarness.startFirstRun();
        Intent consent = null;
        // Takes the intents started from the game in order, skipping other screens, until the
        // consent screen is found or none are left.
        for (Intent i = GameHarness.nextStarted(game); i != null && consent == null; i = GameHarness.nextStarted(game)) {
            if (DMAOptionActivity.class.getName().equals(i.getComponent().getClassName())) consent = i;
        }
        assertTrue("consent screen opened at start", consent != null);
        assertNull("Adjust waits for the consent", Adjust.config);
        return Robolectric.buildActivity(DMAOptionActivity.class, consent).setup();
    }

    @Test
    public void firstRunConsentIsSavedHandedOnAndStartsAdjustOnClose() {
        ActivityController<DMAOptionActivity> controller = firstRunConsent();
        DMAOptionActivity screen = controller.get();
        CheckBox ad = screen.findViewById(R.id.cb_option_ad);
        assertTrue(ad.isChecked());
        // The ad box starts checked, so one click unticks it, while user data stays ticked.
        ad.performClick();
        screen.findViewById(R.id.btn_continue).performClick();

        SharedPreferences prefs = screen.getSharedPreferences("SDK_DMA_OPTION", 0);
        assertFalse(prefs.getBoolean("ad_personalization", true));
        assertTrue(prefs.getBoolean("user_data", false));
        assertTrue(prefs.getBoolean("had_show", false));
        // AppsFlyer and the newest Adjust sharing entry get the same choice: user data 1, ad
        // personalization 0, and eea=1.
        assertEquals("GDPR user, data usage=true ads personalization=false", String.valueOf(AppsFlyerLib.getInstance().consent));
        assertEquals("enabled=null {google_dma={eea=1, ad_personalization=0, ad_user_data=1}}",
                String.valueOf(Adjust.thirdPartySharings.get(Adjust.thirdPartySharings.size() - 1)));
        assertTrue(screen.isFinishing());

        // Once the screen has been torn down, Adjust is configured with the product token in
        // sandbox.
        controller.pause().stop().destroy();
        assertEquals("appToken=standin-adjust-token environment=sandbox logLevel=null", String.valueOf(Adjust.config));
    }

    @Test
    public void backRefusesBoth() {
        DMAOptionActivity screen = firstRunConsent().get();
        // Back counts as refusing both options, yet it still records had_show and finishes the
        // screen.
        screen.onBackPressed();
        SharedPreferences prefs = screen.getSharedPreferences("SDK_DMA_OPTION", 0);
        assertFalse(prefs.getBoolean("ad_personalization", true));
        assertFalse(prefs.getBoolean("user_data", true));
        assertTrue(prefs.getBoolean("had_show", false));
        assertEquals("GDPR user, data usage=false ads personalization=false", String.valueOf(AppsFlyerLib.getInstance().consent));
        assertTrue(screen.isFinishing());
    }
}
