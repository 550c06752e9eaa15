/*
 * Screen callbacks through which AccountPresenter reports each request's outcome.
 */
package account

interface AccountView {
    fun onSuccess()
    fun onError(msg: String?)
    fun onCodeSent(email: String, type: Int)
    fun onTokenError(msg: String)
    fun onCodeSendError(email: String, type: Int, msg: String)
}
