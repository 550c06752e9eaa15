package app.usercenter

/**
 * Host of the register page; purpose 1 marks a registration code. code is null when no mail
 * verification is asked for.
 */
interface RegisterListener {
    fun sendEmailCode(email: String, purpose: Int)
    fun register(email: String, password: String, code: String?, inviteCode: String)
}
