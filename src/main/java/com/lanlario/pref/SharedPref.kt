package com.lanlario.pref

/**
 * Shared name for the preferences file; the keys below are looked up within it.
 */
const val SHARED_PREFS_NAME: String = "share_pref"

const val IS_USER_FIRST_TIME = "is_user_first_time"

const val USER_LANGUAGE = "user_language"
