/*
 * Tests FacebookAds: a banner is placed into a given container, and interstitial and rewarded
 * video loads report through listener proxies. Each listener must get the generic onAdLoaded, then
 * a typed callback carrying the loaded ad object.
 */
package com.misavo.game.impl;

import static com.jallatro.game.GameHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;
import com.jallatro.game.GameHarness;
import com.misavo.game.listener.FbInterstitialAdListener;
import com.misavo.game.listener.FbRewardedVideoAdListener;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsFacebookTest {
    private final FacebookAds ads = FacebookAds.INSTANCE;

    @Test
    public void initializeThenBannerInterstitialAndRewardedVideoLoadsHandTheAdToTheCaller() {
        Activity activity = GameHarness.startGame();
        ads.initialize(activity);
        FrameLayout root = new FrameLayout(activity);
        ads.loadBannerAd(activity, "banner-placement", new AdSize(), root);
        // Checked without waiting, so loadBannerAd must have added the AdView to root before
        // returning.
        assertTrue(root.getChildAt(0) instanceof AdView);

        // Each listener gets its own recorder so the two loads' events cannot interleave in one
        // list.
        AdsRecorder interstitial = new AdsRecorder();
        ads.loadInterstitialAd(activity, "interstitial-placement", interstitial.as(FbInterstitialAdListener.class));
        AdsRecorder rewarded = new AdsRecorder();
        ads.loadRewardedVideoAd(activity, "rewarded-placement", rewarded.as(FbRewardedVideoAdListener.class));
        // Each load gives exactly two events, so the test waits until both recorders hold their
        // pairs.
        assertTrue(await(() -> interstitial.events.size() == 2 && rewarded.events.size() == 2));
        assertEquals(List.of("onAdLoaded", "onInterstitialAdLoaded"), interstitial.events);
        assertTrue(interstitial.arg("onInterstitialAdLoaded", 0) instanceof InterstitialAd);
        assertEquals(List.of("onAdLoaded", "onRewardedVideoAdLoaded"), rewarded.events);
        assertTrue(rewarded.arg("onRewardedVideoAdLoaded", 0) instanceof RewardedVideoAd);
    }
}
