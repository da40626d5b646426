package com.lanlario.commonclass

import android.location.Location

/**
 * Callback that receives a Location once one has been obtained, or null when none can be
 * (location off or no permission).
 */
interface OnLastLocationGet {
    fun onLocationGet(location: Location?)
}
