// Stand-in for Play services' LocationRequest (not served here): priority and interval of a
// location request.
package com.google.android.gms.location

class LocationRequest private constructor() {
    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY
        private set
    var interval: Long = 3_600_000L
        private set

    fun setPriority(priority: Int): LocationRequest = apply { this.priority = priority }

    fun setInterval(millis: Long): LocationRequest = apply { interval = millis }

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        @JvmStatic
        fun create(): LocationRequest = LocationRequest()
    }
}
