/*
 * Tests ApplovinAds: initialisation gated by the Applovin_Enable setting, a banner placed in a
 * given container, interstitial and rewarded load and show, and rewarded load retries. The
 * listeners are AdsRecorder proxies, so every interface method called is logged by name with its
 * arguments. The static MaxRewardedAd.failNextLoads counter makes the next loads fail, and each
 * test that sets it resets it to zero in a finally block.
 */
package com.misavo.game.impl;

import static com.jallatro.game.GameHarness.await;
import static com.jallatro.game.GameHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.jallatro.game.GameHarness;
import com.misavo.game.listener.ApplovinInterstitialAdListener;
import com.misavo.game.listener.ApplovinRewardedAdListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsApplovinTest {
    private final AdsRecorder rec = new AdsRecorder();
    /**
     * A shared singleton; its static sdkEnabled flag carries over between tests unless reset.
     */
    private final ApplovinAds ads = ApplovinAds.INSTANCE;

    @Test
    public void initThenBannerInterstitialAndRewardedLoadAndShow() {
        Activity activity = GameHarness.startGame();
        ads.initSdk(activity);
        // Initialisation is confirmed by the exact log text "init finish" under tag QGApplovin.
        assertTrue(await(() -> ShadowLog.getLogsForTag("QGApplovin").stream().anyMatch(l -> l.msg.equals("init finish"))));

        FrameLayout root = new FrameLayout(activity);
        // The banner is added as the first child of root with a layout height of 50, the value
        // passed in.
        ads.loadBannerAd(activity, "banner-unit", 50, root, rec.as(MaxAdViewAdListener.class));
        assertTrue(await(() -> rec.events.contains("onAdLoaded")));
        assertTrue(root.getChildAt(0) instanceof MaxAdView);
        assertEquals(50, root.getChildAt(0).getLayoutParams().height);

        rec.events.clear();
        ads.loadInterstitialAd(activity, "interstitial-unit", rec.as(ApplovinInterstitialAdListener.class));
        assertTrue(await(() -> rec.events.contains("onInterstitialAdLoaded")));
        // The listener first gets the generic onAdLoaded, then onInterstitialAdLoaded, which
        // carries the MaxInterstitialAd as argument 0.
        assertEquals(List.of("onAdLoaded", "onInterstitialAdLoaded"), rec.events);
        rec.events.clear();
        ads.showInterstitialAd((MaxInterstitialAd) rec.arg("onInterstitialAdLoaded", 0));
        assertTrue(await(() -> rec.events.contains("onAdHidden")));
        // A plain show reports only displayed and then hidden.
        assertEquals(List.of("onAdDisplayed", "onAdHidden"), rec.events);

        rec.events.clear();
        ads.loadRewardedAd(activity, "rewarded-unit", rec.as(ApplovinRewardedAdListener.class));
        assertTrue(await(() -> rec.events.contains("onRewardedAdLoaded")));
        MaxRewardedAd rewarded = (MaxRewardedAd) rec.arg("onRewardedAdLoaded", 0);
        // The loaded ad is the same object MaxRewardedAd.getInstance returns for that unit id and
        // activity, which lets a later show reach it by unit id alone.
        assertSame(MaxRewardedAd.getInstance("rewarded-unit", activity), rewarded);
        rec.events.clear();
        ads.showRewardedAd(rewarded);
        assertTrue(await(() -> rec.events.contains("onAdHidden")));
        // A rewarded show reports video start, completion and the reward between display and hide.
        assertEquals(List.of("onAdDisplayed", "onRewardedVideoStarted", "onRewardedVideoCompleted",
                "onUserRewarded", "onAdHidden"), rec.events);
    }

    @Test
    public void rewardedLoadRetriesTwiceThenGivesUpAndAShowBeforeLoadDoesNothing() {
        Activity activity = GameHarness.startGame();
        ads.initSdk(activity);
        try {
            // Two failures followed by a success: each retry is posted with a delay, and each
            // runFor of two seconds lets one retry run. Only the final success reaches the
            // listener, so no onAdLoadFailed appears.
            MaxRewardedAd.failNextLoads = 2;
            ads.loadRewardedAd(activity, "retry-unit", rec.as(ApplovinRewardedAdListener.class));
            settle();
            AdsRecorder.runFor(Duration.ofSeconds(2));
            AdsRecorder.runFor(Duration.ofSeconds(2));
            assertTrue(await(() -> rec.events.contains("onRewardedAdLoaded")));
            assertEquals(List.of("onAdLoaded", "onRewardedAdLoaded"), rec.events);

            rec.events.clear();
            // With three failures the two retries are used up and onAdLoadFailed arrives with the
            // unit id. The counter reaching 0 shows that exactly three loads were tried.
            MaxRewardedAd.failNextLoads = 3;
            ads.loadRewardedAd(activity, "give-up-unit", rec.as(ApplovinRewardedAdListener.class));
            settle();
            AdsRecorder.runFor(Duration.ofSeconds(2));
            AdsRecorder.runFor(Duration.ofSeconds(2));
            assertTrue(await(() -> rec.events.contains("onAdLoadFailed")));
            assertEquals("give-up-unit", rec.arg("onAdLoadFailed", 0));
            assertEquals(0, MaxRewardedAd.failNextLoads);

            rec.events.clear();
            // Showing the ad that never loaded produces no callback at all.
            ads.showRewardedAd(MaxRewardedAd.getInstance("give-up-unit", activity));
            settle();
            assertEquals(List.of(), rec.events);
        } finally {
            MaxRewardedAd.failNextLoads = 0;
        }
    }

    @Test
    public void initSdkIsGatedByApplovinEnable() throws Exception {
        Activity activity = GameHarness.startGame();
        // sdkEnabled is a private static field, which is why setBoolean is given null. The test
        // clears both it and the Applovin_Enable meta-data entry, then expects initSdk and a load
        // to produce no callback.
        Field enabled = ApplovinAds.class.getDeclaredField("sdkEnabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, false);
        Bundle meta = AdsRecorder.metaData();
        Object value = meta.get("Applovin_Enable");
        meta.remove("Applovin_Enable");
        try {
            ads.initSdk(activity);
            ads.loadRewardedAd(activity, "gated-unit", rec.as(ApplovinRewardedAdListener.class));
            settle();
            assertEquals(List.of(), rec.events);
        } finally {
            // The entry is put back as a string, and the second initSdk below then enables the SDK
            // again, so the gate is read on each init.
            meta.putString("Applovin_Enable", String.valueOf(value));
        }
        ads.initSdk(activity);
        ads.loadRewardedAd(activity, "gated-unit", rec.as(ApplovinRewardedAdListener.class));
        assertTrue(await(() -> rec.events.contains("onRewardedAdLoaded")));
    }
}
