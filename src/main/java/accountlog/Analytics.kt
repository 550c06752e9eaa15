/*
 * Each entry point builds a fixed message, with the error or open type appended after commas, and
 * routes it through trace. Refresh and bind steps pass a null event, so they only reach logcat.
 */
package accountlog

import android.util.Log
import app.manager.CallbackRegistry
import com.misavo.game.listener.LoginEventTraceListener.LoginEvent

/**
 * Each method writes a debug log line and, when the login trace has a matching event, forwards it
 * to the registered login trace listener.
 */
object Analytics {
    private const val TAG = "LoginEvent"

    /**
     * The log line is written before forwarding, and the listener receives exactly the same text
     * as its second argument.
     */
    private fun trace(event: LoginEvent?, msg: String) {
        Log.d(TAG, msg)
        if (event != null) {
            CallbackRegistry.getLoginEventListener().onEvent(event, msg)
        }
    }

    /** Facebook ("6") and Google ("8") logins have verify events; other types are only logged. */
    private fun verifyEvent(openType: String, facebook: LoginEvent, google: LoginEvent): LoginEvent? =
        when (openType) {
            "6" -> facebook
            "8" -> google
            else -> null
        }

    /**
     * Reports SHOW_LOGIN_VIEW, the one event here not tied to a start, failure or success step.
     */
    fun onLoginPageCreate() = trace(LoginEvent.SHOW_LOGIN_VIEW, "show login view")

    fun logRefreshStart() = trace(null, "refresh user info start")

    fun logRefreshFailed(error: String) = trace(null, "refresh user info failed,$error")

    fun logRefreshSuccess() = trace(null, "refresh user info success")

    /**
     * Logging in with a stored token is reported with the auto-login events.
     */
    fun logTokenLoginStart() = trace(LoginEvent.AUTO_LOGIN_START, "auto login start")

    fun logTokenLoginFailed(error: String) = trace(LoginEvent.AUTO_LOGIN_FAILED, "auto login failed,$error")

    fun logTokenLoginSuccess() = trace(LoginEvent.AUTO_LOGIN_SUCCESS, "auto login success")

    fun logLoginStart() = trace(LoginEvent.EMAIL_LOGIN_START, "email login start")

    fun logLoginFailed(error: String) = trace(LoginEvent.EMAIL_LOGIN_END_WITH_FAILED, "email login failed,$error")

    fun logLoginSuccess() = trace(LoginEvent.EMAIL_LOGIN_END_WITH_SUCCESS, "email login success")

    fun logBindStart() = trace(null, "bind email start")

    fun logBindFailed(error: String) = trace(null, "bind email failed,$error")

    fun logBindSuccess() = trace(null, "bind email success")

    /**
     * For example, openType "6" forwards FACEBOOK_LOGIN_VERIFY_START with "third login verify
     * start,6", while openType "13" is only logged.
     */
    fun logThirdLoginStart(openType: String) = trace(
        verifyEvent(openType, LoginEvent.FACEBOOK_LOGIN_VERIFY_START, LoginEvent.GOOGLE_LOGIN_VERIFY_START),
        "third login verify start,$openType"
    )

    /**
     * The type comes before the error, so a Google failure gives "third login verify
     * failed,8,timeout" with GOOGLE_LOGIN_VERIFY_FAILED.
     */
    fun logThirdLoginFailed(openType: String, error: String) = trace(
        verifyEvent(openType, LoginEvent.FACEBOOK_LOGIN_VERIFY_FAILED, LoginEvent.GOOGLE_LOGIN_VERIFY_FAILED),
        "third login verify failed,$openType,$error"
    )

    fun logThirdLoginSuccess(openType: String) = trace(
        verifyEvent(openType, LoginEvent.FACEBOOK_LOGIN_VERIFY_SUCCESS, LoginEvent.GOOGLE_LOGIN_VERIFY_SUCCESS),
        "third login verify success,$openType"
    )
}
