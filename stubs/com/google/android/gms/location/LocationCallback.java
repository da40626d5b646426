// Stand-in for Play services' LocationCallback (not served here). Written in Java so that the
// unannotated parameter lets Kotlin overrides take either LocationResult or LocationResult?.
package com.google.android.gms.location;

public abstract class LocationCallback {
    /** Called on the looper given to requestLocationUpdates, with the new location. */
    public void onLocationResult(LocationResult result) {
    }
}
