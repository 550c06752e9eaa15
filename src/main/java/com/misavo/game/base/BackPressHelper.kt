package com.misavo.game.base

import android.app.Activity
import androidx.fragment.app.FragmentActivity

object BackPressHelper {
    /**
     * Offers the back press to the visible fragments, topmost first, that implement BackPressHandler
     * (whose onBackPressed() handles back). True when one of them handled it.
     */
    fun handleBackPressed(activity: Activity): Boolean {
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments ?: return false
        for (fragment in fragments.asReversed()) {
            if (fragment is BackPressHandler && fragment.isVisible && fragment.onBackPressed()) {
                return true
            }
        }
        return false
    }
}
