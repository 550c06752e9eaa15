/*
 * Shows the soft keyboard for an EditText that sits in a floating window looked up by id through
 * WindowRegistry. On touch down, the window's flags become FLAG_NOT_TOUCH_MODAL alone, which drops
 * FLAG_NOT_FOCUSABLE so the window can take focus. The keyboard is then requested 100 ms later on
 * the main looper. lockWindowFocus sets both flags again to make the window unfocusable.
 */
package keyboard

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import floatwindow.WindowRegistry

object KeyboardUtils {
    @JvmStatic
    fun showKeyboardWithWindow(editText: EditText, windowId: String?) {
        val window = WindowRegistry.findWindow(windowId)
        window?.let {
            // The assignment overwrites every other flag the window had, not just the focus flag.
            it.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            it.windowManager.updateViewLayout(it.contentView, it.layoutParams)
        }

        val handler = Handler(Looper.getMainLooper())
        // If windowId matches no window, the flag update is skipped but the keyboard is still
        // requested.
        handler.postDelayed({
            showSoftInput(editText)
        }, 100)
    }

    @JvmStatic
    fun lockWindowFocus(windowId: String?): Unit? {
        val window = WindowRegistry.findWindow(windowId)
        return window?.let {
            it.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            it.windowManager.updateViewLayout(it.contentView, it.layoutParams)
        }
    }

    private fun showSoftInput(editText: EditText) {
        val imm =
            editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(editText, 0)
    }

    private fun handleTouch(
        editText: EditText,
        windowId: String?,
        v: View,
        event: MotionEvent,
    ): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            showKeyboardWithWindow(editText, windowId)
        }
        // Returning false leaves the event unconsumed, so the EditText still runs its own touch
        // handling, such as placing the cursor.
        return false
    }

    fun attachTouchHandler(editText: EditText, windowId: String?) {
        editText.setOnTouchListener { v, event ->
            handleTouch(editText, windowId, v, event)
        }
    }
}
