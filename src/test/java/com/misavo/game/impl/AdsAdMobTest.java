/*
 * Tests AdMobHelper: initialise, load each full-screen kind, show each one, load a banner, and
 * handle failed loads and shows given no ad. Callbacks built here append named events to one
 * AdsRecorder. Each loaded ad is kept as argument 0 of its load event and later passed back to the
 * matching show call. Tests assert the exact event order, and await is used wherever a callback
 * can arrive after the call returns.
 */
package com.misavo.game.impl;

import static com.jallatro.game.GameHarness.await;
import static com.jallatro.game.GameHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.jallatro.game.GameHarness;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsAdMobTest {
    /**
     * This test's event log, cleared before each step whose sequence is checked.
     */
    private final AdsRecorder rec = new AdsRecorder();
    /**
     * A shared singleton, so state it keeps can carry over between tests.
     */
    private final AdMobHelper ads = AdMobHelper.INSTANCE;

    /**
     * A new callback is made for each show. It records the four full-screen events, and a show
     * failure also records its AdError.
     */
    private FullScreenContentCallback content() {
        return new FullScreenContentCallback() {
            @Override public void onAdShowedFullScreenContent() { rec.add("showed"); }
            @Override public void onAdImpression() { rec.add("impression"); }
            @Override public void onAdDismissedFullScreenContent() { rec.add("dismissed"); }
            @Override public void onAdFailedToShowFullScreenContent(AdError e) { rec.add("showFailed", e); }
        };
    }

    /**
     * One listener serves every rewarded show and records the RewardItem, so "reward" appears in
     * the sequence between impression and dismissed.
     */
    private final OnUserEarnedRewardListener reward = item -> rec.add("reward", item);

    /**
     * The loaded ad becomes argument 0 of "interstitialLoaded"; a failure records its LoadAdError.
     */
    private InterstitialAdLoadCallback interstitialLoad() {
        return new InterstitialAdLoadCallback() {
            @Override public void onAdLoaded(InterstitialAd ad) { rec.add("interstitialLoaded", ad); }
            @Override public void onAdFailedToLoad(LoadAdError e) { rec.add("interstitialFailed", e); }
        };
    }

    /**
     * The loaded RewardedAd is recorded the same way as argument 0 of "rewardedLoaded".
     */
    private RewardedAdLoadCallback rewardedLoad() {
        return new RewardedAdLoadCallback() {
            @Override public void onAdLoaded(RewardedAd ad) { rec.add("rewardedLoaded", ad); }
            @Override public void onAdFailedToLoad(LoadAdError e) { rec.add("rewardedFailed", e); }
        };
    }

    /**
     * The loaded RewardedInterstitialAd is recorded the same way as argument 0 of
     * "rewardedInterstitialLoaded".
     */
    private RewardedInterstitialAdLoadCallback rewardedInterstitialLoad() {
        return new RewardedInterstitialAdLoadCallback() {
            @Override public void onAdLoaded(RewardedInterstitialAd ad) { rec.add("rewardedInterstitialLoaded", ad); }
            @Override public void onAdFailedToLoad(LoadAdError e) { rec.add("rewardedInterstitialFailed", e); }
        };
    }

    /**
     * Waits for "dismissed" and then compares the whole list, so any extra, missing or reordered
     * callback, such as showFailed, fails the step. If dismissed never arrives, the await
     * assertion fails.
     */
    private void showAndExpect(Runnable show, String... expected) {
        rec.events.clear();
        show.run();
        assertTrue(await(() -> rec.events.contains("dismissed")));
        assertEquals(Arrays.asList(expected), rec.events);
    }

    @Test
    public void initializeThenLoadAndShowEachKindAndABanner() {
        Activity activity = GameHarness.startGame();
        ads.initialize(activity);
        // Completion of initialisation is seen only through a log line under tag QGAdMobImpl
        // containing "init status".
        assertTrue(await(() -> ShadowLog.getLogsForTag("QGAdMobImpl").stream().anyMatch(l -> l.msg.contains("init status"))));

        ads.loadInterstitialAd(activity, "ca-app-pub-test/interstitial", interstitialLoad());
        ads.loadRewardedAd(activity, "ca-app-pub-test/rewarded", rewardedLoad());
        ads.loadRewardedInterstitialAd(activity, "ca-app-pub-test/rewarded-interstitial", rewardedInterstitialLoad());
        // Each of the three loads gives one event, so three events means all have answered. Their
        // order is not checked here because the ads are picked out by name below.
        assertTrue(await(() -> rec.events.size() == 3));
        // arg keeps only the last call per event name, which is enough because each kind is loaded
        // once.
        InterstitialAd interstitial = (InterstitialAd) rec.arg("interstitialLoaded", 0);
        RewardedAd rewarded = (RewardedAd) rec.arg("rewardedLoaded", 0);
        RewardedInterstitialAd rewardedInterstitial = (RewardedInterstitialAd) rec.arg("rewardedInterstitialLoaded", 0);

        showAndExpect(() -> ads.showInterstitialAd(activity, interstitial, content()), "showed", "impression", "dismissed");
        showAndExpect(() -> ads.showRewardedAd(activity, rewarded, content(), reward),
                "showed", "impression", "reward", "dismissed");
        showAndExpect(() -> ads.showRewardedInterstitialAd(activity, rewardedInterstitial, content(), reward),
                "showed", "impression", "reward", "dismissed");

        rec.events.clear();
        // A banner load is reported through the AdListener passed in, as onAdLoaded.
        ads.loadBannerAd(new AdView(activity), new AdListener() {
            @Override public void onAdLoaded() { rec.add("bannerLoaded"); }
        });
        assertTrue(await(() -> rec.events.contains("bannerLoaded")));
    }

    @Test
    public void aLoadErrorReachesTheCallerAndAShowBeforeLoadShowsNothing() {
        Activity activity = GameHarness.startGame();
        // An empty unit id makes all three loads fail. The order asserted below is the order of
        // the load calls.
        ads.loadInterstitialAd(activity, "", interstitialLoad());
        ads.loadRewardedAd(activity, "", rewardedLoad());
        ads.loadRewardedInterstitialAd(activity, "", rewardedInterstitialLoad());
        assertTrue(await(() -> rec.events.size() == 3));
        assertEquals(List.of("interstitialFailed", "rewardedFailed", "rewardedInterstitialFailed"), rec.events);
        // The failure reaches the caller with the error message "Invalid request".
        assertEquals("Invalid request", ((LoadAdError) rec.arg("rewardedFailed", 0)).getMessage());

        rec.events.clear();
        // With a null ad, none of the three shows may fire a callback. settle() runs pending work
        // before the empty list is checked.
        ads.showInterstitialAd(activity, null, content());
        ads.showRewardedAd(activity, null, content(), reward);
        ads.showRewardedInterstitialAd(activity, null, content(), reward);
        settle();
        assertEquals(List.of(), rec.events);
    }
}
