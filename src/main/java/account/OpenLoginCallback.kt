/*
 * Reports the outcome of a third-party login. Each event is logged under the openType given at
 * construction. The view, read fresh through AccountPresenter.getView, then gets onError with the
 * message or onSuccess; a null view gets nothing.
 */
package account

import accountlog.Analytics
import app.net.ApiCallback
import app.net.ApiException
import org.json.JSONObject

internal class OpenLoginCallback(private val openType: String, private val presenter: AccountPresenter) : ApiCallback<JSONObject?> {
    override fun onFailed(error: ApiException) {
        Analytics.logThirdLoginFailed(openType, error.errorMsg)
        val view = AccountPresenter.getView(presenter)
        if (view != null) {
            view.onError(error.errorMsg)
        }
    }

    override fun onSuccess(result: JSONObject?) {
        Analytics.logThirdLoginSuccess(openType)
        val view = AccountPresenter.getView(presenter)
        if (view != null) {
            view.onSuccess()
        }
    }
}
