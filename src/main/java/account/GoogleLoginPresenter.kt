package account

import app.net.ApiCallback
import app.net.ApiException
import app.presenter.PresenterBase
import app.usercenter.ApiClient
import org.json.JSONObject

/**
 * Server login for the Google screen: a saved token first, else the Google id token and server
 * auth code. A refused saved token asks the view to run Google sign-in again.
 */
class GoogleLoginPresenter(view: GoogleLoginView) : PresenterBase<GoogleLoginPresenter.GoogleLoginView>(view) {

    interface GoogleLoginView {
        fun onLoginSuccess()
        fun onLoginFailed(msg: String)
        fun onLoginCancelled()
        fun onRetryLogin(msg: String)
    }

    /**
     * Tries a saved token; this needs no Google sign-in as long as the server accepts the token.
     */
    fun loginWithToken(token: String) {
        ApiClient.verifyToken(token, object : ApiCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                view?.onLoginSuccess()
            }

            // A refused token is not a final failure. onRetryLogin lets the view run Google
            // sign-in again.
            override fun onFailed(error: ApiException) {
                view?.onRetryLogin(error.errorMsg)
            }
        })
    }

    fun loginWithGoogle(openType: String?, token: String?, code: String?) {
        // The default openType "8" is the Google type. The id token goes as access_token and the
        // auth code as appToken, with no open id.
        ApiClient.loginWithThirdParty(openType ?: "8", "", null, token ?: "", code ?: "", object : ApiCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                view?.onLoginSuccess()
            }

            override fun onFailed(error: ApiException) {
                view?.onLoginFailed(error.errorMsg)
            }
        })
    }
}
