// Stand-in for Google Mobile Ads' RewardedAd: load answers loaded (failed to load, invalid request, for an empty ad unit id), show answers showed, impression, reward, dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * Only an empty ad unit id fails here; any other id loads, while a real load can also fail for
     * no fill or network errors.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        if (TextUtils.isEmpty(adUnitId)) {
            LoadAdError error = new LoadAdError(1, "Invalid request", "com.google.android.gms.ads");
            new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(error));
            return;
        }
        RewardedAd ad = new RewardedAd();
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Nothing is drawn and the reward always follows, as if the whole video was watched; the
     * RewardItem is empty, with no type or amount.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            listener.onUserEarnedReward(new RewardItem() { });
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
