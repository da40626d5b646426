package com.lanlario

import android.content.Context
import com.lanlario.pref.SHARED_PREFS_NAME
import com.lanlario.pref.USER_LANGUAGE
import java.util.Locale

/**
 * Applies the saved UI language (USER_LANGUAGE, else the device's) to a context. It reads the
 * preferences from the context it is given, so it works in attachBaseContext, before onCreate.
 */
class LocaleManager(private val context: Context) {

    fun onAttach(base: Context): Context {
        val language = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            .getString(USER_LANGUAGE, null) ?: Locale.getDefault().language
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = base.resources.configuration
        configuration.setLocale(locale)
        return base.createConfigurationContext(configuration)
    }
}
