/*
 * Drives the account screens: each public method sends one request, mostly through the usercenter
 * ApiClient, and reports the outcome to an AccountView through an ApiCallback. Login, token login,
 * refresh, binding and third-party login log a start event before the request and a success or
 * failure event when it answers. Reset, register, code sending and invite activation log nothing.
 * The view is read again inside each callback, so a response that arrives while it is null is
 * dropped after any logging.
 */
package account

import accountlog.Analytics
import app.manager.DataManager
import app.net.ApiCallback
import app.net.ApiException
import app.presenter.PresenterBase
import app.usercenter.ApiClient
import org.greenrobot.eventbus.EventBus
import model.EventMessage
import org.json.JSONObject
import java.util.HashMap

class AccountPresenter(view: AccountView) : PresenterBase<AccountView>(view) {
    /**
     * Fetches the user info again, ignoring the returned JSON: only success or failure reaches the
     * view, and a failure arrives as onError with the server message.
     */
    fun refreshAccount() {
        Analytics.logRefreshStart()
        ApiClient.getUserInfo(object : ApiCallback<JSONObject?> {
            override fun onFailed(error: ApiException) {
                Analytics.logRefreshFailed(error.errorMsg)
                val view = this@AccountPresenter.view
                if (view != null) {
                    view.onError(error.errorMsg)
                }
            }

            override fun onSuccess(result: JSONObject?) {
                Analytics.logRefreshSuccess()
                val view = this@AccountPresenter.view
                if (view != null) {
                    view.onSuccess()
                }
            }
        })
    }

    /**
     * A failed token goes to onTokenError instead of onError, so the view can tell a rejected
     * token apart from other errors; success uses the same plain onSuccess.
     */
    fun loginWithToken(authToken: String) {
        Analytics.logTokenLoginStart()
        ApiClient.verifyToken(authToken, object : ApiCallback<JSONObject?> {
            override fun onFailed(error: ApiException) {
                Analytics.logTokenLoginFailed(error.errorMsg)
                val view = this@AccountPresenter.view
                if (view != null) {
                    view.onTokenError(error.errorMsg)
                }
            }

            override fun onSuccess(result: JSONObject?) {
                Analytics.logTokenLoginSuccess()
                val view = this@AccountPresenter.view
                if (view != null) {
                    view.onSuccess()
                }
            }
        })
    }

    /**
     * 重置密码
     */
    fun resetPassword(email: String, verifyNumber: String, newPassword: String) {
        // No analytics events are logged for this flow, unlike login; the outcome goes straight to
        // onError or onSuccess.
        ApiClient.resetPassword(email, verifyNumber, newPassword, object : ApiCallback<JSONObject?> {
            override fun onFailed(error: ApiException) {
                val view = this@AccountPresenter.view
                if (view != null) {
                    view.onError(error.errorMsg)
                }
            }

            override fun onSuccess(result: JSONObject?) {
                val view = this@AccountPresenter.view
                if (view != null) {
                    view.onSuccess()
                }
            }
        })
    }

    fun activateInviteCode(code: String) {
        // The body carries two parameters: the code under activeCode and the current user's uid.
        val params: MutableMap<String, Any> = HashMap()
        params["activeCode"] = code
        val userData = DataManager.userData
        // With no user data the request still goes out, and the uid is sent as an empty string.
        val uid = userData?.uid ?: ""
        params["uid"] =uid
        // This request goes straight through app.net.ApiClient instead of the usercenter ApiClient.
        app.net.ApiClient.request("/v1/auth/activePlayer", params, object: ApiCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                view?.onSuccess()
            }

            // Failure is not passed to the view but posted on the default EventBus as an
            // action.active_invite_code message with the error text, so only subscribers on that
            // bus learn of it.
            override fun onFailed(error: ApiException) {
                EventBus.getDefault().post(EventMessage("action.active_invite_code", error.errorMsg))
            }

        })
    }

    /**
     * 发送验证码
     */
    fun sendVerifyCode(email: String, type: Int) {
        // Both outcomes pass the email and type back to the view, so it can match the answer to
        // the request it made.
        ApiClient.sendVerifyCode(email, type, object : ApiCallback<JSONObject?> {
            override fun onFailed(error: ApiException) {
                val view = this@AccountPresenter.view
                if (view != null) {
                    view.onCodeSendError(email, type, error.errorMsg)
                }
            }

            override fun onSuccess(result: JSONObject?) {
                val view = this@AccountPresenter.view
                if (view != null) {
                    view.onCodeSent(email, type)
                }
            }
        })
    }

    fun login(account: String, password: String) {
        Analytics.logLoginStart()
        ApiClient.login(account, password, object : ApiCallback<JSONObject?> {
            override fun onFailed(error: ApiException) {
                Analytics.logLoginFailed(error.errorMsg)
                val view = this@AccountPresenter.view
                if (view != null) {
                    view.onError(error.errorMsg)
                }
            }

            override fun onSuccess(result: JSONObject?) {
                Analytics.logLoginSuccess()
                val view = this@AccountPresenter.view
                if (view != null) {
                    view.onSuccess()
                }
            }
        })
    }

    fun register(email: String, code: String, password: String) {
        ApiClient.register(email, code, password, object : ApiCallback<JSONObject?> {
            override fun onFailed(error: ApiException) {
                val view = this@AccountPresenter.view
                if (view != null) {
                    view.onError(error.errorMsg)
                }
            }

            override fun onSuccess(result: JSONObject?) {
                val view = this@AccountPresenter.view
                if (view != null) {
                    view.onSuccess()
                }
            }
        })
    }

    /**
     * verifyCode and accountName may be null; BindCallback writes accountName to preferences only
     * after a successful bind, and only when it is non-empty.
     */
    fun bindEmail(
        email: String,
        password: String,
        verifyCode: String?,
        accountName: String?
    ) {
        Analytics.logBindStart()
        ApiClient.bindEmail(email, password, verifyCode, BindCallback(accountName, this))
    }

    /**
     * xId may be null; OpenLoginCallback keeps openType so that both the success and the failure
     * events are tagged with the provider.
     */
    fun loginWithThirdParty(openType: String, userOpenId: String, xId: String?, accessToken: String, appToken: String) {
        Analytics.logThirdLoginStart(openType)
        ApiClient.loginWithThirdParty(openType, userOpenId, xId, accessToken, appToken, OpenLoginCallback(openType, this))
    }

    companion object {
        /**
         * Returns the view as it is at call time, so the standalone callback classes see the
         * current view when the response arrives, not one captured when the request began.
         */
        fun getView(presenter: AccountPresenter): AccountView? {
            return presenter.view
        }
    }
}
