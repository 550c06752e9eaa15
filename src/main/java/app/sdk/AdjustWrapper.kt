package app.sdk

import android.content.Context
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.AdjustThirdPartySharing
import com.adjust.sdk.LogLevel

/**
 * Wraps the Adjust SDK: start, events with or without revenue, DMA consent and the Adjust id.
 */
class AdjustWrapper private constructor() {

	/**
	 * sandbox picks Adjust's sandbox environment; verboseLog turns on the SDK's verbose logging.
	 */
	fun init(context: Context, appToken: String?, sandbox: Boolean, verboseLog: Boolean) {
		// sandbox=true sends events to Adjust's sandbox, kept apart from production data.
		val environment = if (sandbox) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
		// Holds the application context, so a passed-in activity is not kept alive.
		val config = AdjustConfig(context.applicationContext, appToken, environment)
		if (verboseLog) config.setLogLevel(LogLevel.VERBOSE)
		Log.d(TAG, "init $environment")
		Adjust.initSdk(config)
	}

	fun trackEvent(eventToken: String) {
		Log.d(TAG, "trackEvent $eventToken")
		Adjust.trackEvent(AdjustEvent(eventToken))
	}

	fun trackRevenue(eventToken: String, orderId: String?, revenue: Double, currency: String) {
		Log.d(TAG, "trackRevenue $eventToken $orderId $revenue $currency")
		val event = AdjustEvent(eventToken)
		event.setRevenue(revenue, currency)
		// A null or empty order id leaves the event without one.
		if (!orderId.isNullOrEmpty()) event.setOrderId(orderId)
		Adjust.trackEvent(event)
	}

	/**
	 * Sends the user's DMA choices as Google DMA third-party-sharing options.
	 */
	fun updateConsent(adPersonalization: Boolean, userData: Boolean) {
		Log.d(TAG, "updateConsent $adPersonalization $userData")
		// null neither turns sharing on nor off; only the granular options below are sent.
		val sharing = AdjustThirdPartySharing(null)
		// Every user is marked as being in the EEA.
		sharing.addGranularOption("google_dma", "eea", "1")
		// "1" means granted and "0" means denied.
		sharing.addGranularOption("google_dma", "ad_personalization", if (adPersonalization) "1" else "0")
		sharing.addGranularOption("google_dma", "ad_user_data", if (userData) "1" else "0")
		Adjust.trackThirdPartySharing(sharing)
	}

	/**
	 * Reads the Adjust device id and saves it in the "qg_adjust" preferences as "adid".
	 */
	fun setAdjustId(context: Context?) {
		// With no context, nothing is read or saved.
		val appContext = context?.applicationContext ?: return
		// The answer is asynchronous; "adid" is written only once Adjust calls back.
		Adjust.getAdid { adid ->
			Log.d(TAG, "adid $adid")
			appContext.getSharedPreferences("qg_adjust", Context.MODE_PRIVATE).edit().putString("adid", adid).apply()
		}
	}

	companion object {
		private const val TAG = "QGAdjust"
		private val instance = AdjustWrapper()

		@JvmStatic
		fun getInstance(): AdjustWrapper = instance
	}
}
