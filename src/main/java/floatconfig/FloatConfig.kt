package floatconfig

/**
 * Settings of one floating window, read by its ParentFrameLayout.
 */
class FloatConfig(
    /** Window id, as looked up in WindowRegistry. */
    var tag: String? = null,
    /** The window gives up focus when back is pressed (it holds an input field). */
    var isBackDismiss: Boolean = false,
    /** The window's root takes every touch instead of its children (while dragging). */
    var isTouchConsumed: Boolean = false,
    var dismissCallback: DismissCallback? = null,
    var exitConfig: ExitConfig? = null
) {
    /**
     * A fun interface, so a Kotlin lambda can be passed as the callback.
     */
    fun interface DismissCallback {
        fun onDismiss()
    }

    /**
     * exitConfig, action and callback are each nullable, so callers must check every level.
     */
    class ExitConfig(var action: ExitAction? = null)

    class ExitAction(var callback: (() -> Unit)? = null)
}
