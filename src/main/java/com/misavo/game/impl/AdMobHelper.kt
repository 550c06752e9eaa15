/*
 * Wraps the Google Mobile Ads SDK for interstitial, rewarded, rewarded-interstitial and banner
 * ads. Each load method builds a fresh default AdRequest and gives the SDK a private proxy
 * callback. Each show method installs a proxy before showing. The full-screen proxies log every
 * event under the QGAdMobImpl tag before forwarding it to the caller, while the banner proxy only
 * forwards. The usual order is initialize, then a load method whose callback receives the ad, then
 * the matching show method with that ad. The only shared state is the initialized flag, set when
 * the SDK reports its initialization status.
 */
package com.misavo.game.impl

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import prefs.AppUtils

object AdMobHelper {
    /**
     * Set to true in onInitialized once MobileAds reports status; nothing in this object sets it
     * back to false.
     */
    private var initialized = false

    /**
     * Forwards load results to a required caller callback, logging the error or a loaded message
     * first; the loaded ad is passed on unchanged.
     */
    private class RewardedInterstitialLoadCallbackProxy(private val callback: RewardedInterstitialAdLoadCallback) :
        RewardedInterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: RewardedInterstitialAd) {
            handleAdLoaded(ad)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            // Handle the error.
            Log.d("QGAdMobImpl", adError.toString())
            callback.onAdFailedToLoad(adError)
        }

        private fun handleAdLoaded(ad: RewardedInterstitialAd) {
            Log.d("QGAdMobImpl", "Ad was loaded.")
            callback.onAdLoaded(ad)
        }
    }

    /**
     * The callback may be null, in which case full-screen events are still logged but go nowhere.
     * Each override calls super before forwarding, so the base class handling runs first.
     */
    private class RewardedInterstitialContentCallbackProxy(private val callback: FullScreenContentCallback?) :
        FullScreenContentCallback() {
        override fun onAdClicked() {
            super.onAdClicked()
            Log.d("QGAdMobImpl", "onAdClicked")
            callback?.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            Log.d("QGAdMobImpl", "onAdDismissedFullScreenContent")
            callback?.onAdDismissedFullScreenContent()
        }


        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            Log.d("QGAdMobImpl", "onAdFailedToShowFullScreenContent ${adError.message}")
            callback?.onAdFailedToShowFullScreenContent(adError)
        }

        override fun onAdImpression() {
            super.onAdImpression()
            Log.d("QGAdMobImpl", "onAdImpression")
            callback?.onAdImpression()
        }


        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            Log.d("QGAdMobImpl", "onAdShowedFullScreenContent")
            callback?.onAdShowedFullScreenContent()
        }
    }

    /**
     * Same log-then-forward pattern as the rewarded-interstitial load proxy. The callback is
     * non-null here, so every load result reaches the caller.
     */
    private class InterstitialLoadCallbackProxy(private val callback: InterstitialAdLoadCallback) :
        InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            handleAdLoaded(interstitialAd)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            // Handle the error.
            Log.d("QGAdMobImpl", adError.toString())
            callback.onAdFailedToLoad(adError)
        }

        private fun handleAdLoaded(interstitialAd: InterstitialAd) {
            Log.d("QGAdMobImpl", "Ad was loaded.")
            callback.onAdLoaded(interstitialAd)
        }
    }

    /**
     * Installed by showInterstitialAd, and it mirrors the other content proxies event for event.
     */
    private class InterstitialContentCallbackProxy(private val callback: FullScreenContentCallback?) :
        FullScreenContentCallback() {
        override fun onAdClicked() {
            super.onAdClicked()
            Log.d("QGAdMobImpl", "onAdClicked")
            callback?.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            Log.d("QGAdMobImpl", "onAdDismissedFullScreenContent")
            callback?.onAdDismissedFullScreenContent()
        }


        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            Log.d("QGAdMobImpl", "onAdFailedToShowFullScreenContent ${adError.message}")
            callback?.onAdFailedToShowFullScreenContent(adError)
        }

        override fun onAdImpression() {
            super.onAdImpression()
            Log.d("QGAdMobImpl", "onAdImpression")
            callback?.onAdImpression()
        }


        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            Log.d("QGAdMobImpl", "onAdShowedFullScreenContent")
            callback?.onAdShowedFullScreenContent()
        }
    }

    /**
     * Unlike the other load proxies, this one accepts a null callback. A rewarded ad that loads
     * with no callback is logged and then dropped, so nothing can ever show it.
     */
    private class RewardedLoadCallbackProxy(private val callback: RewardedAdLoadCallback?) :
        RewardedAdLoadCallback() {
        override fun onAdLoaded(rewardedAd: RewardedAd) {
            handleAdLoaded(rewardedAd)
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            // Handle the error.
            Log.d("QGAdMobImpl", "onAdFailedToLoad ${loadAdError.message}")
            callback?.onAdFailedToLoad(loadAdError)
        }

        private fun handleAdLoaded(rewardedAd: RewardedAd) {
            Log.d("QGAdMobImpl", "Ad was loaded.")
            callback?.onAdLoaded(rewardedAd)
        }
    }

    /**
     * Installed by showRewardedAd before the ad is shown.
     */
    private class RewardedContentCallbackProxy(private val callback: FullScreenContentCallback?) :
        FullScreenContentCallback() {
        override fun onAdClicked() {
            super.onAdClicked()
            Log.d("QGAdMobImpl", "onAdClicked")
            callback?.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            Log.d("QGAdMobImpl", "onAdDismissedFullScreenContent")
            callback?.onAdDismissedFullScreenContent()
        }


        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            Log.d("QGAdMobImpl", "onAdFailedToShowFullScreenContent ${adError.message}")
            callback?.onAdFailedToShowFullScreenContent(adError)
        }

        override fun onAdImpression() {
            super.onAdImpression()
            Log.d("QGAdMobImpl", "onAdImpression")
            callback?.onAdImpression()
        }


        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            Log.d("QGAdMobImpl", "onAdShowedFullScreenContent")
            callback?.onAdShowedFullScreenContent()
        }
    }

    /**
     * Reward hook for rewarded-interstitial ads. With a null listener the reward is only logged.
     */
    private fun dispatchRewardEarned(listener: OnUserEarnedRewardListener?, item: RewardItem) {
        Log.d("QGAdMobImpl", "onUserEarnedReward")
        listener?.onUserEarnedReward(item)
    }

    /**
     * Same as dispatchRewardEarned, used for rewarded ads.
     */
    private fun dispatchRewardEarnedAd(listener: OnUserEarnedRewardListener?, item: RewardItem) {
        Log.d("QGAdMobImpl", "onUserEarnedReward")
        listener?.onUserEarnedReward(item)
    }

    /**
     * Forwards banner events to an optional listener without logging; with a null listener every
     * event is ignored.
     */
    private class BannerAdListenerProxy(private val listener: AdListener?) : AdListener() {
        override fun onAdClicked() {
            listener?.onAdClicked()
        }

        override fun onAdClosed() {
            listener?.onAdClosed()
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            listener?.onAdFailedToLoad(adError)
        }

        override fun onAdImpression() {
            listener?.onAdImpression()
        }

        override fun onAdLoaded() {
            listener?.onAdLoaded()
        }

        override fun onAdOpened() {
            listener?.onAdOpened()
        }
    }

    /**
     * Logs the adapter names the SDK reported, then marks the helper initialized.
     */
    private fun onInitialized(status: InitializationStatus) {
        Log.d("QGAdMobImpl", " init status ${status.adapterStatusMap.keys}")
        initialized = true
    }

    fun showInterstitialAd(
        activity: Activity,
        ad: InterstitialAd?,
        callback: FullScreenContentCallback?
    ) {
        Log.d("QGAdMobImpl", "showInterstitialAd")
        // The content callback is set before show so that showed, impression and dismissal events
        // are caught. If ad is null, both safe calls are skipped and the caller gets no callback
        // at all.
        ad?.fullScreenContentCallback = InterstitialContentCallbackProxy(callback)
        ad?.show(activity)
    }

    fun showRewardedAd(
        activity: Activity,
        ad: RewardedAd?,
        callback: FullScreenContentCallback?,
        listener: OnUserEarnedRewardListener?
    ) {
        ad?.fullScreenContentCallback = RewardedContentCallbackProxy(callback)
        // Rewards and full-screen events take separate routes: the reward lambda feeds listener,
        // and the proxy feeds callback. A null ad skips both.
        ad?.show(activity) { rewardItem -> dispatchRewardEarnedAd(listener, rewardItem) }
    }

    fun showRewardedInterstitialAd(
        activity: Activity,
        ad: RewardedInterstitialAd?,
        callback: FullScreenContentCallback?,
        listener: OnUserEarnedRewardListener?
    ) {
        // The content proxy must be attached before show, as with the other full-screen formats.
        ad?.fullScreenContentCallback = RewardedInterstitialContentCallbackProxy(callback)
        ad?.show(activity) { item -> dispatchRewardEarned(listener, item) }
    }

    fun initialize(context: Context) {
        val appId =
            AppUtils.getMetaData(context, "com.google.android.gms.ads.APPLICATION_ID")
        // With no application id in the manifest meta-data, the SDK is never initialized and
        // initialized stays false.
        if (TextUtils.isEmpty(appId)) {
            return
        }
        try {
            // Checks by name that the Mobile Ads class is on the classpath, and returns quietly if
            // it is not, before MobileAds is called directly.
            val clazz = Class.forName("com.google.android.gms.ads.MobileAds")
            Log.d("QGAdMobImpl", "className " + clazz.simpleName);
        } catch (e: ClassNotFoundException) {
            Log.d("QGAdMobImpl", "not found MobileAds class");
            return
        }
        // Initialization finishes asynchronously, and initialized stays false until the SDK
        // invokes this lambda.
        MobileAds.initialize(context) { status -> onInitialized(status) }
    }

    fun loadInterstitialAd(context: Context, adUnitId: String, callback: InterstitialAdLoadCallback) {
        // A default request with no extras; each load call builds its own.
        val adRequest = AdRequest.Builder().build()
        Log.d("QGAdMobImpl", "loadInterstitialAd")
        InterstitialAd.load(context, adUnitId, adRequest, InterstitialLoadCallbackProxy(callback))
    }

    /**
     * A null callback is accepted here and passed to the proxy, which then drops both the loaded
     * ad and any failure.
     */
    fun loadRewardedAd(context: Context, adUnitId: String, callback: RewardedAdLoadCallback?) {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(context, adUnitId, adRequest, RewardedLoadCallbackProxy(callback))
    }

    fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        callback: RewardedInterstitialAdLoadCallback
    ) {
        val adRequest = AdRequest.Builder().build()
        RewardedInterstitialAd.load(
            context,
            adUnitId,
            adRequest,
            RewardedInterstitialLoadCallbackProxy(callback)
        )
    }

    fun loadBannerAd(adView: AdView?, listener: AdListener?) {
        val adRequest = AdRequest.Builder().build()
        // A null adView skips both the request and the listener.
        adView?.loadAd(adRequest)
        adView?.adListener = BannerAdListenerProxy(listener)
    }
}
