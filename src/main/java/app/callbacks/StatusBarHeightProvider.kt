/*
 * Supplies the status bar height for a given context to code that needs it.
 */
package app.callbacks

import android.content.Context

interface StatusBarHeightProvider {
    fun getStatusBarHeight(context: Context): Int
}
