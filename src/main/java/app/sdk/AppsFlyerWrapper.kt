package app.sdk

import android.content.Context
import android.util.Log
import com.appsflyer.AppsFlyerConsent
import com.appsflyer.AppsFlyerLib

/**
 * Wraps the AppsFlyer SDK: start and DMA consent.
 */
class AppsFlyerWrapper private constructor() {

	fun init(context: Context, devKey: String?, debugLog: Boolean) {
		Log.d(TAG, "init debug=$debugLog")
		val appsFlyer = AppsFlyerLib.getInstance()
		appsFlyer.setDebugLog(debugLog)
		// init runs before start and gets the application context. There is no conversion
		// listener.
		appsFlyer.init(devKey, null, context.applicationContext)
		appsFlyer.start(context.applicationContext)
	}

	/**
	 * Passes the user's DMA choices as GDPR consent (data usage, ads personalization).
	 */
	fun updateConsent(context: Context, adPersonalization: Boolean, userData: Boolean) {
		Log.d(TAG, "updateConsent $adPersonalization $userData")
		// forGDPRUser takes data usage first and ads personalization second, the reverse of this
		// method's parameters.
		AppsFlyerLib.getInstance().setConsentData(AppsFlyerConsent.forGDPRUser(userData, adPersonalization))
	}

	companion object {
		private const val TAG = "QGAppsFlyer"
		private val instance = AppsFlyerWrapper()

		@JvmStatic
		fun getInstance(): AppsFlyerWrapper = instance
	}
}
