// Stand-in for AppLovin MAX's MaxRewardedAd: one per unit id; load answers loaded, show answers displayed, started, completed, rewarded, hidden.
// Test switch: failNextLoads = n makes the next n loadAd calls answer onAdLoadFailed (to reach the tree's retry path).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    public static int failNextLoads;
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd loadedAd;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        boolean fail = failNextLoads > 0;
        if (fail) failNextLoads--;
        MaxAd ad = new MaxAd() { };
        main.post(() -> {
            if (fail) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError() { });
                return;
            }
            loadedAd = ad;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad = loadedAd;
        loadedAd = null;
        if (ad == null) {
            main.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(new MaxAd() { }, new MaxError() { });
            });
            return;
        }
        // No reward is configured for the unit: MAX's default reward (empty label, amount 0).
        MaxReward reward = new MaxReward() {
            public int getAmount() { return 0; }
            public String getLabel() { return ""; }
        };
        // All five callbacks fire in one message with nothing drawn, while MAX waits for the user
        // to close the ad.
        main.post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, reward);
            listener.onAdHidden(ad);
        });
    }
}
