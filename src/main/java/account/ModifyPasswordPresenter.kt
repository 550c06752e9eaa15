/*
 * Asks the server to replace the logged-in account's password and reports the result to the view.
 * When the view is null, the answer is dropped.
 */
package account

import app.net.ApiCallback
import app.net.ApiException
import app.presenter.PresenterBase
import app.usercenter.ApiClient
import org.json.JSONObject

/**
 * Changes the password of the logged-in account on the server.
 */
class ModifyPasswordPresenter(view: PasswordView) : PresenterBase<ModifyPasswordPresenter.PasswordView>(view) {

    interface PasswordView {
        fun showError(msg: String)
        fun onPasswordChanged()
    }

    /**
     * Both passwords are passed through as typed. The account client hashes each with MD5 before
     * the request goes out.
     */
    fun changePassword(oldPassword: String, newPassword: String) {
        ApiClient.changePassword(oldPassword, newPassword, object : ApiCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                view?.onPasswordChanged()
            }

            override fun onFailed(error: ApiException) {
                view?.showError(error.errorMsg)
            }
        })
    }
}
