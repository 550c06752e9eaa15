package keyboard

import android.content.Context
import app.callbacks.LayoutResolver

class StatusBarHeightImpl : LayoutResolver {
    override fun resolveLayoutId(context: Context): Int {
        return StatusBarUtils.getStatusBarHeight(context)
    }
}
