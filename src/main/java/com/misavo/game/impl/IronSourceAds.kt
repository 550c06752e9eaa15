/*
 * Wraps the IronSource mediation SDK so game code can load and show interstitial, rewarded and
 * banner ads without calling the SDK directly. init must run first: it sets sdkAvailable only when
 * the IronSource class can be loaded, and until then every load, show and lifecycle call here
 * returns without doing anything. init then reads an app key from the app's metadata and starts
 * both the mediation SDK and the ad quality SDK with that key. The listener setters and loadBanner
 * give the SDK wrapper objects that log each callback under the QGIronSource tag and then forward
 * it to the caller's listener, which may be null.
 */
package com.misavo.game.impl

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener
import prefs.AppUtils

object IronSourceAds {

    /**
     * Starts false and is set to true only by init, once the class lookup succeeds; nothing here
     * sets it back to false. It gates the show, load, lifecycle and banner calls but not the
     * listener setters.
     */
    private var sdkAvailable: Boolean = false

    /**
     * Passed to IronSource.init as its completion callback; it only logs.
     */
    private fun onInitComplete() {
        Log.d("QGIronSource", "init Complete")
    }

    /**
     * The outcome of the show, such as onAdShowSucceeded or onAdShowFailed, reaches whatever
     * listener setInterstitialListener installed.
     */
    fun showInterstitial() {
        if (!sdkAvailable ) return
        IronSource.showInterstitial()
    }

    /**
     * The outcome arrives through onAdReady or onAdLoadFailed, callbacks that only the manual
     * rewarded listener declares.
     */
    fun loadRewardedVideo() {
        if (!sdkAvailable ) return
        IronSource.loadRewardedVideo()
    }

    fun loadInterstitial() {
        if (!sdkAvailable ) return
        IronSource.loadInterstitial()
    }

    /**
     * Passes the host activity's resume to the SDK; it is skipped while sdkAvailable is false,
     * like the ad calls.
     */
    fun onResume(activity: Activity) {
        if (!sdkAvailable ) return
        IronSource.onResume(activity)
    }

    fun showRewardedVideo() {
        if (!sdkAvailable ) return
        IronSource.showRewardedVideo()
    }

    fun onPause(activity: Activity) {
        if (!sdkAvailable ) return
        IronSource.onPause(activity)
    }

