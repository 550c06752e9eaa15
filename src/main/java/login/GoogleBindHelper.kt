/*
 * Wraps Google Sign-In. setup must run before login, because it stores the callback and builds the
 * client. Without it, login calls onFailure on a callback that is itself still unset, so nothing
 * is reported. login starts the sign-in screen under request 9001. The host must forward its
 * onActivityResult here; that method ignores other request codes and reports success, cancel or
 * failure. The id of the last signed-in account is kept in a companion field that all instances
 * share.
 */
package login

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException

/**
 * Google sign-in ("8"): onSuccess gets (openType, id token, server auth code, display name,
 * e-mail); onCheckResult gets the Google account id as buid. The server client id is the
 * google-services string "default_web_client_id" when the app has it.
 */
class GoogleBindHelper {
    private var client: GoogleSignInClient? = null
    private var callback: LoginCallback? = null

    fun setup(activity: Activity, callback: LoginCallback) {
        this.callback = callback
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
        val clientIdRes = activity.resources.getIdentifier("default_web_client_id", "string", activity.packageName)
        // An id token and a server auth code are requested only when the app defines that string;
        // otherwise only the default sign-in with e-mail is requested.
        if (clientIdRes != 0) {
            val clientId = activity.getString(clientIdRes)
            builder.requestIdToken(clientId).requestServerAuthCode(clientId)
        }
        client = GoogleSignIn.getClient(activity, builder.build())
    }

    fun login(activity: Activity) {
        val signInClient = client
        if (signInClient == null) {
            callback?.onFailure(OPEN_TYPE, "google sign-in not set up")
            return
        }
        activity.startActivityForResult(signInClient.signInIntent, REQUEST_CODE)
    }

    /**
     * Only signs the client out; the stored uid keeps its value.
     */
    fun disconnect() {
        client?.signOut()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        try {
            // getResult throws ApiException when sign-in did not succeed. SIGN_IN_CANCELLED
            // becomes onCancel, and any other status becomes onFailure with the status code in the
            // message.
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            // uid is stored before the callbacks run, so they can already read it through getUid.
            // It becomes "" when the account has no id.
            uid = account.id ?: ""
            callback?.onSuccess(OPEN_TYPE, account.idToken, account.serverAuthCode, account.displayName, account.email)
            callback?.onCheckResult(account.id, account.email, account.idToken, account.displayName, OPEN_TYPE)
        } catch (e: ApiException) {
            if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                callback?.onCancel(OPEN_TYPE)
            } else {
                callback?.onFailure(OPEN_TYPE, "google sign-in failed: ${e.statusCode}")
            }
        }
    }

    companion object {
        private const val OPEN_TYPE = "8"
        private const val REQUEST_CODE = 9001

        private var uid = ""

        /** Id of the Google account last signed in through this helper. */
        @JvmStatic
        fun getUid(): String = uid
    }
}
