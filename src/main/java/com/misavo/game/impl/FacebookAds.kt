/*
 * Wraps Meta Audience Network ads. initialize checks that the RewardedVideoAd class is available
 * and then initializes the network with the application context. The banner, interstitial and
 * rewarded methods each create an ad for a placement ID and load it. Interstitial and rewarded
 * loads pass a private wrapper through the load config. The wrapper logs each callback, forwards
 * it to the caller's listener and, on load, also gives back the ad object itself so the caller can
 * hold it for display.
 */
package com.misavo.game.impl

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.misavo.game.listener.FbInterstitialAdListener
import com.misavo.game.listener.FbRewardedVideoAdListener

object FacebookAds {
    /**
     * On load, the caller gets both the generic Ad callback and the RewardedVideoAd object. The
     * completed and closed callbacks carry no ad, so they are forwarded without one.
     */
    private class FbRewardedAdWrapper(private val listener: FbRewardedVideoAdListener?, private val ad: RewardedVideoAd):RewardedVideoAdListener{
        override fun onError(ad: Ad?, adError: AdError) {
            Log.e("QGMetaAdImpl", "Rewarded video ad failed to load: " + adError.errorMessage)
            listener?.onError(ad, adError)
        }

        override fun onAdLoaded(ad: Ad) {
            Log.d("QGMetaAdImpl", "Rewarded video ad is loaded and ready to be displayed!")
            listener?.onAdLoaded(ad)
            // this.ad is the RewardedVideoAd field, not the Ad parameter that shadows it.
            listener?.onRewardedVideoAdLoaded(this.ad)
        }

        override fun onAdClicked(ad: Ad) {
            Log.d("QGMetaAdImpl", "Rewarded video ad clicked!")
            listener?.onAdClicked(ad)
        }

        override fun onLoggingImpression(ad: Ad) {
            Log.d("QGMetaAdImpl", "Rewarded video ad impression logged!")
            listener?.onLoggingImpression(ad)
        }

        override fun onRewardedVideoCompleted() {
            Log.d("QGMetaAdImpl", "Rewarded video completed!")
            listener?.onRewardedVideoCompleted()
        }

        override fun onRewardedVideoClosed() {
            Log.d("QGMetaAdImpl", "Rewarded video ad closed!")
            listener?.onRewardedVideoClosed()
        }
    }

    /**
     * Same forwarding pattern for interstitials, with display and dismiss callbacks instead of the
     * video ones.
     */
    private class FbInterstitialAdWrapper(private val listener: FbInterstitialAdListener?, private val ad:InterstitialAd):InterstitialAdListener{
        override fun onInterstitialDisplayed(ad: Ad) {
            Log.e("QGMetaAdImpl", "Interstitial ad displayed.")
            listener?.onInterstitialDisplayed(ad)
        }

        override fun onInterstitialDismissed(ad: Ad) {
            Log.e("QGMetaAdImpl", "Interstitial ad dismissed.")
            listener?.onInterstitialDismissed(ad)
        }

        override fun onError(ad: Ad, adError: AdError) {
            Log.e("QGMetaAdImpl", "Interstitial ad failed to load: " + adError.errorMessage)
            listener?.onError(ad, adError)
        }

        override fun onAdLoaded(ad: Ad) {
            Log.d("QGMetaAdImpl", "Interstitial ad is loaded and ready to be displayed!")
            listener?.onAdLoaded(ad)
            // Passes the InterstitialAd object kept by the wrapper, not the Ad parameter.
            listener?.onInterstitialAdLoaded(this.ad)
        }

        override fun onAdClicked(ad: Ad) {
            Log.d("QGMetaAdImpl", "Interstitial ad clicked!")
            listener?.onAdClicked(ad)
        }

        override fun onLoggingImpression(ad: Ad) {
            Log.d("QGMetaAdImpl", "Interstitial ad impression logged!")
            listener?.onLoggingImpression(ad)
        }
    }

    fun initialize(activity: Activity) {
        try {
            // Only ClassNotFoundException is caught. When the class is missing, the method returns
            // and Audience Network is never initialized.
            val adClass = Class.forName("com.facebook.ads.RewardedVideoAd")
            Log.d("QGMetaAdImpl", "className " + adClass.simpleName)
        } catch (e: ClassNotFoundException) {
            Log.d("QGMetaAdImpl", "not found meta ad class")
            return
        }
        // Passes the application context rather than the activity.
        AudienceNetworkAds.initialize(activity.applicationContext)
    }

    fun loadBannerAd(activity: Activity, placementId: String, adSize: AdSize, viewGroup: ViewGroup) {
        // No listener is attached, and addView without parameters lets the view group supply its
        // default layout params.
        val adView = AdView(activity, placementId, adSize)
        viewGroup.addView(adView)
        adView.loadAd()
    }

    fun loadInterstitialAd(
        activity: Activity,
        placementId: String,
        listener: FbInterstitialAdListener?
    ) {
        val interstitialAd = InterstitialAd(activity, placementId)
        // The wrapper is attached only through the load config built below, so it receives the
        // callbacks for this load.
        val adWrapper = FbInterstitialAdWrapper(listener, interstitialAd)
        interstitialAd.loadAd(
            interstitialAd.buildLoadAdConfig()
                .withAdListener(adWrapper)
                .build()
        )
    }

    fun loadRewardedVideoAd(
        activity: Activity,
        placementId: String,
        listener: FbRewardedVideoAdListener?
    ) {
        // Each call builds a new ad object and a new wrapper, and it is not stored here.
        val rewardedVideoAd = RewardedVideoAd(activity, placementId)
        val adWrapper = FbRewardedAdWrapper(listener, rewardedVideoAd)
        val loadAdConfig = rewardedVideoAd.buildLoadAdConfig()
            .withAdListener(adWrapper)
            .build()
        rewardedVideoAd.loadAd(loadAdConfig)
    }
}