    /**
     * Creates a banner of the given size, places it inside rootView, attaches a logging wrapper
     * around listener, and only then starts the load.
     */
    fun loadBanner(
        activity: Activity,
        rootView: ViewGroup,
        bannerSize: ISBannerSize,
        listener: LevelPlayBannerListener?
    ) {
        if (!sdkAvailable ) return
        // createBanner may return null; in that case nothing is added to rootView and listener is
        // never called.
        val bannerLayout = IronSource.createBanner(activity, bannerSize)
        if (bannerLayout != null ) {
            // Index 0 puts the banner below the existing children of rootView, and it fills
            // rootView in both directions.
            rootView.addView(bannerLayout, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // The listener is attached before the load call below, so the load's result
            // (onAdLoaded or onAdLoadFailed) reaches it.
            bannerLayout.setLevelPlayBannerListener(BannerListenerWrapper(listener))
            Log.d("QGIronSource", "loadBanner")
            IronSource.loadBanner(bannerLayout)
        } else {
            Log.w("QGIronSource", "IronSource.createBanner returned null")
        }
    }

    /**
     * Call once before any other method here; every other ad call depends on the flag it sets.
     */
    fun init(context: Context) {
        // Only enable the ad calls when the IronSource SDK is on the classpath
        try {
            // Class.forName throws ClassNotFoundException, which is caught here, when the SDK is
            // not packaged; the flag then stays false and every gated call becomes a no-op.
            Class.forName("com.ironsource.mediationsdk.IronSource")
            sdkAvailable = true
        } catch (e: Exception) {
            Log.d("QGIronSource", "not found sdk library")
            return
        }
        // If the IronSource_AppKey metadata value is null or empty, init returns before either SDK
        // is started, although sdkAvailable is already true at this point.
        val appKey = AppUtils.getMetaData(context, "IronSource_AppKey")
        if (TextUtils.isEmpty(appKey )) return
        // Registers interstitial, rewarded video and banner units in one call; the spread operator
        // passes the array as the SDK's vararg parameter.
        IronSource.init(
            context,
            appKey,
            { onInitComplete() },
            *arrayOf(
                IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.REWARDED_VIDEO,
                IronSource.AD_UNIT.BANNER
            )
        )

        // The ad quality SDK uses the same app key; its test mode comes from the
        // ISAdQuality_TestMode metadata flag, and its init result is only logged.
        val builder = ISAdQualityConfig.Builder()
        builder.setAdQualityInitListener(AdQualityInitListenerWrapper())
        builder.setTestMode(AppUtils.getMetaBoolean(context, "ISAdQuality_TestMode"))
        IronSourceAdQuality.getInstance().initialize(context, appKey, builder.build())
    }

    /**
     * Each call installs a new wrapper, replacing the SDK's previous interstitial listener; with
     * null the wrapper still logs events but forwards none.
     */
    fun setInterstitialListener(listener: LevelPlayInterstitialListener?) {
        IronSource.setLevelPlayInterstitialListener(
            InterstitialListenerWrapper(
                listener
            )
        )
    }

    /**
     * Replaces the SDK's rewarded listener with a logging wrapper; a null listener still gets a
     * wrapper that only logs.
     */
    fun setRewardedVideoListener(listener: LevelPlayRewardedVideoListener?) {
        IronSource.setLevelPlayRewardedVideoListener(
            RewardedVideoListenerWrapper(
                listener
            )
        )
    }

    /**
     * Installs the manual-load rewarded listener, which receives the ready or failed results of
     * loadRewardedVideo.
     */
    fun setRewardedVideoManualListener(listener: LevelPlayRewardedVideoManualListener?) {
        IronSource.setLevelPlayRewardedVideoManualListener(
            RewardedManualListenerWrapper(
                listener
            )
        )
    }

    /**
     * Reports rewarded availability through onAdAvailable and onAdUnavailable instead of load
     * results; each callback is logged first and then forwarded if a listener was given.
     */
    class RewardedVideoListenerWrapper(private val listener: LevelPlayRewardedVideoListener?) :
        LevelPlayRewardedVideoListener {
        override fun onAdAvailable(adInfo: AdInfo?) {
            Log.d("QGIronSource", "RewardedListener onAdAvailable $adInfo")
            listener?.onAdAvailable(adInfo)
        }

        override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
            Log.d("QGIronSource", "RewardedListener onAdClicked $placement $adInfo")
            listener?.onAdClicked(placement, adInfo)
        }

        override fun onAdClosed(adInfo: AdInfo?) {
            Log.d("QGIronSource", "RewardedListener onAdClosed $adInfo")
            listener?.onAdClosed(adInfo)
        }

        override fun onAdOpened(adInfo: AdInfo?) {
            Log.d("QGIronSource", "RewardedListener onAdOpened $adInfo")
            listener?.onAdOpened(adInfo)
        }

        override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {
            Log.d("QGIronSource", "RewardedListener onAdRewarded $placement $adInfo")
            listener?.onAdRewarded(placement, adInfo)
        }

        override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
            Log.d("QGIronSource", "RewardedListener onAdShowFailed $error $adInfo")
            listener?.onAdShowFailed(error, adInfo)
        }

