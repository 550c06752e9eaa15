package app.usercenter

import android.util.Log
import app.manager.DataManager
import app.net.ApiCallback
import app.net.ApiException
import com.misavo.game.SDKImpl
import org.json.JSONObject
import verifycode.VerifyCodeApi
import com.jallatro.game.MD5Util

/**
 * The SDK's account calls on the server, over app.net.ApiClient. Passwords go out as MD5 text.
 * A login-type answer (login, register, third-party login, token verify) is stored through
 * DataManager.parseLoginData before the caller is told, so the caller's success only has to read
 * DataManager.
 */
object ApiClient {
    private const val TAG = "QGApiClient"

    /**
     * Loads the init data when it is not loaded yet (SDKImpl.init normally has by the time a screen
     * opens); once it has succeeded, calls return at once. The data is read by SDKImpl.init's own
     * reader.
     */
    fun requestConfig() {
        // Until the data is ready, every call sends its own request.
        if (DataManager.isReady) return
        app.net.ApiClient.request("/v1/system/init", null, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // An answer without a data object changes nothing.
                val data = result.optJSONObject("data") ?: return
                SDKImpl.getInstance().readInitData(data)
            }

            override fun onFailed(error: ApiException) {
                // A failure is only logged. No one is told, so a retry means calling this again.
                Log.w(TAG, "requestConfig $error")
            }
        })
    }

    /** Refreshes the user centre data and the bind info of the logged-in user. */
    fun getUserInfo(callback: ApiCallback<JSONObject>) {
        app.net.ApiClient.request("/v1/auth/userInfo", null, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                val data = result.optJSONObject("data")
                // The data is stored before the caller hears back. Without data, the stored values
                // stay and success is still reported.
                if (data != null) {
                    DataManager.parseUserCenterData(data.toString())
                    // A missing bindInfo is passed as an empty string.
                    DataManager.parseBindData(data.optString("bindInfo"))
                }
                callback.onSuccess(result)
            }

            override fun onFailed(error: ApiException) {
                callback.onFailed(error)
            }
        })
    }

    /** Logs in with a stored token; the login type recorded is the account's own openType. */
    fun verifyToken(token: String, callback: ApiCallback<JSONObject>) {
        val params = HashMap<String, Any>()
        params["token"] = token
        // With a null openType, the type recorded comes from the answer's userData.openType.
        app.net.ApiClient.request("/v1/auth/verifyToken", params, loginCallback(null, callback))
    }

    fun resetPassword(email: String, code: String, newPassword: String, callback: ApiCallback<JSONObject>) {
        val params = HashMap<String, Any>()
        params["email"] = email
        params["code"] = code
        // Only the new password is hashed; the email code is sent as is.
        params["newPassword"] = MD5Util.md5(newPassword)
        // Not a login: nothing is stored, and the answer goes straight to the caller.
        app.net.ApiClient.request("/v1/user/findPassByEmail", params, callback)
    }

    fun sendVerifyCode(email: String, type: Int, callback: ApiCallback<JSONObject>) {
        VerifyCodeApi.sendCode(email, type, callback)
    }

    fun login(account: String, password: String, callback: ApiCallback<JSONObject>) {
        val params = HashMap<String, Any>()
        params["username"] = account
        params["password"] = MD5Util.md5(password)
        // Login by name records type "13", as registration does.
        app.net.ApiClient.request("/v1/user/loginByName", params, loginCallback("13", callback))
    }

    fun register(email: String, code: String, password: String, callback: ApiCallback<JSONObject>) {
        val params = HashMap<String, Any>()
        params["email"] = email
        params["code"] = code
        params["password"] = MD5Util.md5(password)
        app.net.ApiClient.request("/v1/user/register", params, loginCallback("13", callback))
    }

    /** Binds the e-mail to the logged-in account; the answered bind info replaces the stored one. */
    fun bindEmail(email: String, password: String, verifyCode: String?, callback: ApiCallback<JSONObject>) {
        val params = HashMap<String, Any>()
        params["email"] = email
        params["password"] = MD5Util.md5(password)
        // A null code is sent as an empty string.
        params["code"] = verifyCode ?: ""
        app.net.ApiClient.request("/v1/user/bindEmail", params, bindCallback(callback))
    }

    /** Same wire form as LoginPresenter.loginByOtherSdk: "21" sends appToken as mac_key, "27" as code_verifier. */
    fun loginWithThirdParty(
        openType: String, userOpenId: String, xId: String?, accessToken: String, appToken: String,
        callback: ApiCallback<JSONObject>
    ) {
        val params = HashMap<String, Any>()
        params["openType"] = openType
        params["userOpenId"] = userOpenId
        params["otherAccountName"] = xId ?: ""
        params["access_token"] = accessToken
        params["appToken"] = appToken
        // For these two types appToken carries another field and the appToken param is sent empty.
        if (openType == "21") {
            params["mac_key"] = appToken
            params["appToken"] = ""
        } else if (openType == "27") {
            params["code_verifier"] = appToken
            params["appToken"] = ""
        }
        app.net.ApiClient.request("/v1/user/userLoginByOtherSdk", params, loginCallback(openType, callback))
    }

    /** Changes the password of the logged-in account. */
    fun changePassword(oldPassword: String, newPassword: String, callback: ApiCallback<JSONObject>) {
        val params = HashMap<String, Any>()
        params["oldPassword"] = MD5Util.md5(oldPassword)
        params["newPassword"] = MD5Util.md5(newPassword)
        // Nothing in DataManager changes; the caller only hears whether the server accepted.
        app.net.ApiClient.request("/v1/user/changePassword", params, callback)
    }

    /** Deletes the logged-in account: type 1 at once, type 2 as a request taken later. */
    fun trashAccount(type: Int, callback: ApiCallback<JSONObject>) {
        val params = HashMap<String, Any>()
        // 1 deletes at once; 2 sends a request.
        params["type"] = type
        app.net.ApiClient.request("/v1/user/cUserTrash", params, callback)
    }

    /** Binds a third-party account to the logged-in one; the answered bind info replaces the stored one. */
    fun bindThirdParty(openType: String, userOpenId: String, accessToken: String, appToken: String, callback: ApiCallback<JSONObject>) {
        val params = HashMap<String, Any>()
        params["openType"] = openType
        params["userOpenId"] = userOpenId
        params["access_token"] = accessToken
        params["appToken"] = appToken
        app.net.ApiClient.request("/v1/user/bindOtherSdk", params, bindCallback(callback))
    }

    /** Unbinds a third-party account from the logged-in one; the answered bind info replaces the stored one. */
    fun unbindThirdParty(openType: String, callback: ApiCallback<JSONObject>) {
        val params = HashMap<String, Any>()
        params["openType"] = openType
        app.net.ApiClient.request("/v1/user/unbindOtherSdk", params, bindCallback(callback))
    }

    private fun bindCallback(callback: ApiCallback<JSONObject>) = object : ApiCallback<JSONObject> {
        override fun onSuccess(result: JSONObject) {
            // A missing data field is passed as an empty string.
            DataManager.parseBindData(result.optString("data"))
            callback.onSuccess(result)
        }

        override fun onFailed(error: ApiException) {
            callback.onFailed(error)
        }
    }

    /** Stores the login data of a successful answer, then passes the answer on; an answer without it fails. */
    private fun loginCallback(openType: String?, callback: ApiCallback<JSONObject>) = object : ApiCallback<JSONObject> {
        override fun onSuccess(result: JSONObject) {
            // An explicit openType wins over the answer's. For example, verifyToken with
            // userData.openType "8" records 8.
            val type = openType
                ?: result.optJSONObject("data")?.optJSONObject("userData")?.optString("openType")
            // A missing or non-numeric type is recorded as 13.
            if (DataManager.parseLoginData(result.optString("data"), type?.toIntOrNull() ?: 13)) callback.onSuccess(result)
            else callback.onFailed(ApiException(-1, "no login data"))
        }

        override fun onFailed(error: ApiException) {
            callback.onFailed(error)
        }
    }
}
