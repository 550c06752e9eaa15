package app.usercenter

/**
 * Host of the two reset-password pages; purpose 4 marks a reset code.
 */
interface AuthCallback {
    fun back()
    fun sendVerifyCode(account: String, purpose: Int)
    /**
     * The code is the one the reset-code request sent to this account.
     */
    fun resetPassword(account: String, code: String, password: String)
    fun onResetPasswordClose()
}
