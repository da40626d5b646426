/*
 * Stores app settings in Android SharedPreferences: each save overload writes one String or
 * Boolean and commits it in the background through apply, and the matching get operator reads it
 * back, returning the given default when the key is absent.
 */
package com.lanlario.pref

import android.content.Context
import com.lanlario.instanceApp

const val SHARED_PREFS_NAME: String = "share_pref"

const val IS_USER_FIRST_TIME = "is_user_first_time"

const val USER_LANGUAGE = "user_language"

/**
 * The app's preferences, in the SHARED_PREFS_NAME file. Only String and Boolean values are kept.
 */
object SharedPref {
    /**
     * The getter fetches the preferences again on each access, so instanceApp must be ready before
     * the first call.
     */
    private val prefs get() = instanceApp.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)

    fun save(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun save(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    operator fun get(key: String, default: String): String = prefs.getString(key, default) ?: default

    operator fun get(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)
}
