/*
 * Works out where a set of runtime permissions stands and makes one listener call; it never
 * requests them itself. Permissions not yet granted are checked in this order: none missing means
 * granted; a rationale shown for any means previously denied; any never asked means need
 * permission, and all missing ones are then marked as asked; anything else means never-ask-again.
 * PermissionSessionManager keeps the asked flags in shared preferences.
 */
package com.lanlario.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lanlario.pref.SHARED_PREFS_NAME

/** Tells, through exactly one listener call, where a set of runtime permissions stands. */
object PermissionManager {

    fun checkPermission(
        activity: Activity,
        permissions: ArrayList<String>,
        session: PermissionSessionManager,
        listener: PermissionAskListener
    ) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        when {
            missing.isEmpty() -> listener.onPermissionGranted()
            // Checked before the first-time test, since Android asks for a rationale only after a
            // denial without never-ask-again.
            missing.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
                listener.onPermissionPreviouslyDenied()
            missing.any { session.isFirstTimeAsking(it) } -> {
                // Marks every missing permission, so a later call with no rationale ends in
                // never-ask-again.
                missing.forEach { session.firstTimeAsked(it) }
                listener.onNeedPermission()
            }
            else -> listener.onPermissionPreviouslyDeniedWithNeverAskAgain()
        }
    }

    /** Remembers which permissions the user has been asked for before. */
    class PermissionSessionManager(context: Context) {
        private val prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)

        /**
         * The flag defaults to false, so a permission never recorded counts as a first ask.
         */
        fun isFirstTimeAsking(permission: String) = !prefs.getBoolean("asked_$permission", false)

        fun firstTimeAsked(permission: String) = prefs.edit().putBoolean("asked_$permission", true).apply()
    }

    interface PermissionAskListener {
        fun onNeedPermission()
        fun onPermissionPreviouslyDenied()
        fun onPermissionPreviouslyDeniedWithNeverAskAgain()
        fun onPermissionGranted()
    }
}
