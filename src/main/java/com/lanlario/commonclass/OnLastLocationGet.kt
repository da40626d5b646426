package com.lanlario.commonclass

import android.location.Location

/**
 * Callback that receives a Location once one has been obtained.
 */
interface OnLastLocationGet {
    fun onLocationGet(location: Location);
}
