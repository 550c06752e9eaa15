// Stand-in for IronSource LevelPlay's IronSource facade: init completes, loads answer ready/available, shows answer opened (rewarded), closed.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import java.util.Arrays;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO, BANNER }

    /** IronSource's error code for a show with no loaded ad. */
    private static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoListener rewardedListener;
    private static LevelPlayRewardedVideoManualListener rewardedManualListener;
    private static AdInfo interstitialAd;
    private static AdInfo rewardedAd;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void init(Context context, String appKey, InitializationListener listener, AD_UNIT... adUnits) {
        // Init completes whatever the app key.
        post(() -> {
            if (listener != null) listener.onInitializationComplete();
            // Rewarded video in automatic mode loads by itself once initialised.
            if (rewardedManualListener == null && Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
                rewardedAd = new AdInfo();
                if (rewardedListener != null) rewardedListener.onAdAvailable(rewardedAd);
            }
        });
    }

    public static void onResume(Activity activity) {
        // Activity lifecycle is not tracked by the stand-in.
    }

    public static void onPause(Activity activity) {
        // Activity lifecycle is not tracked by the stand-in.
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
        rewardedManualListener = null;
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedManualListener = listener;
        rewardedListener = null;
    }

    public static void loadInterstitial() {
        post(() -> {
            interstitialAd = new AdInfo();
            if (interstitialListener != null) interstitialListener.onAdReady(interstitialAd);
        });
    }

    /**
     * The loaded ad is taken at call time, so a second show before a new load fails with the
     * no-ads error; no other show failure occurs.
     */
    public static void showInterstitial() {
        AdInfo ad = interstitialAd;
        interstitialAd = null;
        post(() -> {
            LevelPlayInterstitialListener l = interstitialListener;
            if (l == null) return;
            if (ad == null) {
                l.onAdShowFailed(new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"), new AdInfo());
                return;
            }
            l.onAdOpened(ad);
            l.onAdShowSucceeded(ad);
            l.onAdClosed(ad);
        });
    }

    public static void loadRewardedVideo() {
        post(() -> {
            rewardedAd = new AdInfo();
            if (rewardedManualListener != null) rewardedManualListener.onAdReady(rewardedAd);
            else if (rewardedListener != null) rewardedListener.onAdAvailable(rewardedAd);
        });
    }

    public static void showRewardedVideo() {
        AdInfo ad = rewardedAd;
        rewardedAd = null;
        post(() -> {
            LevelPlayRewardedVideoManualListener manual = rewardedManualListener;
            LevelPlayRewardedVideoListener auto = rewardedListener;
            if (ad == null) {
                IronSourceError error = new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show");
                if (manual != null) manual.onAdShowFailed(error, new AdInfo());
                if (auto != null) auto.onAdShowFailed(error, new AdInfo());
                return;
            }
            Placement placement = new Placement();
            if (manual != null) {
                manual.onAdOpened(ad);
                manual.onAdRewarded(placement, ad);
                manual.onAdClosed(ad);
            }
            if (auto != null) {
                auto.onAdOpened(ad);
                auto.onAdRewarded(placement, ad);
                auto.onAdClosed(ad);
                // No new ad follows, unlike automatic mode in IronSource, which loads the next one
                // by itself; rewardedAd stays null, so a second show fails.
                auto.onAdUnavailable();
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /**
     * The banner is never filled or shown; only onAdLoaded fires, and there is no failure path.
     */
    public static void loadBanner(IronSourceBannerLayout banner) {
        post(() -> {
            if (banner.levelPlayBannerListener != null) banner.levelPlayBannerListener.onAdLoaded(new AdInfo());
        });
    }
}
