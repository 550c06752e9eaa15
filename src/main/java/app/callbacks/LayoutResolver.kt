package app.callbacks

import android.content.Context

interface LayoutResolver {
    fun resolveLayoutId(context: Context): Int
}
