/*
 * Installs the Helpshift support SDK using settings read from the app's manifest meta-data, and
 * forwards calls to it. init needs both an app id and a domain. It builds a config map from
 * optional flags and resource names, confirms the Helpshift class can be loaded, and then
 * installs. Only a successful install sets the shared installed flag. Each other method returns at
 * once until that flag is true, and after that passes its arguments to the matching Helpshift
 * call.
 */
package app.sdk

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.helpshift.Helpshift
import com.helpshift.HelpshiftEventsListener
import com.helpshift.UnsupportedOSVersionException
import prefs.AppUtils
import prefs.ResourceLookup

object HelpshiftHelper {

	/// 是否激活
	private var installed = false

	fun init(application: Application) {
		val appId = AppUtils.getMetaData(application, "HS_App_Id")
		val domain = AppUtils.getMetaData(application, "HS_Domain_Name")
		// If either value is empty, nothing is installed and installed stays false.
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(domain)) {
			val config: MutableMap<String, Any> = HashMap()
			config["enableInAppNotification"] =
				AppUtils.getMetaBoolean(application, "HS_InAppNotification")
			config["screenOrientation"] =
				AppUtils.getMetaDataInt(application, "HS_ScreenOrientation", -1)
			config["enableLogging"] =
				AppUtils.getMetaBoolean(application, "HS_Logging")
			val notificationIcon =
				AppUtils.getMetaData(application, "HS_NotificationIcon")
			if (!TextUtils.isEmpty(notificationIcon)) {
				// Icons are given as resource names in the manifest and resolved here to drawable
				// resource ids. The sound below is looked up the same way among raw resources.
				config["notificationIcon"] = ResourceLookup.getIdentifier(
					application,
					"drawable",
					notificationIcon
				)
			}
			val notificationLargeIcon =
				AppUtils.getMetaData(application, "HS_NotificationLargeIcon")
			if (!TextUtils.isEmpty(notificationLargeIcon)) {
				config["notificationLargeIcon"] =
					ResourceLookup.getIdentifier(application, "drawable", notificationLargeIcon)
			}
			val notificationSoundId =
				AppUtils.getMetaData(application, "HS_NotificationSoundId")
			if (!TextUtils.isEmpty(notificationSoundId)) {
				config["notificationSoundId"] =
					ResourceLookup.getIdentifier(application, "raw", notificationSoundId)
			}
			val notificationChannelId =
				AppUtils.getMetaData(application, "HS_NotificationChannelId")
			if (!TextUtils.isEmpty(notificationChannelId)) {
				// The channel id is passed through as text, not resolved to a resource.
				config["notificationChannelId"] = notificationChannelId
			}
			try {
				// This check runs after the config is built, so a missing library costs only the
				// meta-data reads, and the method ends without installing.
				Class.forName("com.helpshift.Helpshift")
			} catch (e: java.lang.Exception) {
				Log.e("QGHelpshiftHelper", "class forName exception " + e.message)
				return
			}
			try {
				// On an unsupported OS version the exception is logged and installed stays false.
				// Any other exception thrown by install propagates to the caller.
				Helpshift.install(application, appId, domain, config)
				installed = true
			} catch (e: UnsupportedOSVersionException) {
				Log.e("QGHelpshiftHelper", "exception " + e.message)
			}
		}
	}

	/**
	 * 设置语言
	 */
	fun setLanguage(lang: String) {
		if (!installed) return
		Helpshift.setLanguage(lang)
	}

	/**
	 * 显示反馈页面
	 */
	fun showConversation(activity: Activity, config: MutableMap<String, Any>) {
		if (!installed) return
		Helpshift.showConversation(activity, config);
	}

	/**
	 * 显示FAQ列表
	 */
	fun showFAQs(activity: Activity, config: MutableMap<String, Any>) {
		if (!installed) return
		Helpshift.showFAQs(activity, config)
	}

	/**
	 * 显示指定的FAQ
	 */
	fun showSingleFAQ(activity: Activity, publish_id: String, config: MutableMap<String, Any>) {
		if (!installed) return
		Helpshift.showSingleFAQ(activity, publish_id, config);
	}

	/**
	 * 显示FAQ section
	 */
	fun showFAQSection(activity: Activity, publish_id: String, config: MutableMap<String, Any>) {
		if (!installed) return
		Helpshift.showFAQSection(activity, publish_id, config);
	}

	/**
	 * 设置监听消息
	 */
	fun setEventsListener(listener: HelpshiftEventsListener) {
		if (!installed) return
		Helpshift.setHelpshiftEventsListener(listener);
	}

	/**
	 * 请求未读消息数
	 */
	fun requestUnreadMessageCount(includeAuthorMessageCount: Boolean) {
		if (!installed) return
		Helpshift.requestUnreadMessageCount(includeAuthorMessageCount)
	}

	/**
	 * 用户信息登录
	 */
	fun login(userId: String, userName: String) {
		if (!installed) return
		// Helpshift receives the user as a map with exactly the keys userId and userName.
		val userInfo: MutableMap<String, String> = HashMap()
		userInfo["userId"] = userId
		userInfo["userName"] = userName
		Helpshift.login(userInfo)
	}

	/**
	 * 用户信息登出
	 */
	fun logout() {
		if (!installed) return
		Helpshift.logout();
	}

	/**
	 * 设置Push Token
	 */
	fun registerPushToken(firebaseNewToken: String) {
		if (!installed) return
		Helpshift.registerPushToken(firebaseNewToken)
	}

	/**
	 * 处理Push消息
	 */
	fun handlePush(data: Map<String, String>) {
		if (!installed) return
		Helpshift.handlePush(data)
	}

	/**
	 * 添加面包屑
	 */
	fun leaveBreadCrumb(breadCrumb: String) {
		if (!installed) return
		Helpshift.leaveBreadCrumb(breadCrumb)
	}

	/**
	 * 清除面包屑
	 */
	fun clearBreadCrumbs() {
		if (!installed) return
		Helpshift.clearBreadCrumbs()
	}
}
