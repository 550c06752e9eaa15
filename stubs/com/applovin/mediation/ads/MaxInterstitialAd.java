// Stand-in for AppLovin MAX's MaxInterstitialAd: load answers loaded (then ready), show answers displayed, hidden (display failed when not ready).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAd loadedAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads never fail here, unlike MAX.
     */
    public void loadAd() {
        MaxAd ad = new MaxAd() { };
        main.post(() -> {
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
        // Displayed and hidden fire back to back here; MAX hides only when the ad closes.
        main.post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
