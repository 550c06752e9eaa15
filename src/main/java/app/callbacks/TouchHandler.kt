package app.callbacks

import android.view.MotionEvent

/**
 * Sees every touch event of a floating window before it is dispatched.
 */
fun interface TouchHandler {
    /**
     * Returns nothing, so the handler can only observe an event, never consume it.
     */
    fun handle(event: MotionEvent)
}
