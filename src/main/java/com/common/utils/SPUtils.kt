/*
 * Reads and writes strings and booleans in one private preferences file, fetched from the
 * application context on every call.
 */
package com.common.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preferences file (com.project.utils.SPUtils uses it too).
 */
object SPUtils {

    private const val FILE_NAME = "share_data"

    /**
     * getAppContext is null until the ContextUtils application has run onCreate, so calls before
     * then fail.
     */
    private fun prefs(): SharedPreferences =
        ContextUtils.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun setShareString(key: String, value: String) {
        // apply saves in the background without blocking the caller.
        prefs().edit().putString(key, value).apply()
    }

    /**
     * "" when the key is missing.
     */
    fun getShareString(key: String): String = prefs().getString(key, "") ?: ""

    fun setShareBoolean(key: String, value: Boolean) {
        prefs().edit().putBoolean(key, value).apply()
    }

    fun getShareBoolean(key: String, defValue: Boolean): Boolean = prefs().getBoolean(key, defValue)
}
