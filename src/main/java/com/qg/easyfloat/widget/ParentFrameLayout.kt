/*
 * Root container for a floating window. It reports touches, back presses, its first layout and its
 * detach to the callbacks in FloatConfig and the two listener fields. Every touch goes to
 * touchListener from both the intercept hook and the touch hook. When isTouchConsumed is true, the
 * view claims all touches and its children get none.
 */
package com.qg.easyfloat.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import app.callbacks.TouchHandler
import floatconfig.FloatConfig
import keyboard.KeyboardUtils

class ParentFrameLayout constructor(
        context: Context, private val config: FloatConfig, attrs: AttributeSet? = null, defStyle: Int = 0
        ) : FrameLayout(context, attrs, defStyle) {

    interface LayoutListener {
        fun onLayoutFinished()
    }

    var touchListener: TouchHandler? = null
    var layoutListener: LayoutListener? = null

    private var hasLayouted = false

    /**
     * Only a back key-down with isBackDismiss set locks focus for config.tag; the event still
     * passes on to the superclass.
     */
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        if (config.isBackDismiss && event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK)
            KeyboardUtils.lockWindowFocus(config.tag)
        return super.dispatchKeyEventPreIme(event)
    }

    /**
     * Detaching from the window counts as dismissal: the dismiss callback runs first, then the
     * exit action.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        config.dismissCallback?.onDismiss()
        config.exitConfig?.action?.callback?.invoke()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        event?.let { touchListener?.handle(it) }
        return config.isTouchConsumed || super.onInterceptTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Guards so that onLayoutFinished fires once per instance, on the first layout pass only.
        if (hasLayouted) return
        hasLayouted = true
        layoutListener?.onLayoutFinished()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let { touchListener?.handle(it) }
        return config.isTouchConsumed || super.onTouchEvent(event)
    }

}
