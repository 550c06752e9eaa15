/*
 * Wraps the AIHelp support SDK in one object so callers can use it whether or not the library is
 * on the classpath. init checks for the SDK class by reflection, starts it and registers an
 * initialization callback, and only a successful callback sets the shared enabled flag. Until then
 * every other public method does nothing, or returns false or an empty string. Session-open and
 * unread-count results are passed on through private notify methods that skip null callbacks.
 */
package app.sdk

import android.content.Context
import android.util.Log
import net.aihelp.config.ApiConfig
import net.aihelp.config.UserConfig
import net.aihelp.config.enums.PushPlatform
import net.aihelp.init.AIHelpSupport
import net.aihelp.ui.listener.OnAIHelpSessionOpenCallback
import net.aihelp.ui.listener.OnMessageCountArrivedCallback
import org.json.JSONObject

object AIHelpHelper {

	/// 是否激活
	private var enabled = false

	fun init(context: Context, appKey: String?, domain: String?, appId: String?) {
		try {
			// If the class cannot be loaded, the method returns before init, so enabled stays
			// false and all later calls are no-ops.
			Class.forName("net.aihelp.init.AIHelpSupport")
		} catch (e: java.lang.Exception) {
			Log.d("QGAIHelpHelper", "not found AIHelpSupport")
			return
		}
		AIHelpSupport.init(context, appKey, domain, appId)

		// 初始化回调
		AIHelpSupport.setOnAIHelpInitializedCallback { success, message ->
			onInitialized(
				success,
				message
			)
		}
	}

	/// 初始化回调
	private fun onInitialized(success: Boolean, message: String) {
		Log.d("QGAIHelpHelper", "$success $message")
		// The flag follows the SDK's reported result, so a failed initialization leaves the
		// wrapper inactive even though init itself returned.
		enabled = success
	}

	/**
	 * 设置SDK 展示语言
	 */
	fun setLanguage(language: String) {
		if (!enabled) return
		AIHelpSupport.updateSDKLanguage(language)
	}

	/**
	 * 设置Push Token
	 */
	fun setPushToken(token: String) {
		if (!enabled) return
		AIHelpSupport.setPushTokenAndPlatform(token, PushPlatform.FIREBASE)
	}

	/**
	 * 是否展示中
	 */
	fun isShowing(): Boolean {
		if (!enabled) {
			return false
		}
		return AIHelpSupport.isAIHelpShowing()
	}

	/**
	 * 获取SDK版本
	 */
	fun getSdkVersion(): String {
		if (!enabled) {
			return ""
		}
		return AIHelpSupport.getSDKVersion()
	}

	/**
	 * 显示帮助界面
	 */
	fun show(entranceId: String) {
		if (!enabled) return
		AIHelpSupport.show(entranceId)
	}

	/**
	 * 打开帮助界面，可设定欢迎文字
	 */
	fun showWithWelcome(entranceId: String, welcomeMsg: String) {
		if (!enabled) return
		AIHelpSupport.show(
			ApiConfig.Builder()
				.setEntranceId(entranceId) //设置需要打开的AIHelp页面的入口ID
				.setWelcomeMessage(welcomeMsg) //设置欢迎语
				.build()
		)
	}

	/**
	 * 打开日志采集
	 */
	fun enableLogging() {
		if (!enabled) return
		AIHelpSupport.enableLogging(true)
	}

	/**
	 * 设置上传Log路径
	 */
	fun setUploadLogPath(path: String) {
		if (!enabled) return
		AIHelpSupport.setUploadLogPath(path)
	}

	/**
	 * 更新用户信息
	 */
	fun updateUserInfo(
		uid: String,
		userName: String,
		serverId: String,
		userTags: String,
		customData: JSONObject
	) {
		if (!enabled) return
		AIHelpSupport.updateUserInfo(
			UserConfig.Builder()
				.setUserId(uid) //UID是用户的唯一标识
				.setUserName(userName)
				.setUserTags(userTags)
				.setServerId(serverId)
				.setCustomData(customData.toString()) //设置用户自定义信息
				.build()
		)
	}

	/**
	 * 设置AIHelp是否打开监听
	 */
	fun setSessionOpenCallback(callback: OnAIHelpSessionOpenCallback?) {
		if (!enabled) return
		// The SDK listener is replaced by one that forwards to the given callback. A null callback
		// still registers a listener, and that listener then does nothing.
		AIHelpSupport.setOnAIHelpSessionOpenCallback {
			notifySessionOpened(callback)
		}
	}

	/**
	 * 清除用户信息
	 */
	fun resetUserInfo() {
		if (!enabled) return
		AIHelpSupport.resetUserInfo()
	}

	/**
	 * 获取未读消息
	 */
	fun fetchUnreadMessageCount(callback: OnMessageCountArrivedCallback?) {
		if (!enabled) return
		// The count from the SDK is forwarded unchanged. With a null callback the result is
		// dropped.
		AIHelpSupport.fetchUnreadMessageCount { count ->
			notifyMessageCount(
				callback,
				count
			)
		}
	}

	/**
	 * 关闭AIHelp客服
	 */
	fun close() {
		if (!enabled) return
		AIHelpSupport.close()
	}

	/**
	 * 通知已经打开AIHelp页面
	 */
	private fun notifySessionOpened(callback: OnAIHelpSessionOpenCallback?) {
		callback?.onAIHelpSessionOpened();
	}

	/**
	 * 通知收到未读消息数
	 */
	private fun notifyMessageCount(callback: OnMessageCountArrivedCallback?, count: Int) {
		callback?.onMessageCountArrived(count);
	}

}
