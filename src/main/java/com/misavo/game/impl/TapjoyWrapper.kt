/*
 * Wraps the Tapjoy SDK in a singleton. connect reads the SDK key and logging switch from app
 * metadata and starts the connection, and the other calls forward to the matching Tapjoy methods,
 * log the results and relay them to optional listeners. Most entry points return early when the
 * Tapjoy class could not be loaded, and then the listener given to them is never called. The
 * connection listener is stored separately through setConnectListener and read only when the
 * connect callbacks fire. requestContent depends on the SDK already reporting itself connected.
 */
package com.misavo.game.impl

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.tapjoy.TJActionRequest
import com.tapjoy.TJAwardCurrencyListener
import com.tapjoy.TJConnectListener
import com.tapjoy.TJEarnedCurrencyListener
import com.tapjoy.TJEntryPoint
import com.tapjoy.TJError
import com.tapjoy.TJGetCurrencyBalanceListener
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.TJSegment
import com.tapjoy.TJSetUserIDListener
import com.tapjoy.TJSpendCurrencyListener
import com.tapjoy.Tapjoy
import prefs.AppUtils
import java.util.Hashtable

object TapjoyWrapper {
    /**
     * This field is read at callback time, so a listener set after connect() but before its result
     * arrives still receives that result. When it is null, results are only logged.
     */
    private var connectListener: TJConnectListener? = null
    /**
     * Set to true on connect success, and nothing in this object sets it back to false.
     */
    private var connected: Boolean = false

    // Tapjoy is optional; every call is skipped when its SDK is not on the classpath
    private var tapjoyAvailable: Boolean = try {
        // Class.forName throws ClassNotFoundException, an Exception, when the SDK is absent. The
        // check runs once, when the object is initialised.
        Class.forName("com.tapjoy.Tapjoy")
        true
    } catch (e: Exception) {
        Log.d("QGTapjoyImpl", "not found tapjoy")
        false
    }

    fun setMaxLevel(maxLevel: Int) {
        if (!tapjoyAvailable) return
        Tapjoy.setMaxLevel(maxLevel)
    }

    fun awardCurrency(amount: Int, listener: TJAwardCurrencyListener?) {
        if (!tapjoyAvailable) return
        // The wrapper logs every response before relaying it, so a null caller listener still
        // produces log output. The spend and balance calls follow the same pattern.
        Tapjoy.awardCurrency(amount, object : TJAwardCurrencyListener {
            override fun onAwardCurrencyResponse(currencyName: String, balance: Int) {
                Log.i("Tapjoy", "$currencyName: $balance")
                listener?.onAwardCurrencyResponse(currencyName, balance)
            }

            override fun onAwardCurrencyResponseFailure(error: String) {
                Log.i("Tapjoy", "awardCurrency error: $error")
                listener?.onAwardCurrencyResponseFailure(error)
            }
        })
    }

    fun spendCurrency(amount: Int, listener: TJSpendCurrencyListener?) {
        if (!tapjoyAvailable) return
        Tapjoy.spendCurrency(amount, object : TJSpendCurrencyListener {
            override fun onSpendCurrencyResponse(currencyName: String, balance: Int) {
                Log.i("Tapjoy", "$currencyName: $balance")
                listener?.onSpendCurrencyResponse(currencyName, balance)
            }

            override fun onSpendCurrencyResponseFailure(error: String) {
                Log.i("Tapjoy", "spendCurrency error: $error")
                listener?.onSpendCurrencyResponseFailure(error)
            }
        })
    }

    fun connect(activity: Activity) {
        // The key is read before the availability check. A missing or empty key, with
        // TextUtils.isEmpty also covering null, makes connect return without any callback.
        val token = AppUtils.getMetaData(activity, "Tapjoy_SDK_KEY")
        if (!tapjoyAvailable) return
        if (TextUtils.isEmpty(token)) return
        val enableLog = AppUtils.getMetaBoolean(activity, "Tapjoy_ENABLE_LOGGING")
        // Logging is turned on only by putting the string "true" under the option key. When the
        // metadata flag is false, the flags table stays empty.
        val connectFlags = Hashtable<String, Any?>()
        if (enableLog) {
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true")
        }
        Tapjoy.connect(
            activity.applicationContext, token, connectFlags, object : TJConnectListener() {
                override fun onConnectFailure(code: Int, message: String?) {
                    Log.d("QGTapjoyImpl", "connectFailure $code $message")
                    connectListener?.onConnectFailure(code, message)
                }

                override fun onConnectSuccess() {
                    Log.d("QGTapjoyImpl", "connectSuccess")
                    connected = true
                    connectListener?.onConnectSuccess()
                }
            })
    }

