/*
 * Routes login and logout through the QooApp open SDK. The SDK is initialized on the first call,
 * and the requested action then continues from the init callback. Both entry points first check by
 * reflection that the SDK class can be loaded, and return without notifying anyone if it cannot.
 * The object holds the shared state: a weakly held listener, replaced on every call, and an
 * initialized flag that either init callback sets. Login replies are parsed from the SDK's JSON
 * and reported to whichever listener is current, while logout failures are only logged.
 */
package login

import android.app.Activity
import android.util.Log
import com.qooapp.opensdk.QooAppOpenSDK
import com.qooapp.opensdk.common.QooAppCallback
import java.lang.ref.WeakReference
import org.json.JSONObject

object QooLoginManager {
    /**
     * Held weakly, so the object does not keep the listener reachable. Once it is collected, each
     * callback's ?.get()? silently drops the result.
     */
    private var listenerRef: WeakReference<ThirdLoginListener>? = null
    private var initialized = false
    private var resultPending = false

    fun login(activity: Activity, listener: ThirdLoginListener) {
        listenerRef = WeakReference(listener)
        // The QooApp SDK may be missing at runtime
        try {
            // If the class cannot be loaded, forName throws and the method returns early, so the
            // listener receives no callback at all.
            Class.forName("com.qooapp.opensdk.QooAppOpenSDK")
        } catch (e: Exception) {
            Log.w("QGQooLoginManager", "ex ${e.message}")
            return
        }
        // The SDK is initialized at most once per process. Until then, the login call is deferred
        // to InitLoginCallback.onSuccess.
        if (initialized) {
            QooAppOpenSDK.getInstance().login(QooLoginCallback(), activity)
        } else {
            QooAppOpenSDK.initialize(InitLoginCallback(activity), activity)
        }
    }

    fun logout(context: Activity, listener: ThirdLoginListener) {
        listenerRef = WeakReference(listener)
        resultPending = false
        try {
            Class.forName("com.qooapp.opensdk.QooAppOpenSDK")
        } catch (e: Exception) {
            Log.w("QGQooLoginManager", "ex ${e.message}")
            return
        }
        if (initialized) {
            QooAppOpenSDK.getInstance().logout(QooLogoutCallback(), context)
        } else {
            QooAppOpenSDK.initialize(InitLogoutCallback(context), context)
        }
    }

    /**
     * An init failure during login is reported as a login failure, with the same "24" code as the
     * other failures.
     */
    private class InitLoginCallback(private val activity: Activity) : QooAppCallback {
        override fun onError(error: String) {
            Log.d("QGQooLoginManager", "onError $error")
            listenerRef?.get()?.onLoginFailed("24", error)
        }

        override fun onSuccess(response: String) {
            Log.d("QGQooLoginManager", "init onSuccess")
            initialized = true
            QooAppOpenSDK.getInstance().login(QooLoginCallback(), activity)
        }
    }

    /**
     * During logout an init failure is only logged, and the listener is not notified.
     */
    private class InitLogoutCallback(private val activity: Activity) : QooAppCallback {
        override fun onError(error: String) {
            Log.d("QGQooLoginManager", "onError $error")
            Log.d("QGQooLoginManager", "logout error $error")
        }

        override fun onSuccess(response: String) {
            Log.d("QGQooLoginManager", "init onSuccess")
            initialized = true
            QooAppOpenSDK.getInstance().logout(QooLogoutCallback(), activity)
        }
    }

    private class QooLoginCallback : QooAppCallback {
        override fun onSuccess(response: String) {
            Log.d("QGQooLoginManager", response)
            resultPending = true
            try {
                // optJSONObject returns null when "data" is absent or not an object, which leads
                // to the "data is null" failure. getString throws when name or user_id is missing,
                // and the catch below reports that. For example,
                // {"data":{"name":"a","user_id":"7"}} gives
                // onLoginSuccess("7","a","null","","24").
                val data = JSONObject(response).optJSONObject("data")
                if (data != null) {
                    val name = data.getString("name")
                    val userId = data.getString("user_id")
                    listenerRef?.get()?.onLoginSuccess(userId, name, "null", "", "24")
                } else {
                    listenerRef?.get()?.onLoginFailed("24", "data is null")
                }
            } catch (e: Exception) {
                listenerRef?.get()?.onLoginFailed("24", e.message)
            }
        }

        override fun onError(error: String) {
            Log.w("QGQooLoginManager", error)
            listenerRef?.get()?.onLoginFailed("24", error)
        }
    }

    private class QooLogoutCallback : QooAppCallback {
        /**
         * These parameters are nullable, unlike those of the other callbacks.
         */
        override fun onSuccess(response: String?) {
            Log.d("QGQooLoginManager", "qooAppLogout onSuccess")
            listenerRef?.get()?.onLogoutSuccess()
        }

        override fun onError(error: String?) {
            Log.w("QGQooLoginManager", "qooAppLogout error $error")
        }
    }
}
