/*
 * Offers two requests, loading user info and verifying a token, and maps each result onto its own
 * TokenView callback. The JSON payload is ignored and nothing is logged. When the view is null,
 * the answer is dropped.
 */
package account

import app.net.ApiCallback
import app.net.ApiException
import app.presenter.PresenterBase
import app.usercenter.ApiClient
import org.json.JSONObject

class TokenPresenter(view: TokenView) : PresenterBase<TokenView>(view) {
    fun loadUserInfo() {
        ApiClient.getUserInfo(object : ApiCallback<JSONObject?> {
            override fun onFailed(error: ApiException) {
                view?.onLoadFailed(error.errorMsg)
            }

            override fun onSuccess(result: JSONObject?) {
                view?.onLoadSuccess()
            }
        })
    }

    fun verifyToken(token: String) {
        ApiClient.verifyToken(token, object : ApiCallback<JSONObject?> {
            override fun onFailed(error: ApiException) {
                view?.onVerifyFailed(error.errorMsg)
            }

            override fun onSuccess(result: JSONObject?) {
                view?.onVerified()
            }
        })
    }
}