        override fun onAdUnavailable() {
            Log.d("QGIronSource", "RewardedListener onAdUnavailable")
            listener?.onAdUnavailable()
        }
    }

    /**
     * Logs every interstitial event, including load, show and click results, then forwards it; a
     * null listener means events are only logged.
     */
    class InterstitialListenerWrapper(private val listener: LevelPlayInterstitialListener?) :
        LevelPlayInterstitialListener {
        override fun onAdClicked(adInfo: AdInfo?) {
            Log.d("QGIronSource", "InterstitialListener onAdClicked $adInfo")
            listener?.onAdClicked(adInfo)
        }

        override fun onAdClosed(adInfo: AdInfo?) {
            Log.d("QGIronSource", "InterstitialListener onAdClosed $adInfo")
            listener?.onAdClosed(adInfo)
        }

        override fun onAdLoadFailed(error: IronSourceError?) {
            Log.d("QGIronSource", "InterstitialListener onAdLoadFailed $error")
            listener?.onAdLoadFailed(error)
        }

        override fun onAdOpened(adInfo: AdInfo?) {
            Log.d("QGIronSource", "InterstitialListener onAdOpened $adInfo")
            listener?.onAdOpened(adInfo)
        }

        override fun onAdReady(adInfo: AdInfo?) {
            Log.d("QGIronSource", "InterstitialListener onAdReady $adInfo")
            listener?.onAdReady(adInfo)
        }

        override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
            Log.d("QGIronSource", "InterstitialListener onAdShowFailed $error $adInfo")
            listener?.onAdShowFailed(error, adInfo)
        }

        override fun onAdShowSucceeded(adInfo: AdInfo?) {
            Log.d("QGIronSource", "InterstitialListener onAdShowSucceeded $adInfo")
            listener?.onAdShowSucceeded(adInfo)
        }
    }

    /**
     * Has no caller listener to forward to, so ad quality init success or failure appears only in
     * the log.
     */
    class AdQualityInitListenerWrapper : ISAdQualityInitListener {
        override fun adQualitySdkInitFailed(error: ISAdQualityInitError?, message: String?) {
            Log.d("QGIronSource", "AdQualityInitListener adQualitySdkInitFailed $error message: $message")
        }

        override fun adQualitySdkInitSuccess() {
            Log.d("QGIronSource", "AdQualityInitListener adQualitySdkInitSuccess")
        }
    }

    /**
     * Unlike the other wrappers, its callbacks take non-null parameters, matching the manual
     * listener's declared signatures; each is logged, then forwarded when a listener exists.
     */
    class RewardedManualListenerWrapper(private val listener: LevelPlayRewardedVideoManualListener?) :
        LevelPlayRewardedVideoManualListener {
        override fun onAdClicked(placement: Placement, adInfo: AdInfo) {
            Log.d("QGIronSource", "RewardedManualListener onAdClicked $placement $adInfo")
            listener?.onAdClicked(placement, adInfo)
        }

        override fun onAdClosed(adInfo: AdInfo) {
            Log.d("QGIronSource", "RewardedManualListener onAdClosed $adInfo")
            listener?.onAdClosed(adInfo)
        }

        override fun onAdLoadFailed(error: IronSourceError) {
            Log.d("QGIronSource", "RewardedManualListener onAdLoadFailed $error")
            listener?.onAdLoadFailed(error)
        }

        override fun onAdOpened(adInfo: AdInfo) {
            Log.d("QGIronSource", "RewardedManualListener onAdOpened $adInfo")
            listener?.onAdOpened(adInfo)
        }

        override fun onAdReady(adInfo: AdInfo) {
            Log.d("QGIronSource", "RewardedManualListener onAdReady $adInfo")
            listener?.onAdReady(adInfo)
        }

        override fun onAdRewarded(placement: Placement, adInfo: AdInfo) {
            Log.d("QGIronSource", "RewardedManualListener onAdRewarded $placement $adInfo")
            listener?.onAdRewarded(placement, adInfo)
        }

        override fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo) {
            Log.d("QGIronSource", "RewardedManualListener onAdShowFailed $error $adInfo")
            listener?.onAdShowFailed(error, adInfo)
        }
    }

    /**
     * A new instance is made on every loadBanner call and bound to that banner view only, so each
     * banner can report to a different listener.
     */
    class BannerListenerWrapper(private val listener: LevelPlayBannerListener?) :
        LevelPlayBannerListener {
        override fun onAdClicked(adInfo: AdInfo?) {
            Log.d("QGIronSource", "BannerListener onAdClicked $adInfo")
            listener?.onAdClicked(adInfo)
        }

        override fun onAdLeftApplication(adInfo: AdInfo?) {
            Log.d("QGIronSource", "BannerListener onAdLeftApplication $adInfo")
            listener?.onAdLeftApplication(adInfo)
        }

        override fun onAdLoadFailed(error: IronSourceError?) {
            Log.d("QGIronSource", "BannerListener onAdLoadFailed $error")
            listener?.onAdLoadFailed(error)
        }

        override fun onAdLoaded(adInfo: AdInfo?) {
            Log.d("QGIronSource", "BannerListener onAdLoaded $adInfo")
            listener?.onAdLoaded(adInfo)
        }

        override fun onAdScreenDismissed(adInfo: AdInfo?) {
            Log.d("QGIronSource", "BannerListener onAdScreenDismissed $adInfo")
            listener?.onAdScreenDismissed(adInfo)
        }

        override fun onAdScreenPresented(adInfo: AdInfo?) {
            Log.d("QGIronSource", "BannerListener onAdScreenPresented $adInfo")
            listener?.onAdScreenPresented(adInfo)
        }
    }

}
