/*
 * Sends an account deletion to the server and tells the view whether it was accepted. The public
 * method called picks the type: 1 or 2.
 */
package account

import app.net.ApiCallback
import app.net.ApiException
import app.presenter.PresenterBase
import app.usercenter.ApiClient
import org.json.JSONObject

/**
 * Account deletion on the server: requestTrash deletes at once, requestTrashSecondary sends a
 * deletion request.
 */
class TrashAccountPresenter(view: TrashAccountView) : PresenterBase<TrashAccountPresenter.TrashAccountView>(view) {

    interface TrashAccountView {
        fun onTrashSuccess()
        fun onTrashFail(msg: String)
    }

    fun requestTrash() {
        trash(1)
    }

    fun requestTrashSecondary() {
        trash(2)
    }

    /**
     * The type reaches the server unchanged. On failure, the server's message goes to onTrashFail;
     * if the call never got an answer, the network or parse text goes there instead.
     */
    private fun trash(type: Int) {
        ApiClient.trashAccount(type, object : ApiCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                view?.onTrashSuccess()
            }

            override fun onFailed(error: ApiException) {
                view?.onTrashFail(error.errorMsg)
            }
        })
    }
}
