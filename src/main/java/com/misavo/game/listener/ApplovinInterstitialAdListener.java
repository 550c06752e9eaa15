/*
 * Extends the AppLovin MAX ad listener with a callback that receives the loaded interstitial ad.
 */
package com.misavo.game.listener;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

public interface ApplovinInterstitialAdListener extends MaxAdListener {
    void onInterstitialAdLoaded(MaxInterstitialAd interstitialAd);
}
