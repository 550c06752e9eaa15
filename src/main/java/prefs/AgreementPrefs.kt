package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences-backed flags: the terms agreement, pre-registration, the bound account name,
 * and plain values of named preference files (e.g. "SDK_DMA_OPTION").
 */
object AgreementPrefs {
    /**
     * File holding "agreed", "pre_register" and "account_name".
     */
    private const val FILE = "qg_agreement"

    private fun prefs(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun isAgreed(context: Context): Boolean = prefs(context, FILE).getBoolean("agreed", false)

    fun setAgreed(context: Context, agreed: Boolean) {
        put(context, FILE, "agreed", agreed)
    }

    /**
     * No setter here; this stays false until something writes "pre_register".
     */
    fun isPreRegister(context: Context): Boolean = prefs(context, FILE).getBoolean("pre_register", false)

    fun saveAccountName(context: Context, accountName: String?) {
        // apply writes in the background; a null name removes the key.
        prefs(context, FILE).edit().putString("account_name", accountName).apply()
    }

    fun getBoolean(context: Context, name: String, key: String, defaultValue: Boolean): Boolean =
        prefs(context, name).getBoolean(key, defaultValue)

    /**
     * The key must have been stored as an Int through put; a String there throws
     * ClassCastException.
     */
    fun getOption(context: Context, name: String, key: String, defaultValue: Int): Int =
        prefs(context, name).getInt(key, defaultValue)

    /**
     * Stores a Boolean, Int or String (anything else as its text) under key in the named file.
     */
    fun put(context: Context, name: String, key: String, value: Any) {
        val editor = prefs(context, name).edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
