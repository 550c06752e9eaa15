/*
 * Wraps the AppLovin MAX SDK for banner, interstitial and rewarded ads. initSdk checks that the
 * SDK library is on the classpath and that a metadata switch is on, then sets the shared
 * sdkEnabled flag and starts the SDK with the "max" mediation provider. Each load method creates
 * an ad object, attaches a listener and starts loading. Interstitial and rewarded loads go through
 * private wrappers that forward every callback and, on load, also return the SDK ad object, which
 * the caller later passes to showInterstitialAd or showRewardedAd. initSdk has to run first,
 * because loadRewardedAd and both show methods return early while sdkEnabled is false.
 */
package com.misavo.game.impl

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.misavo.game.listener.ApplovinInterstitialAdListener
import com.misavo.game.listener.ApplovinRewardedAdListener
import kotlin.jvm.internal.Ref
import prefs.AppUtils

object ApplovinAds {
    // Set only when the SDK library is present and enabled in the config
    private var sdkEnabled = false
    private var rewardedListener: ApplovinRewardedAdListener? = null
    /**
     * The retry count is a shared mutable box, so successive failure callbacks for one load see
     * and raise the same number.
     */
    private class ApplovinRewardedAdWrapper(private val listener:ApplovinRewardedAdListener?, private val ad:MaxRewardedAd, private val retryCount: Ref.IntRef):MaxRewardedAdListener{
        companion object {
            /**
             * Static helper so the delayed lambda reloads the same ad object that failed.
             */
            private fun retryLoad(ad: MaxRewardedAd) {
                ad.loadAd()
            }
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            Log.d("QGApplovin", "onUserRewarded "+reward.amount+"  "+reward.label)
            listener?.onUserRewarded(ad, reward)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            // Retry up to two times before reporting the failure
            if(retryCount.element < 2){
                Log.d("QGApplovin", "onAdLoadFailed retry "+retryCount.element)
                // The reload runs on the main thread two seconds later. The count is raised right
                // after posting, so it is already up to date when the next failure arrives.
                Handler(Looper.getMainLooper()).postDelayed({
                    retryLoad(ad)
                }, 2000)
                retryCount.element++
            }else {
                Log.d("QGApplovin", "onAdLoadFailed")
                listener?.onAdLoadFailed(adUnitId, error)
            }
        }

        override fun onAdDisplayed(ad: MaxAd) {
            Log.d("QGApplovin", "onAdDisplayed")
            listener?.onAdDisplayed(ad)
        }

        override fun onRewardedVideoCompleted(ad: MaxAd) {
            Log.d("QGApplovin", "onRewardedVideoCompleted")
            listener?.onRewardedVideoCompleted(ad)
        }

        override fun onAdClicked(ad: MaxAd) {
            Log.d("QGApplovin", "onAdClicked")
            listener?.onAdClicked(ad)
        }

        override fun onRewardedVideoStarted(ad: MaxAd) {
            Log.d("QGApplovin", "onRewardedVideoStarted")
            listener?.onRewardedVideoStarted(ad)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            Log.d("QGApplovin", "onAdDisplayFailed")
            listener?.onAdDisplayFailed(ad, error)
        }

        override fun onAdHidden(ad: MaxAd) {
            Log.d("QGApplovin", "onAdHidden")
            listener?.onAdHidden(ad)
        }

        override fun onAdLoaded(ad: MaxAd) {
            Log.d("QGApplovin", "onAdLoaded")
            listener?.onAdLoaded(ad)
            // this.ad is the MaxRewardedAd field, which the MaxAd parameter shadows. It gives the
            // caller the object that showRewardedAd expects.
            listener?.onRewardedAdLoaded(this.ad)
        }

    }

