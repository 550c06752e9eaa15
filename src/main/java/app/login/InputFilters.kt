package app.login

import android.text.InputFilter

/**
 * Filters shared by the account input fields.
 */
object InputFilters {
    /**
     * Drops whitespace as it is typed or pasted; every other character is kept.
     */
    @JvmStatic
    fun charFilter(): InputFilter {
        return InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            for (i in start until end) {
                if (!Character.isWhitespace(source[i])) kept.append(source[i])
            }
            // null keeps the input unchanged. Otherwise only the kept characters are inserted, so
            // pasting "a b" gives "ab".
            if (kept.length == end - start) null else kept
        }
    }
}
