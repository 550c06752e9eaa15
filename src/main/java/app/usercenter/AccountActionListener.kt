package app.usercenter

/**
 * What a login page asks of its host.
 */
interface AccountActionListener {
    fun showForgotPassword()
    fun showRegister()
    fun loginByEmail(email: String, password: String)
    /**
     * A guest login needs nothing from the page.
     */
    fun loginAsGuest()
}
