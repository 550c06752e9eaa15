package app.usercenter

/**
 * Host of the invite-code page.
 */
interface InviteCodeListener {
    fun submitCode(code: String)
    fun back()
}
