/*
 * Runs the given no-argument callback at once, on the caller's thread.
 */
package prefs

object CallbackInvoker {
    fun runCallback(callback: () -> Unit) {
        callback()
    }
}
