/*
 * Holds one process-wide slot for each SDK listener or callback and hands out either the
 * registered instance or a fallback. Each setter writes only its own field. Each getter reads that
 * field at call time and does not store the fallback, so a listener registered later still
 * replaces it. Two getters have no fallback and can return null.
 */
package app.manager

import com.google.firebase.messaging.RemoteMessage
import com.misavo.game.QuickGameManager
import com.misavo.game.bean.QGUserData
import com.misavo.game.firebase.HWFirebaseCallback
import com.misavo.game.listener.BindFailedListener
import com.misavo.game.listener.CheckThirdLoginListener
import com.misavo.game.listener.GooglePreRegisterListener
import com.misavo.game.listener.GooglePurchaseCallback
import com.misavo.game.listener.LoginEventTraceListener
import com.misavo.game.listener.SwitchAccountEventTraceListener
import com.misavo.game.model.QGUserHolder

/**
 * Every field starts null. Nothing here clears the fields as a group, so a registered callback
 * stays until its setter is called again.
 */
object CallbackRegistry {
    private var mLoginEventListener: LoginEventTraceListener? = null

    private var mSwitchLoginEventListener: SwitchAccountEventTraceListener? = null

    private var mBindFailedListener: BindFailedListener? = null

    private var mGooglePreReg: GooglePreRegisterListener? = null

    private var mUserBindCallback: QuickGameManager.QGUserBindCallback? = null

    //初始化回调
    private var mInitCallback: QuickGameManager.SDKCallback? = null

    private var mCustomerServiceCallback: QuickGameManager.CustomerServiceCallback? = null //客服聊天回调

    private var qgCheckThirdLoginCallback: CheckThirdLoginListener? = null

    private var mPurchaseCallback: GooglePurchaseCallback? = null

    private var mFirebaseCallback: HWFirebaseCallback? = null

    private var mPaymentCallback: QuickGameManager.QGPaymentCallback? = null

    // 以下 getter 在未设置回调时返回空实现
    fun getPaymentCallback(): QuickGameManager.QGPaymentCallback =
        mPaymentCallback ?: EmptyPaymentCallback()

    /**
     * The fallback is a new instance from the QuickGameManager.QGUserBindCallback constructor
     * rather than a private stub, so what it does comes from that class.
     */
    fun getUserBindCallback(): QuickGameManager.QGUserBindCallback =
        mUserBindCallback ?: QuickGameManager.QGUserBindCallback()

    fun getSdkCallback(): QuickGameManager.SDKCallback =
        mInitCallback ?: EmptySdkCallback()

    fun getLoginEventListener(): LoginEventTraceListener =
        mLoginEventListener ?: LoginEventTraceListener { _, _ -> }

    fun getCustomerServiceCallback(): QuickGameManager.CustomerServiceCallback =
        mCustomerServiceCallback ?: QuickGameManager.CustomerServiceCallback {}

    fun getSwitchAccountEventListener(): SwitchAccountEventTraceListener =
        mSwitchLoginEventListener ?: SwitchAccountEventTraceListener { _, _ -> }

    /**
     * Returns null when nothing is registered, so callers must check before invoking it.
     */
    fun getCheckThirdLoginListener(): CheckThirdLoginListener? = qgCheckThirdLoginCallback

    fun getFirebaseCallback(): HWFirebaseCallback =
        mFirebaseCallback ?: EmptyFirebaseCallback()

    /**
     * Like getCheckThirdLoginListener, this has no fallback and yields null until a listener is
     * set.
     */
    fun getGooglePreRegisterListener(): GooglePreRegisterListener? = mGooglePreReg

    fun getBindFailedListener(): BindFailedListener =
        mBindFailedListener ?: BindFailedListener { _ -> }

    fun getGooglePurchaseCallback(): GooglePurchaseCallback =
        mPurchaseCallback ?: GooglePurchaseCallback { _, _, _, _ -> }

    fun setCustomerServiceCallback(callback: QuickGameManager.CustomerServiceCallback) {
        mCustomerServiceCallback = callback
    }

    fun setPaymentCallback(callback: QuickGameManager.QGPaymentCallback) {
        mPaymentCallback = callback
    }

    fun setUserBindCallback(callback: QuickGameManager.QGUserBindCallback) {
        mUserBindCallback = callback
    }

    /**
     * Accepts null. Passing null clears the stored callback, so getSdkCallback goes back to
     * handing out EmptySdkCallback.
     */
    fun setSdkCallback(callback: QuickGameManager.SDKCallback?) {
        mInitCallback = callback
    }

    fun setFirebaseCallback(callback: HWFirebaseCallback) {
        mFirebaseCallback = callback
    }

    /**
     * Null is allowed. It makes getBindFailedListener return the no-op lambda again.
     */
    fun setBindFailedListener(listener: BindFailedListener?) {
        mBindFailedListener = listener
    }

    fun setCheckThirdLoginListener(callback: CheckThirdLoginListener) {
        qgCheckThirdLoginCallback = callback
    }

    fun setGooglePreRegisterListener(callback: GooglePreRegisterListener) {
        mGooglePreReg = callback
    }

    fun setGooglePurchaseCallback(callback: GooglePurchaseCallback) {
        mPurchaseCallback = callback
    }

    fun setLoginEventListener(listener: LoginEventTraceListener) {
        mLoginEventListener = listener
    }

    /**
     * Null is allowed. It restores the no-op lambda fallback in getSwitchAccountEventListener.
     */
    fun setSwitchAccountEventListener(listener: SwitchAccountEventTraceListener?) {
        mSwitchLoginEventListener = listener
    }

    /**
     * Used by getSdkCallback when no SDK callback is set. All four methods have empty bodies, so
     * init, login, logout and subscription results are dropped.
     */
    private class EmptySdkCallback : QuickGameManager.SDKCallback {
        override fun onLoginFinished(result: QGUserData?, userHolder: QGUserHolder?) {}

        override fun onInitFinished(isSuccess: Boolean, msg: String) {}

        override fun onLogout() {}

        override fun onGooglePlaySub(productId: String?, orderId: String?, isSuccess: Boolean, isRenewing: Boolean) {
        }
    }

    /**
     * Used by getPaymentCallback when nothing is registered. Success, failure and cancel are all
     * ignored, whatever the arguments.
     */
    private class EmptyPaymentCallback : QuickGameManager.QGPaymentCallback {
        override fun onPaySuccess(orderId: String?, productId: String?, extraInfo: String?, purchaseData: String?) {
        }

        override fun onPayFailed(orderId: String?, productId: String?, message: String?) {
        }

        override fun onPayCancel(orderId: String?, productId: String?, message: String?) {
        }

    }

    /**
     * Used by getFirebaseCallback when nothing is registered. Incoming messages and token results
     * are discarded.
     */
    private class EmptyFirebaseCallback : HWFirebaseCallback {
        override fun onMessageReceived(remoteData: RemoteMessage?) {
        }

        override fun onNewToken(subToken: String?) {
        }

        override fun onGetToken(isSuccess: Boolean, subToken: String?) {
        }

    }
}
