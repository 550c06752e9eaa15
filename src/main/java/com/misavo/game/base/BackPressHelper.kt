package com.misavo.game.base

import android.app.Activity
import androidx.fragment.app.FragmentActivity

object BackPressHelper {
    /**
     * Offers the back press to the visible fragments, topmost first, that implement LazyLoadable
     * (whose isLazyLoad() handles back). True when one of them handled it.
     */
    fun handleBackPressed(activity: Activity): Boolean {
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments ?: return false
        for (fragment in fragments.asReversed()) {
            if (fragment is LazyLoadable && fragment.isVisible && fragment.isLazyLoad()) {
                return true
            }
        }
        return false
    }
}
