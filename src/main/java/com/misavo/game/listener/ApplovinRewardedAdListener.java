/*
 * Extends the AppLovin MAX rewarded listener with a callback that receives the loaded rewarded ad
 * object.
 */
package com.misavo.game.listener;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

public interface ApplovinRewardedAdListener extends MaxRewardedAdListener {
    void onRewardedAdLoaded(MaxRewardedAd rewardedAd);
}