    /**
     * Only forwards callbacks, with no logging or retry. On load it also hands back the
     * MaxInterstitialAd for showInterstitialAd.
     */
    private class ApplovinInterstitialAdWrapper(private val listener: ApplovinInterstitialAdListener?, private val ad:MaxInterstitialAd):MaxAdListener{
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            listener?.onAdLoadFailed(adUnitId, error)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            listener?.onAdDisplayed(ad)
        }

        override fun onAdClicked(ad: MaxAd) {
            listener?.onAdClicked(ad)
        }

        override fun onAdHidden(ad: MaxAd) {
            listener?.onAdHidden(ad)
        }

        override fun onAdLoaded(ad: MaxAd) {
            listener?.onAdLoaded(ad)
            listener?.onInterstitialAdLoaded(this.ad)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            listener?.onAdDisplayFailed(ad, error)
        }
    }

    /**
     * Full parent width; the height is used as given, in pixels. The layout params are
     * FrameLayout ones, so the root view is expected to accept them.
     */
    fun loadBannerAd(
        activity: Activity,
        adUnitID: String,
        height: Int,
        rootView: ViewGroup,
        listener: MaxAdViewAdListener?
    ) {
        val maxAdView = MaxAdView(adUnitID, activity)
        // The listener is set before loadAd so that load callbacks reach it.
        maxAdView.setListener(listener)
        maxAdView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        rootView.addView(maxAdView)
        maxAdView.loadAd()
    }

    fun loadInterstitialAd(
        activity: Activity,
        adUnitID: String,
        listener: ApplovinInterstitialAdListener?
    ) {
        // The wrapper is created with the same ad object so that its onAdLoaded can return that
        // object to the caller.
        val interstitialAd = MaxInterstitialAd(adUnitID, activity)
        interstitialAd.setListener(
            ApplovinInterstitialAdWrapper(
                listener,
                interstitialAd
            )
        )
        interstitialAd.loadAd()
    }

    fun loadRewardedAd(
        activity: Activity,
        adUnitID: String,
        listener: ApplovinRewardedAdListener?
    ) {
        Log.d("QGApplovin", "loadAd " + adUnitID)
        // Returns before any listener is stored or any ad is created, so the caller gets no
        // callback at all.
        if (!sdkEnabled) return
        rewardedListener = listener
        val rewardedAd = MaxRewardedAd.getInstance(adUnitID, activity)
        // Each call starts with a new counter at 0, so retries are counted per call.
        val retryCount = Ref.IntRef()
        val adWrapper = ApplovinRewardedAdWrapper(listener, rewardedAd, retryCount)
        rewardedAd.setListener(adWrapper)
        rewardedAd.loadAd()
    }

    private fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        Log.d("QGApplovin", "init finish")
    }

    fun initSdk(context: Context) {
        try {
            // Throws when the SDK library is missing, and the catch then returns with sdkEnabled
            // still false.
            Class.forName("com.applovin.sdk.AppLovinSdk")
            if (!AppUtils.getMetaBoolean(context, "Applovin_Enable")) return
            sdkEnabled = true
        } catch (e: Exception) {
            Log.d("QGApplovin", "not found sdk library")
            return
        }
        val appLovinSDK = AppLovinSdk.getInstance(context)
        // The mediation provider is set on the instance before initializeSdk starts the SDK.
        appLovinSDK.setMediationProvider("max")
        AppLovinSdk.initializeSdk(context) { configuration: AppLovinSdkConfiguration ->
            onSdkInitialized(configuration)
        }
    }

    fun showInterstitialAd(interstitialAd: MaxInterstitialAd) {
        if (!sdkEnabled) return
        // If the ad is not ready, nothing happens and no log is written.
        if (interstitialAd.isReady) {
            interstitialAd.showAd()
        }
    }

    fun showRewardedAd(rewardedAd: MaxRewardedAd) {
        if (!sdkEnabled) return
        if (rewardedAd.isReady) {
            rewardedAd.showAd()
        } else {
            Log.d("QGApplovin", "show RewardedAd not ready")
        }
    }
}
