// Stand-in for Play services' FusedLocationProviderClient (not served here), built on Android's
// LocationManager. Each request delivers one location, the first that an enabled provider
// reports, and then stops by itself; removeLocationUpdates stops it before that. Requests need
// the location permission, as LocationManager does (SecurityException otherwise).
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

@SuppressLint("MissingPermission")
class FusedLocationProviderClient internal constructor(context: Context) {
    private val manager =
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The newest last-known location of the GPS, network and passive providers, or null. */
    val lastLocation: Task<Location>
        get() = Tasks.forResult(
            ALL_PROVIDERS.mapNotNull { provider ->
                try {
                    manager.getLastKnownLocation(provider)
                } catch (e: IllegalArgumentException) {
                    null // provider missing on this device
                }
            }.maxByOrNull { it.time }
        )

    /** Replaces any request the callback already has. Delivery runs on [looper] (main if null). */
    fun requestLocationUpdates(
        request: LocationRequest,
        callback: LocationCallback,
        looper: Looper?
    ): Task<Void> {
        unregister(callback)
        val enabled = manager.getProviders(true)
        val preferred = if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        } else {
            listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
        }
        val providers = preferred.filter { it in enabled }
            .ifEmpty { listOf(LocationManager.PASSIVE_PROVIDER) }
        val registered = providers.map { OneShotListener(callback) }
        synchronized(active) { active[callback] = registered }
        try {
            providers.zip(registered).forEach { (provider, listener) ->
                manager.requestLocationUpdates(
                    provider, request.interval, 0f, listener, looper ?: Looper.getMainLooper()
                )
            }
        } catch (e: RuntimeException) { // SecurityException without the permission
            unregister(callback)
            throw e
        }
        return Tasks.forResult(null)
    }

    /** Succeeds also when the callback has no active request. */
    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        unregister(callback)
        return Tasks.forResult(null)
    }

    /** False when the callback had no active request. */
    private fun unregister(callback: LocationCallback): Boolean {
        val listeners = synchronized(active) { active.remove(callback) } ?: return false
        listeners.forEach { manager.removeUpdates(it) }
        return true
    }

    private inner class OneShotListener(val callback: LocationCallback) : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Only the first report of any provider gets through.
            if (unregister(callback)) {
                callback.onLocationResult(LocationResult.create(listOf(location)))
            }
        }

        // Abstract before API 30, so they are given here for older devices.
        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    private companion object {
        val ALL_PROVIDERS = listOf(
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER
        )

        // Shared by all clients: a caller may make a new client per request and remove the
        // callback through another one.
        val active = HashMap<LocationCallback, List<LocationListener>>()
    }
}
