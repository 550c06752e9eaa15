package app.usercenter

/**
 * Host of the two bind-email pages; scene 2 marks a bind code.
 */
interface BindEmailListener {
    fun goBack()
    /**
     * Sends a code and moves to the code page; onSendCode resends without changing the page.
     */
    fun onEmailSubmitted(email: String, scene: Int)
    fun onClose()
    fun onBindSubmit(email: String, code: String, password: String)
    fun onSendCode(email: String, scene: Int)
}