    fun requestContent(
        activity: Activity,
        placementName: String,
        listener: TJPlacementListener?,
        entryPoint: TJEntryPoint?,
    ) {
        // Precondition: the Tapjoy classes must be present, because this method calls the SDK
        // without consulting tapjoyAvailable.
        Tapjoy.setActivity(activity)
        val placement =
            Tapjoy.getPlacement(placementName, object : TJPlacementListener {
                override fun onClick(placement: TJPlacement?) {
                    listener?.onClick(placement)
                }

                override fun onContentDismiss(placement: TJPlacement?) {
                    listener?.onContentDismiss(placement)
                }

                override fun onContentReady(placement: TJPlacement?) {
                    listener?.onContentReady(placement)
                }

                override fun onContentShow(placement: TJPlacement?) {
                    listener?.onContentShow(placement)
                }

                override fun onPurchaseRequest(placement: TJPlacement?, actionRequest: TJActionRequest?, msg: String?) {
                    listener?.onPurchaseRequest(placement, actionRequest, msg)
                }

                override fun onRequestFailure(placement: TJPlacement?, error: TJError?) {
                    listener?.onRequestFailure(placement, error)
                }

                override fun onRequestSuccess(placement: TJPlacement?) {
                    listener?.onRequestSuccess(placement)
                }

                override fun onRewardRequest(placement: TJPlacement?, actionRequest: TJActionRequest?, itemId: String?, quantity: Int) {
                    listener?.onRewardRequest(placement, actionRequest, itemId, quantity)
                }
            })

        // The entry point is applied only when the SDK is connected and the entry point is
        // non-null, just before the request is sent.
        if (Tapjoy.isConnected()) {
            if (entryPoint != null) {
                placement.setEntryPoint(entryPoint)
            }
            placement.requestContent()
        } else {
            Log.w("QGTapjoyImpl", "requestContent Tapjoy not Connected ")
            // When the SDK is not connected, the failure is reported synchronously, before this
            // method returns, with error code -1 and the placement that was never requested.
            listener?.onRequestFailure(placement, TJError(-1, "Tapjoy not Connected"))
        }
    }

    fun setConnectListener(listener: TJConnectListener) {
        this.connectListener = listener
    }

    fun setEarnedCurrencyListener(listener: TJEarnedCurrencyListener?) {
        if (!tapjoyAvailable) return
        // A wrapper is registered even when the listener is null, so earned currency is then only
        // logged.
        Tapjoy.setEarnedCurrencyListener(TJEarnedCurrencyListener { currency, amount ->
            notifyEarnedCurrency(
                listener,
                currency,
                amount,
            )
        })
    }

    private fun notifyEarnedCurrency(listener: TJEarnedCurrencyListener?, currency: String?, amount: Int) {
        Log.i("Tapjoy", "You've just earned $amount $currency")
        listener?.onEarnedCurrency(currency, amount)
    }

    fun getCurrencyBalance(listener: TJGetCurrencyBalanceListener?) {
        if (!tapjoyAvailable) return
        Tapjoy.getCurrencyBalance(object : TJGetCurrencyBalanceListener {
            override fun onGetCurrencyBalanceResponse(currencyName: String, balance: Int) {
                Log.i("QGTapjoyImpl", "getCurrencyBalance returned $currencyName:$balance")
                listener?.onGetCurrencyBalanceResponse(currencyName, balance)
            }

            override fun onGetCurrencyBalanceResponseFailure(error: String) {
                Log.i("Tapjoy", "getCurrencyBalance error: $error")
                listener?.onGetCurrencyBalanceResponseFailure(error)
            }
        })
    }

    fun setUserSegment(userSegment: TJSegment) {
        if (!tapjoyAvailable) return
        Tapjoy.setUserSegment(userSegment)
    }

    fun setUserID(userID: String, listener: TJSetUserIDListener?) {
        if (!tapjoyAvailable) return
        // The user ID is passed through unchanged. The outcome reaches the caller only through the
        // listener, and not at all when the SDK is absent.
        Tapjoy.setUserID(userID, object : TJSetUserIDListener {
            override fun onSetUserIDFailure(error: String?) {
                Log.d("QGTapjoyImpl", "setUserIDFailure $error")
                listener?.onSetUserIDFailure(error)
            }

            override fun onSetUserIDSuccess() {
                Log.d("QGTapjoyImpl", "setUserIDSuccess")
                listener?.onSetUserIDSuccess()
            }
        })
    }
}
