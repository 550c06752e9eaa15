/*
 * Extends the Facebook Audience Network interstitial listener with a callback that receives the
 * loaded InterstitialAd, named here by its fully qualified type.
 */
package com.misavo.game.listener;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public interface FbInterstitialAdListener extends InterstitialAdListener {
    void onInterstitialAdLoaded(com.facebook.ads.InterstitialAd interstitialAd);
}
