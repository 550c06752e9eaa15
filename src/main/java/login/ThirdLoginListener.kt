package login

/**
 * Result listener of a third-party login (QooApp, TikTok). The open type comes last on success
 * and first on failure or cancel.
 */
interface ThirdLoginListener {
    fun onLoginSuccess(userOpenId: String, name: String, accessToken: String, appToken: String, openType: String)
    fun onLoginFailed(openType: String, msg: String?)
    fun onLoginCancel(openType: String)
    /**
     * Carries no open type, so logout is not tied to a provider.
     */
    fun onLogoutSuccess()
}
