package com.misavo.game.base;

import android.view.View;

/**
 * Wraps a click listener and drops clicks within 1500 ms of the last accepted one. lastClickTime
 * starts at 0, so the first click always goes through. It is set after the delegate returns, so
 * the window starts when the handler finishes.
 */
public class ThrottledClickListener implements View.OnClickListener {
    private final View.OnClickListener delegate;
    private long lastClickTime = 0;

    public ThrottledClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime >= 1500) {
            delegate.onClick(v);
            lastClickTime = System.currentTimeMillis();
        }
    }
}
