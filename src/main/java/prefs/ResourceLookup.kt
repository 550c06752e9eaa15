package prefs

import android.content.Context

/**
 * Argument order differs from Resources.getIdentifier: the type comes before the name here.
 */
object ResourceLookup {
    /**
     * The id of the app resource name of type defType ("drawable", "raw", ...), or 0.
     */
    fun getIdentifier(context: Context, defType: String, name: String): Int =
        context.resources.getIdentifier(name, defType, context.packageName)
}
