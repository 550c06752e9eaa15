package account

import app.net.ApiCallback
import app.net.ApiException
import app.presenter.PresenterBase
import app.usercenter.ApiClient
import org.json.JSONObject

/**
 * Server login for the Facebook screen: a saved token first, else the Facebook access token.
 * A refused saved token asks the view to run the Facebook flow again.
 */
class FacebookLoginPresenter(view: FacebookLoginView) : PresenterBase<FacebookLoginPresenter.FacebookLoginView>(view) {

    interface FacebookLoginView {
        fun onLoginSuccess()
        fun onLoginFailed(msg: String)
        fun onLoginCancelled()
        fun onRetryLogin(msg: String)
    }

    /**
     * Tries a saved token; this needs no Facebook sign-in as long as the server accepts the token.
     */
    fun loginWithToken(token: String) {
        ApiClient.verifyToken(token, object : ApiCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                view?.onLoginSuccess()
            }

            // A refused token is not a final failure. onRetryLogin lets the view start the
            // Facebook flow instead.
            override fun onFailed(error: ApiException) {
                view?.onRetryLogin(error.errorMsg)
            }
        })
    }

    fun loginWithFacebook(openType: String?, fbToken: String?, fbExpires: String?) {
        // The default openType "6" is the Facebook type. The access token goes as access_token and
        // the expiry as appToken, with no open id.
        ApiClient.loginWithThirdParty(openType ?: "6", "", null, fbToken ?: "", fbExpires ?: "", object : ApiCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                view?.onLoginSuccess()
            }

            override fun onFailed(error: ApiException) {
                view?.onLoginFailed(error.errorMsg)
            }
        })
    }
}
