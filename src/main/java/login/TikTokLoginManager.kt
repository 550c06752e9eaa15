/*
 * Runs a TikTok OAuth authorization with PKCE. login builds an AuthRequest and hands off to the
 * TikTok app, and handleAuthResult reads the returned intent and reports the outcome to the
 * listener. The code verifier is stored in SharedPreferences between the two calls, so the value
 * sent with the request can be read back and passed on with the auth code. login sets redirectUri
 * and handleAuthResult reuses it, so login must run first on the same instance.
 */
package login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import com.misavo.game.SDKImpl
import com.tiktok.open.sdk.auth.AuthApi
import com.tiktok.open.sdk.auth.AuthRequest
import com.tiktok.open.sdk.auth.AuthResponse
import com.tiktok.open.sdk.auth.utils.PKCEUtils
import java.lang.ref.WeakReference
import prefs.AppUtils

class TikTokLoginManager(private var listener: ThirdLoginListener?) {

    private var contextRef: WeakReference<Context>? = null

    private var redirectUri: String = ""

    /**
     * Returns "" when nothing has been saved, and toString turns the nullable result into a
     * non-null String.
     */
    private fun getCodeVerifier(context: Context): String {
        val sharedPref: SharedPreferences = context.getSharedPreferences("TikTok_CODE_VERIFIER", Context.MODE_PRIVATE)
        return sharedPref.getString("TikTok_CODE_VERIFIER", "").toString()
    }

    /**
     * apply writes to disk asynchronously, but the in-memory value updates at once, so the
     * getCodeVerifier call in login sees the new verifier.
     */
    private fun saveCodeVerifier(context: Context) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("TikTok_CODE_VERIFIER", Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString("TikTok_CODE_VERIFIER", PKCEUtils.generateCodeVerifier())
            apply()
        }
    }


    fun login(authApi: AuthApi, activity: Activity) {
        redirectUri = "qglogin://" + activity.packageName
        Log.d("QGTikTokLoginManager", "redirectUri $redirectUri ")

        AppUtils.init(activity)

        // A fresh PKCE code verifier is stored before each authorization
        saveCodeVerifier(activity)
        val request = AuthRequest(
            AppUtils.getMetaData(activity, "TikTok_ClientKey"),
            "user.info.basic",
            redirectUri,
            getCodeVerifier(activity),
        )
        authApi.authorize(request, AuthApi.AuthMethod.TikTokApp)

    }


    fun handleAuthResult(authApi: AuthApi, intent: Intent?) {
        // If no response is parsed from the intent, nothing further happens and the listener is
        // not called.
        val authResponse: AuthResponse? = authApi.getAuthResponseFromIntent(intent, redirectUri)
        authResponse?.let {
            if (it.authCode.isNotEmpty()) {
                // When no context is held, the verifier is read through SDKImpl's context instead.
                // Both paths read the same preference file.
                val context: Context? = contextRef?.get()
                if (context == null) {
                    listener?.onLoginSuccess("null", "", it.authCode, getCodeVerifier(SDKImpl.getInstance().context), "27")
                } else {
                    listener?.onLoginSuccess("null", "", it.authCode, getCodeVerifier(context), "27")
                }
            } else {
                // Precedence: errorMsg first, then authErrorDescription, otherwise the raw codes.
                // For example, errorCode -2 with errorMsg "cancel" gives "errorMsg -2 cancel".
                val errorMsg = StringBuilder().also { sb ->
                    when {
                        it.errorMsg != null -> {
                            sb.append("errorMsg ").append(it.errorCode).append(" ").append(it.errorMsg)
                        }

                        it.authErrorDescription != null -> {
                            sb.append("authErrorDescription  ").append(it.authError).append(" ").append(it.authErrorDescription)
                        }

                        else -> {
                            sb.append("error_code_with_error  ").append(it.errorCode).append(" ").append(it.authError)
                        }
                    }
                }.toString()
                Log.d("QGTikTokLoginManager", errorMsg)
                // Error code -2 means the user cancelled the authorization
                if (-2 == it.errorCode) {
                    listener?.onLoginCancel("27")
                } else {
                    listener?.onLoginFailed("27", errorMsg)
                }
            }
        }
    }

    companion object

}
