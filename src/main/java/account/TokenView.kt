/*
 * Callbacks for TokenPresenter: one success and one failure per request.
 */
package account

interface TokenView {
    fun onVerified()
    fun onVerifyFailed(msg: String)
    fun onLoadSuccess()
    fun onLoadFailed(msg: String)
}
