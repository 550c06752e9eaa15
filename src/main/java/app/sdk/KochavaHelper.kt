/*
 * Starts the Kochava tracker from manifest meta-data and forwards identity, purchase, registration
 * and custom events to it. init requires the tracker class and a non-empty app GUID. The debug
 * flag chooses TRACE or INFO logging before the tracker starts, and a successful start sets the
 * shared enabled flag. Every other method returns immediately until enabled is true. The map-based
 * event methods copy only String, Boolean and Number values into custom fields.
 */
package app.sdk

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.Purchase
import com.kochava.tracker.Tracker
import com.kochava.tracker.events.Event
import com.kochava.tracker.events.EventApi
import com.kochava.tracker.events.EventType
import com.kochava.tracker.events.EventTypeApi
import com.kochava.tracker.events.Events
import com.kochava.tracker.log.LogLevel
import prefs.AppUtils

object KochavaHelper {

	/// 是否激活
	private var enabled = false

	fun init(context: Context) {
		try {
			// If the class is absent, the method returns silently, with no log line, and enabled
			// stays false.
			Class.forName("com.kochava.tracker.Tracker")
		} catch (e: ClassNotFoundException) {
			return
		}
		val appGuid = AppUtils.getMetaData(context, "kochava_app_guid")
		var message: String
		if (TextUtils.isEmpty(appGuid)) {
			message = "app_guid is empty"
		} else {
			// With kochava_debug true the level is TRACE. In every other case it is INFO.
			if (AppUtils.getMetaBoolean(context, "kochava_debug")) {
				Tracker.getInstance().setLogLevel(LogLevel.TRACE)
			} else {
				Tracker.getInstance().setLogLevel(LogLevel.INFO)
			}
			// The tracker is given the application context, not the context passed in.
			Tracker.getInstance().startWithAppGuid(context.applicationContext, appGuid)
			enabled = true
			message = "init"
		}
		Log.d("QGKochava", message)
	}

	/**
	 * 登录成功
	 */
	fun registerIdentity(uid: String, userName: String, openType: String) {
		if (!enabled) return
		Log.d("QGKochava", "loginSuccess")

		// Two identity links are registered under the fixed keys "User ID" and "Login".
		Tracker.getInstance().registerIdentityLink("User ID", uid)
		Tracker.getInstance().registerIdentityLink("Login", userName)
	}

	/**
	 * 支付成功
	 */
	fun trackPurchase(
		gameOrderNo: String,
		qkOrderNo: String,
		goodsId: String,
		goodsName: String,
		price: Double,
		currency: String,
		purchase: Purchase?
	) {
		if (!enabled) return
		Log.d("QGKochava", "paySuccess")
		// With a purchase, its original JSON and signature are attached as the Google Play
		// receipt. Without one, the same PURCHASE event is sent with only price, name and
		// currency.
		if (purchase != null) {
			Event.buildWithEventType(EventType.PURCHASE)
				.setPrice(price)
				.setName(goodsName)
				.setCurrency(currency)
				.setGooglePlayReceipt(purchase.originalJson, purchase.signature)
				.send()
		} else {
			Event.buildWithEventType(EventType.PURCHASE)
				.setPrice(price)
				.setName(goodsName)
				.setCurrency(currency)
				.send()
		}
	}

	/**
	 * 注册成功
	 */
	fun trackRegistration(uid: String, userName: String, openType: String) {
		if (!enabled) return
		// Sent as a REGISTRATION_COMPLETE event named register_success, with uid and userName as
		// custom strings.
		Event.buildWithEventType(EventType.REGISTRATION_COMPLETE).setName("register_success")
			.setCustomStringValue("uid", uid).setCustomStringValue("userName", userName).send()
	}

	/**
	 * 统计带属性的事件
	 */
	fun track(eventType: EventTypeApi, eventName: String?, properties: Map<String, Any>?) {
		if (!enabled) return
		Log.d("QGKochava", "track1 $eventType")
		val event = Event.buildWithEventType(eventType)
		// A null name leaves the event identified only by its type.
		if (eventName != null) {
			event.setName(eventName)
		}
		if (properties != null) {
			val propertiesEntrySet: Set<Map.Entry<String, Any>> = properties.entries
			// Only String, Boolean and Number values are copied into the event; any other type is
			// skipped without notice.
			for ((key, value) in propertiesEntrySet) {
				if (value is String) {
					event.setCustomStringValue(key, value)
				} else if (value is Boolean) {
					event.setCustomBoolValue(key, value)
				} else if (value is Number) {
					// Numbers are widened to Double, so an Int 5 is stored as 5.0.
					event.setCustomNumberValue(key, value.toDouble())
				}
			}
		}
		event.send()
	}

	/**
	 * 统计事件
	 */
	fun trackEvent(eventName: String?) {
		if (!enabled) return
		// A null name sends nothing and logs nothing.
		if (eventName != null) {
			Log.d("QGKochava", "track2 $eventName")
			Events.getInstance().send(eventName)
		}
	}

	/**
	 * 统计事件
	 */
	fun trackEventWithString(eventName: String?, params: String) {
		if (!enabled) return
		if (eventName != null) {
			Log.d("QGKochava", "track3 $eventName")
			// params is forwarded as one unparsed string.
			Events.getInstance().sendWithString(eventName, params)
		}
	}

	/**
	 * 统计带属性的事件
	 */
	fun trackEventWithProperties(eventName: String?, properties: Map<String, Any>?) {
		if (!enabled) return
		// This log runs before the null check, so a null name still writes a log line but sends no
		// event.
		Log.d("QGKochava", "track4 $eventName")
		if (eventName != null) {
			val event: EventApi = Event.buildWithEventName(eventName)
			if (properties != null) {
				val propertiesEntrySet: Set<Map.Entry<String, Any>> = properties.entries
				// Same filtering as track. For example, level to 3, vip to true and tags to a list
				// sets level 3.0 and vip true, and drops tags.
				for ((key, value) in propertiesEntrySet) {
					if (value is String) {
						event.setCustomStringValue(key, value)
					} else if (value is Boolean) {
						event.setCustomBoolValue(key, value)
					} else if (value is Number) {
						event.setCustomNumberValue(key, value.toDouble())
					}
				}
			}
			event.send()
		}
	}

}
