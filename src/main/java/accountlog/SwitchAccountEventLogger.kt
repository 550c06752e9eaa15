/*
 * Reports each step of the account-switch flow twice: first as a debug line under the log tag
 * SwitchAccountEvent, then, when CallbackRegistry currently holds a switch-account listener, as
 * one onEvent call with a matching LoginEvent constant and a short message. The object keeps no
 * state, and every method looks the listener up again, so whatever is registered at call time
 * receives the event. When no listener is registered, nothing is queued. Failure reporters append
 * the caller's error text to a fixed prefix. The third-party auth reporters pick a Facebook or
 * Google event from the login type, and logSwitchFailed forwards its reason untouched.
 */
package accountlog

import android.util.Log
import app.manager.CallbackRegistry
import com.misavo.game.listener.SwitchAccountEventTraceListener

object SwitchAccountEventLogger {
    /**
     * Called when the switch button is pressed. As in every reporter here, a missing listener only
     * skips the callback, and the log line is still written.
     */
    fun logClickSwitch() {
        Log.d("SwitchAccountEvent", "click SwitchAccount")
        // Fetched on each call instead of being kept in a field, so a listener that is registered,
        // replaced or cleared later takes effect from the next report on.
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.CLICK_SWITCH, "click switch btn")
        }
    }

    /**
     * Paired with logLoginViewBack: this one reports that the login view was shown, and the other
     * reports the back press that leaves it.
     */
    fun logShowLoginView() {
        Log.d("SwitchAccountEvent", "switch ShowLoginView")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.SHOW_LOGIN_VIEW, "show login view")
        }
    }

    fun logLoginViewBack() {
        Log.d("SwitchAccountEvent", "switchLoginViewOnBack")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.CLICK_VIEW_BACK, "click back")
        }
    }

    fun logEmailLoginStart() {
        Log.d("SwitchAccountEvent", "switchEmailLoginStart")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.EMAIL_LOGIN_START, "email login start")
        }
    }

    /**
     * The error is joined with no space after the comma, so an error of "timeout" reaches the
     * listener as "email login failed,timeout". The logcat line does not include the error at all.
     */
    fun logEmailLoginFailed(error: String) {
        Log.d("SwitchAccountEvent", "switchEmailLoginFinishWithFail")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.EMAIL_LOGIN_END_WITH_FAILED, "email login failed," + error)
        }
    }

    fun logEmailLoginSuccess() {
        Log.d("SwitchAccountEvent", "switchEmailLoginFinishWithSuccess")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.EMAIL_LOGIN_END_WITH_SUCCESS, "email login success")
        }
    }

    /**
     * The Facebook reporters follow the email pattern of start, failure and success, and add a
     * cancel event. Google has the same four, while guest login has no cancel reporter.
     */
    fun logFacebookLoginStart() {
        Log.d("SwitchAccountEvent", "switchFbLoginStart")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_START, "facebook login start")
        }
    }

    fun logFacebookLoginFailed(error: String) {
        Log.d("SwitchAccountEvent", "switchFbLoginFinishWithFail")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_END_WITH_FAILED, "facebook login failed," + error)
        }
    }

    fun logFacebookLoginCancel() {
        Log.d("SwitchAccountEvent", "fbLoginFinishWithCancel")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_END_WITH_CANCEL, "facebook login cancel")
        }
    }

    fun logFacebookLoginSuccess() {
        Log.d("SwitchAccountEvent", "switchFbLoginFinishWithSuccess")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_END_WITH_SUCCESS, "facebook login success")
        }
    }

    fun logGoogleLoginStart() {
        Log.d("SwitchAccountEvent", "switchGoogleLoginStart")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_START, "google login start")
        }
    }

    /**
     * Uses the same message shape as the other failure reporters: a fixed prefix, a comma, then
     * the error text exactly as given.
     */
    fun logGoogleLoginFailed(error: String) {
        Log.d("SwitchAccountEvent", "switchGoogleLoginFinishWithFail")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_END_WITH_FAILED, "google login failed," + error)
        }
    }

    fun logGoogleLoginCancel() {
        Log.d("SwitchAccountEvent", "switchGoogleLoginFinishWithCancel")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_END_WITH_CANCEL, "google login cancel")
        }
    }

    fun logGoogleLoginSuccess() {
        Log.d("SwitchAccountEvent", "switchGoogleLoginFinishWithSuccess")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_END_WITH_SUCCESS, "google login success")
        }
    }

    fun logGuestLoginStart() {
        Log.d("SwitchAccountEvent", "switchGuestLoginStart")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GUEST_LOGIN_START, "guest login start")
        }
    }

    fun logGuestLoginFailed(error: String) {
        Log.d("SwitchAccountEvent", "switchGuestLoginFinishWithFail")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GUEST_LOGIN_END_WITH_FAILED, "guest login failed," + error)
        }
    }

    fun logGuestLoginSuccess() {
        Log.d("SwitchAccountEvent", "switchGuestLoginFinishWithSuccess")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GUEST_LOGIN_END_WITH_SUCCESS, "guest login success")
        }
    }

    /**
     * A password reset is reported as its own start, failure and success events, separate from the
     * events for each login method.
     */
    fun logResetPasswordStart() {
        Log.d("SwitchAccountEvent", "switch resetPasswordStart")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.RESET_PASSWORD_START, "reset password start")
        }
    }

    fun logResetPasswordFailed(error: String) {
        Log.d("SwitchAccountEvent", "switch resetPasswordFinishWithFail")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.RESET_PASSWORD_END_WITH_FAILED, "reset password failed," + error)
        }
    }

    fun logResetPasswordSuccess() {
        Log.d("SwitchAccountEvent", "switch resetPasswordFinishWithSuccess")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.RESET_PASSWORD_END_WITH_SUCCESS, "reset password success")
        }
    }

    // loginType "6" is the Facebook login; anything else is reported as Google.
    fun logThirdLoginAuthStart(loginType: String) {
        // Only the logcat line records the raw loginType. The listener's message is the same fixed
        // text for every type.
        Log.d("SwitchAccountEvent", "switchThreeLoginAuthStart:" + loginType)
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            // Starts as the Google event and is replaced only on an exact match. For example,
            // loginType "6" yields FACEBOOK_LOGIN_VERIFY_START, while "7" or any other string
            // yields GOOGLE_LOGIN_VERIFY_START.
            var event: SwitchAccountEventTraceListener.LoginEvent = SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_VERIFY_START
            // This is a plain content comparison that is sensitive to case and whitespace, so a
            // value such as " 6" with a leading space falls through to the Google event.
            if ("6" == loginType) {
                event = SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_VERIFY_START
            }
            listener.onEvent(event, "third login auth start")
        }
    }

    fun logThirdLoginAuthFailed(loginType: String, error: String) {
        Log.d("SwitchAccountEvent", "switch threeLoginAuthFinishWithFail:" + loginType)
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            // Makes the same Facebook-or-Google choice as logThirdLoginAuthStart, and the error
            // text is appended after a comma as in the other failure reporters.
            var event: SwitchAccountEventTraceListener.LoginEvent = SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_VERIFY_FAILED
            if ("6" == loginType) {
                event = SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_VERIFY_FAILED
            }
            listener.onEvent(event, "third login auth failed," + error)
        }
    }

    fun logThirdLoginAuthSuccess(loginType: String) {
        Log.d("SwitchAccountEvent", "switch threeLoginAuthFinishWithSuccess:" + loginType)
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            // Makes the same choice again. All three auth reporters have to keep the "6" test in
            // step, or the start, failure and success of one login would be reported under
            // different providers.
            var event: SwitchAccountEventTraceListener.LoginEvent = SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_VERIFY_SUCCESS
            if ("6" == loginType) {
                event = SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_VERIFY_SUCCESS
            }
            listener.onEvent(event, "third login auth success")
        }
    }

    /**
     * Unlike the other failure reporters, this passes the reason through as it is, with no prefix.
     * The reason may be null, in which case the listener receives a null message.
     */
    fun logSwitchFailed(reason: String?) {
        Log.d("SwitchAccountEvent", "switchLoginFinishWithFail")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.SWITCH_END_WITH_FAILED, reason)
        }
    }

    /**
     * Together with logSwitchFailed, these report the overall outcome of the switch rather than
     * the result of a single login method.
     */
    fun logSwitchCancel() {
        Log.d("SwitchAccountEvent", "switchLoginFinishWithCancel")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.SWITCH_END_WITH_CANCEL, "switch cancel")
        }
    }

    fun logSwitchSuccess() {
        Log.d("SwitchAccountEvent", "switchLoginFinishWithSuccess")
        val listener = CallbackRegistry.getSwitchAccountEventListener()
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.SWITCH_END_WITH_SUCCESS, "switch success")
        }
    }
}
