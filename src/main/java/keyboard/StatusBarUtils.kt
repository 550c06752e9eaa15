package keyboard

import android.content.Context

object StatusBarUtils {
    /**
     * The system status bar height in pixels, 0 when the system does not define it.
     */
    fun getStatusBarHeight(context: Context): Int {
        // Looked up by name in the framework package; 0 means not found.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
