/*
 * Satisfies StatusBarHeightProvider by returning StatusBarUtils.getStatusBarHeight for the given
 * context.
 */
package keyboard

import android.content.Context
import app.callbacks.StatusBarHeightProvider

class StatusBarHeightImpl : StatusBarHeightProvider {
    override fun getStatusBarHeight(context: Context): Int {
        return StatusBarUtils.getStatusBarHeight(context)
    }
}
