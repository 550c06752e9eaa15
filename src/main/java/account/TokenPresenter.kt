package account

import app.net.ApiCallback
import app.net.ApiException
import app.presenter.PresenterBase
import app.usercenter.ApiClient
import org.json.JSONObject

/**
 * Presenter that checks a token and loads the user profile, reporting each result to its view.
 */
class TokenPresenter(view: TokenView) : PresenterBase<TokenView>(view) {
    fun loadUserInfo() {
        ApiClient.getUserInfo(object : ApiCallback<JSONObject?> {
            override fun onFailed(error: ApiException) {
                // Load failures are delivered through onVerifyFailed, not onLoadFailed.
                view?.onVerifyFailed(error.errorMsg)
            }

            override fun onSuccess(result: JSONObject?) {
                view?.onLoadSuccess()
            }
        })
    }

    fun verifyToken(token: String) {
        ApiClient.verifyToken(token, object : ApiCallback<JSONObject?> {
            override fun onFailed(error: ApiException) {
                // Verify failures are delivered through onLoadFailed, not onVerifyFailed.
                view?.onLoadFailed(error.errorMsg)
            }

            override fun onSuccess(result: JSONObject?) {
                view?.onVerified()
            }
        })
    }
}
