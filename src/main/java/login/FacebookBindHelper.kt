/*
 * Runs a Facebook login through LoginManager and turns its result into LoginCallback calls. login
 * registers the result handler on this helper's own CallbackManager and then starts the login. The
 * host activity must forward its onActivityResult to this helper, or the CallbackManager never
 * delivers the result.
 */
package login

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Facebook sign-in ("6"): onSuccess gets (openType, access token, expiry in seconds, user id,
 * e-mail); onCheckResult gets the user id as buid.
 */
class FacebookBindHelper {
    private val callbackManager = CallbackManager.Factory.create()
    private var callback: LoginCallback? = null

    fun setCallback(callback: LoginCallback) {
        this.callback = callback
    }

    fun login(activity: Activity) {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val accessToken = result.accessToken
                // The expiry Date is in milliseconds and is divided by 1000 into whole seconds, so
                // 5,000 ms becomes "5".
                val expires = (accessToken.expires.time / 1000).toString()
                // A success is reported twice: first as onSuccess with an empty e-mail, then as
                // onCheckResult with an empty account and nickname.
                callback?.onSuccess(OPEN_TYPE, accessToken.token, expires, accessToken.userId, "")
                callback?.onCheckResult(accessToken.userId, "", accessToken.token, "", OPEN_TYPE)
            }

            override fun onCancel() {
                callback?.onCancel(OPEN_TYPE)
            }

            override fun onError(error: FacebookException) {
                callback?.onFailure(OPEN_TYPE, error.message ?: "facebook login failed")
            }
        })
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val OPEN_TYPE = "6"
    }
}
