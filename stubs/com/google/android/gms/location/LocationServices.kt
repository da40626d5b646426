// Stand-in for Play services' LocationServices (not served here).
package com.google.android.gms.location

import android.content.Context

object LocationServices {
    /** Takes an Activity or any other Context. */
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context)
}
