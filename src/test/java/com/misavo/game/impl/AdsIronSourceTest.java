/*
 * Tests IronSourceAds: init with ad-quality setup, automatic rewarded video, interstitial, manual
 * rewarded video, a banner, and a show before load. Listeners are AdsRecorder proxies installed
 * through the wrapper's setters, and each test checks their exact event sequences. Init progress
 * is seen only through log lines under tag QGIronSource.
 */
package com.misavo.game.impl;

import static com.jallatro.game.GameHarness.await;
import static com.jallatro.game.GameHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.jallatro.game.GameHarness;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsIronSourceTest {
    private final AdsRecorder rec = new AdsRecorder();
    private final IronSourceAds ads = IronSourceAds.INSTANCE;

    /**
     * Matches a substring of any message logged under QGIronSource.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("QGIronSource").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void initWithAdQualityThenEachAdUnitLoadsAndShowsThroughTheWrappers() {
        Activity activity = GameHarness.startGame();
        AdsRecorder auto = new AdsRecorder();
        // Both listeners are set before init. The automatic rewarded listener then reports
        // onAdAvailable without any load call.
        ads.setRewardedVideoListener(auto.as(LevelPlayRewardedVideoListener.class));
        ads.setInterstitialListener(rec.as(LevelPlayInterstitialListener.class));
        ads.init(activity);
        assertTrue(await(() -> logged("init Complete") && logged("adQualitySdkInitSuccess")));
        assertTrue(await(() -> auto.events.contains("onAdAvailable")));
        // Pause and resume between availability and show must leave the rewarded sequence
        // unchanged.
        ads.onPause(activity);
        ads.onResume(activity);
        ads.showRewardedVideo();
        assertTrue(await(() -> auto.events.contains("onAdUnavailable")));
        // In automatic mode, closing the ad is followed by onAdUnavailable.
        assertEquals(List.of("onAdAvailable", "onAdOpened", "onAdRewarded", "onAdClosed", "onAdUnavailable"), auto.events);

        ads.loadInterstitial();
        assertTrue(await(() -> rec.events.contains("onAdReady")));
        ads.showInterstitial();
        assertTrue(await(() -> rec.events.contains("onAdClosed")));
        assertEquals(List.of("onAdReady", "onAdOpened", "onAdShowSucceeded", "onAdClosed"), rec.events);

        AdsRecorder manual = new AdsRecorder();
        // Once a manual listener is set, loadRewardedVideo reports onAdReady to it, and the
        // following show reports to it as well.
        ads.setRewardedVideoManualListener(manual.as(LevelPlayRewardedVideoManualListener.class));
        ads.loadRewardedVideo();
        assertTrue(await(() -> manual.events.contains("onAdReady")));
        ads.showRewardedVideo();
        assertTrue(await(() -> manual.events.contains("onAdClosed")));
        assertEquals(List.of("onAdReady", "onAdOpened", "onAdRewarded", "onAdClosed"), manual.events);

        AdsRecorder banner = new AdsRecorder();
        FrameLayout root = new FrameLayout(activity);
        // The banner layout is added as the first child of root, and the load is reported to the
        // given listener.
        ads.loadBanner(activity, root, new ISBannerSize(), banner.as(LevelPlayBannerListener.class));
        assertTrue(await(() -> banner.events.contains("onAdLoaded")));
        assertTrue(root.getChildAt(0) instanceof IronSourceBannerLayout);
    }

    @Test
    public void aShowBeforeLoadReachesTheCallerAsShowFailed() {
        Activity activity = GameHarness.startGame();
        ads.init(activity);
        // A show with no listener set and nothing loaded must not throw. settle() runs any posted
        // work before the listener is set again.
        ads.setInterstitialListener(null);
        ads.showInterstitial();
        settle();
        ads.setInterstitialListener(rec.as(LevelPlayInterstitialListener.class));
        // With a listener set, a show before any load reaches it only as onAdShowFailed, with an
        // error whose text contains "No ads to show".
        ads.showInterstitial();
        assertTrue(await(() -> rec.events.contains("onAdShowFailed")));
        assertEquals(List.of("onAdShowFailed"), rec.events);
        assertTrue(String.valueOf(rec.arg("onAdShowFailed", 0)).contains("No ads to show"));
    }
}
