/*
 * Runs login requests and reports their outcome to a LoginView. Guest registration, name login,
 * password reset and third-party SDK login each build a parameter map and send it with
 * ApiClient.request. Each logs its start, success or failure through SwitchAccountEventLogger. On
 * success, each stores the whole JSON response in loginResponse and then calls onLoginSuccess.
 * getLoginUid and cacheLoginData read only that stored response, so they see data only after one
 * of those requests has succeeded. Each later success replaces the stored response, and sending a
 * verification code never touches it.
 */
package login2

import accountlog.SwitchAccountEventLogger
import app.manager.DataManager
import app.net.ApiCallback
import app.net.ApiClient
import app.net.ApiException
import app.presenter.PresenterBase
import com.google.gson.Gson
import com.misavo.game.SDKImpl
import com.misavo.game.http.bean.LoginData
import org.json.JSONObject
import prefs.AgreementPrefs
import com.jallatro.game.MD5Util
import verifycode.VerifyCodeApi
import java.util.HashMap

class LoginPresenter(view: LoginPresenter.LoginView) : PresenterBase<LoginPresenter.LoginView>(view) {
    /**
     * Holds the raw response of the latest successful login-type request, and is null until one
     * arrives.
     */
    private var loginResponse: JSONObject? = null

    interface LoginView {
        fun onLoginSuccess()
        fun onFailure(msg: String)
        fun onVerifyCodeSent(email: String, scene: Int)
        fun onVerifyCodeFailed(email: String, scene: Int, msg: String)
    }

    fun registerVisitor() {
        SwitchAccountEventLogger.logGuestLoginStart()
        val params = HashMap<String, Any>()
        // prereg is added only when AgreementPrefs reports pre-registration; otherwise the key is
        // left out entirely, and the other requests follow the same rule.
        if (AgreementPrefs.isPreRegister(SDKImpl.getInstance().getContext())) {
            params["prereg"] = "1"
        }
        ApiClient.request(
            "/v1/user/registerVisitor", params,
            object : ApiCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    saveLoginResponse(result)
                    SwitchAccountEventLogger.logGuestLoginSuccess()
                    view?.onLoginSuccess()
                }

                override fun onFailed(error: ApiException) {
                    SwitchAccountEventLogger.logGuestLoginFailed(error.errorMsg)
                    view?.onFailure(error.errorMsg)
                }
            }
        )
    }

    /**
     * Every failure path yields an empty string. With no stored response, the inner block is
     * skipped. optString never returns null and gives an empty string for a missing data field,
     * which Gson turns into null. Malformed data throws into the empty catch.
     */
    fun getLoginUid(): String {
        var uid: String = ""
        loginResponse?.let {
            it.optString("data")?.let { data ->
                try {
                    val login = Gson().fromJson(data, LoginData::class.java)
                    uid = login?.userData?.uid ?: ""
                } catch (e: Exception) {
                }

            }
        }
        return uid
    }

    fun cacheLoginData() {
        loginResponse?.let {
            // Passes the data field, which may be an empty string, to DataManager.parseLoginData
            // with the fixed argument 13; nothing happens when no response is stored.
            it.optString("data")?.let { data ->
                DataManager.parseLoginData(data, 13)
            }
        }
    }

    fun loginByName(account: String, password: String) {
        SwitchAccountEventLogger.logEmailLoginStart()
        val params = HashMap<String, Any>()
        params["username"] = account
        params["password"] = MD5Util.md5(password)
        if (AgreementPrefs.isPreRegister(SDKImpl.getInstance().getContext())) {
            params["prereg"] = "1"
        }

        ApiClient.request(
            "/v1/user/loginByName", params,
            object : ApiCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    saveLoginResponse(result)
                    SwitchAccountEventLogger.logEmailLoginSuccess()
                    view?.onLoginSuccess()
                }

                override fun onFailed(error: ApiException) {
                    SwitchAccountEventLogger.logEmailLoginFailed(error.errorMsg)
                    view?.onFailure(error.errorMsg)
                }
            }
        )
    }

    fun resetPassword(email: String, verifyNumber: String, newPassword: String) {
        SwitchAccountEventLogger.logResetPasswordStart()
        val params = HashMap<String, Any>()
        params["email"] = email
        params["code"] = verifyNumber
        params["newPassword"] = MD5Util.md5(newPassword)

        ApiClient.request(
            "/v1/user/findPassByEmail", params,
            object : ApiCallback<JSONObject> {
                // Success is logged here before the response is saved, and the view then gets
                // onLoginSuccess, so a reset ends in the same state as a login.
                override fun onSuccess(result: JSONObject) {
                    SwitchAccountEventLogger.logResetPasswordSuccess()
                    saveLoginResponse(result)
                    view?.onLoginSuccess()
                }

                override fun onFailed(error: ApiException) {
                    SwitchAccountEventLogger.logResetPasswordFailed(error.errorMsg)
                    view?.onFailure(error.errorMsg)
                }
            }
        )
    }

    fun loginByOtherSdk(
        openType: String, userOpenId: String, otherAccountName: String?,
        accessToken: String, appToken: String,
    ) {
        SwitchAccountEventLogger.logThirdLoginAuthStart(openType)
        val params = HashMap<String, Any>()
        params["openType"] = openType
        params["userOpenId"] = userOpenId
        // A null account name is sent as an empty string, so the key is always present.
        params["otherAccountName"] = otherAccountName ?: ""
        params["access_token"] = accessToken
        params["appToken"] = appToken
        // For openType 21 the appToken argument goes out as mac_key, and for 27 as code_verifier,
        // with appToken emptied in both cases. For example, openType 27 with appToken x sends
        // code_verifier=x and appToken="", while any other openType sends x as appToken.
        if (openType == "21") {
            params["mac_key"] = appToken
            params["appToken"] = ""
        } else if (openType == "27") {
            params["code_verifier"] = appToken
            params["appToken"] = ""
        }

        if (AgreementPrefs.isPreRegister(SDKImpl.getInstance().getContext())) {
            params["prereg"] = "1"
        }
        ApiClient.request(
            "/v1/user/userLoginByOtherSdk", params,
            object : ApiCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    saveLoginResponse(result)
                    SwitchAccountEventLogger.logThirdLoginAuthSuccess(openType)
                    view?.onLoginSuccess()
                }

                override fun onFailed(error: ApiException) {
                    SwitchAccountEventLogger.logThirdLoginAuthFailed(openType, error.errorMsg)
                    view?.onFailure(error.errorMsg)
                }

            }
        )
    }

    // 发送验证码
    fun sendVerifyCode(email: String, scene: Int) {
        // Both callbacks pass back the same email and scene that came in.
        VerifyCodeApi.sendCode(email, scene, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                view?.onVerifyCodeSent(email, scene)
            }

            override fun onFailed(error: ApiException) {
                view?.onVerifyCodeFailed(email, scene, error.errorMsg)
            }
        })
    }

    fun saveLoginResponse(response: JSONObject?) {
        loginResponse = response
    }

}
