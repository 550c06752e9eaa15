// Stand-in for Google Mobile Ads' InterstitialAd: load answers loaded (failed to load, invalid request, for an empty ad unit id), show answers showed, impression, dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * Only an empty ad unit id fails here; any other id loads, while a real load can also fail for
     * no fill or network errors.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        if (TextUtils.isEmpty(adUnitId)) {
            LoadAdError error = new LoadAdError(1, "Invalid request", "com.google.android.gms.ads");
            new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(error));
            return;
        }
        InterstitialAd ad = new InterstitialAd();
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Nothing is drawn: showed, impression and dismissed run back to back in one posted task, as
     * if the user closed the ad at once.
     */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback == null) return;
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
