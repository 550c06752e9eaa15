package floatwindow

import android.view.View
import android.view.WindowManager

/**
 * A floating window: its content view, the window manager showing it and its layout params.
 */
class FloatWindow(
    val windowManager: WindowManager,
    val contentView: View,
    val layoutParams: WindowManager.LayoutParams
)
