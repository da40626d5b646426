/*
 * Gathers app-wide helpers in one companion object: a joined text buffer, a one-shot location
 * flow, reverse geocoding, Play Billing purchase checks, a locale switch and a stream reader. The
 * two location methods share the mFusedLocationProviderClient field. Each assigns it, registers a
 * callback on the main looper and hands the first fix to an OnLastLocationGet listener. The
 * billing methods share the nullable billingClient field: the check methods reuse it when it is
 * ready and otherwise rebuild and connect it, and only after a successful setup do they run the
 * queries that write entitlement flags into SharedPref. Most results arrive asynchronously, so
 * callers learn outcomes through listeners or stored preferences; only geocoding and stream
 * reading return values.
 */
package com.lanlario.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import androidx.core.app.ActivityCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.lanlario.R
import com.lanlario.commonclass.OnLastLocationGet
import com.lanlario.commonclass.UserLocationInfo
import com.lanlario.pref.SharedPref
import java.io.IOException
import java.io.InputStream
import java.util.Locale

/**
 * Holds no instance state; every member lives in the companion object, so callers use
 * AppUtils.name without creating an instance.
 */
class AppUtils {

    companion object {
        /**
         * Shared mutable list of text pieces read by textData; any caller may add to or clear it,
         * and its order is the order in which the pieces are joined.
         */
        var text = ArrayList<String>()
        /**
         * Rebuilt on every read by concatenating the pieces in index order with no separator, e.g.
         * ["ab", "c"] gives "abc"; an empty list gives an empty string.
         */
        val textData: String get() {
            var editData = ""
            if (text.isNotEmpty()) {
                for (i in text.indices) {
                    editData += text[i]
                }
            }
            return editData
        }

        /**
         * Assigned by getLastKnowLocation and getMyLocation just before they request updates, and
         * read again inside their callbacks to unregister; reading it before either call has
         * assigned it throws UninitializedPropertyAccessException.
         */
        lateinit var mFusedLocationProviderClient: FusedLocationProviderClient
        /**
         * Asks PermissionManager for the state of both location permissions and reacts through the
         * listener object below. The OnLastLocationGet listener is called only from the granted
         * path, after a fix arrives, so a call that ends in a prompt or dialog delivers nothing
         * and has to be made again once access is granted.
         */
        fun getLastKnowLocation(mActivity: Activity, listener: OnLastLocationGet) {
            PermissionManager.checkPermission(
                mActivity,
                arrayListOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                PermissionManager.PermissionSessionManager(mActivity),
                object : PermissionManager.PermissionAskListener {
                    override fun onNeedPermission() {
                        // Requests fine and coarse location together with request code 1; the
                        // grant result is not handled in this method.
                        ActivityCompat.requestPermissions(
                            mActivity,
                            (arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )),
                            1
                        )
                    }

                    override fun onPermissionPreviouslyDenied() {
                        // Same request as the first-time case, so a previous denial simply prompts
                        // again.
                        ActivityCompat.requestPermissions(
                            mActivity,
                            (arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )),
                            1
                        )
                    }

                    override fun onPermissionPreviouslyDeniedWithNeverAskAgain() {
                        // Permission can only be granted from the app's settings page now
                        mActivity.showDialog(
                            mActivity.resources.getString(R.string.permission_location_msg_into),
                            "",
                            mActivity.resources.getString(R.string.open_setting),
                            { _, _ ->
                                val intent = Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", mActivity.packageName, null)
                                )
                                mActivity.startActivity(intent)
                            }
                        )
                    }

                    override fun onPermissionGranted() {
                        // Before requesting fixes, checks that at least one of the GPS or network
                        // providers is on; otherwise it shows a dialog instead of requesting
                        // updates.
                        val mLocationManager =
                            mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                        // Both flags start false and isProviderEnabled failures are swallowed, so
                        // a provider whose state cannot be read counts as disabled.
                        var gpsEnabled = false
                        var networkEnabled = false
                        try {
                            gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        } catch (e: Exception) {
                        }

                        try {
                            networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        } catch (e: Exception) {
                        }

                        // With both providers off, shows a dialog whose button opens the system
                        // location-source settings, and stops without calling the listener.
                        if (!gpsEnabled && !networkEnabled) {
                            mActivity.showDialog(
                                mActivity.resources.getString(R.string.permission_location_msg),
                                "",
                                mActivity.resources.getString(R.string.open_setting),
                                { _, _ ->
                                    mActivity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                }
                            )
                            return
                        }

                        // Stored in the shared field so that the callback below can reach it and
                        // unregister itself.
                        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mActivity)
                        // Rechecks the permissions directly; the request below needs fine or
                        // coarse location granted, and if neither is, the method returns silently.
                        if (ActivityCompat.checkSelfPermission(
                                mActivity,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                                mActivity,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return
                        }

                        // High-accuracy priority with a 3000 ms interval; the interval only
                        // matters until the first usable fix arrives.
                        val request = LocationRequest.create()
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setInterval(3000)


                        // Delivers the first fix and then stops listening
                        val callback = object : LocationCallback() {
                            override fun onLocationResult(locationResult: LocationResult) {
                                super.onLocationResult(locationResult)
                                // Results without a last location are ignored and the subscription
                                // stays active until one arrives.
                                if (locationResult.lastLocation == null) {
                                    return
                                }

                                listener.onLocationGet(locationResult.lastLocation)
                                // Unregisters through the shared field; without this the listener
                                // would keep firing about every 3 seconds.
                                mFusedLocationProviderClient.removeLocationUpdates(this)
                            }

                        }

                        // Callbacks are dispatched on the main looper, so the listener runs on the
                        // UI thread.
                        mFusedLocationProviderClient.requestLocationUpdates(
                            request,
                            callback,
                            Looper.getMainLooper()
                        )
                    }
                }
            )
        }

        /**
         * Variant for callers that cannot prompt: it takes any Context, never asks for permission
         * or shows dialogs, and reports a disabled provider or missing permission by calling the
         * listener with null.
         */
        fun getMyLocation(context: Context, listener: OnLastLocationGet) {

            val mLocationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // As in the permission flow, an exception while reading a provider's state leaves its
            // flag false.
            var gpsEnabled = false
            var networkEnabled = false
            try {
                gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (e: Exception) {
            }

            try {
                networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (e: Exception) {
            }

            // Both providers off: the listener gets null once and no request is made.
            if (!gpsEnabled && !networkEnabled) {
                listener.onLocationGet(null)
                return
            }

            mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
            // Neither location permission granted: the listener gets null instead of a prompt.
            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                listener.onLocationGet(null)
                return
            }

            val request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(3000)

            // Errors while registering are only logged, so in that case the listener is never
            // called.
            try {
                val callback = object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult?) {
                        super.onLocationResult(locationResult)
                        // Accepts a nullable result and skips both a null result and one without a
                        // last location, leaving the subscription active.
                        if (locationResult == null || locationResult.lastLocation == null) {
                            return
                        }

                        listener.onLocationGet(locationResult.lastLocation)
                        // Unregisters after the first delivered fix, so later updates stop
                        // reaching the listener.
                        mFusedLocationProviderClient.removeLocationUpdates(this)
                    }

                }

                mFusedLocationProviderClient.requestLocationUpdates(
                    request,
                    callback,
                    Looper.getMainLooper()
                )

            } catch (e: java.lang.Exception) {
                Log.e("TAG>>getMyLocation", e.localizedMessage!!)
            }
        }
        /**
         * Reverse-geocodes one coordinate pair synchronously into a UserLocationInfo, returning
         * null on any failure.
         */
        fun getAddressModelFromLocation(
            context: Context,
            latitude: Double,
            longitude: Double
        ): UserLocationInfo? {
            var userLocationInfo: UserLocationInfo? = null
            try {
                // English locale asks the geocoder for place names in English, regardless of the
                // device language.
                val geocoder = Geocoder(context, Locale.ENGLISH)
                var address: String? = ""
                var city: String? = ""
                var state: String? = ""
                var country: String? = ""
                var postalCode: String? = ""
                // Asks for at most one match; a null list fails the !! and an empty list fails
                // addresses[0], and both exceptions land in the catch below, so the method returns
                // null.
                val addresses: List<Address> = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    1
                )!!
                // Only the first address line of the single match is kept.
                address = addresses[0].getAddressLine(0)
                state = addresses[0].adminArea
                city = addresses[0].locality
                postalCode = addresses[0].postalCode
                country = addresses[0].countryName
                // Fall back to wider areas when the finer ones are missing
                if (city.isNullOrEmpty()) {
                    // e.g. a result with an empty locality and a set subAdminArea uses
                    // subAdminArea as the city.
                    city = addresses[0].subAdminArea
                }
                if (state.isNullOrEmpty()) {
                    state = addresses[0].adminArea
                }
                // Argument order is address, city, country, state, latitude, longitude, postal
                // code. Coordinates are stored in their Double.toString form, e.g. 12.5 becomes
                // "12.5", and any field the geocoder omits may still be null.
                userLocationInfo = UserLocationInfo(
                    address,
                    city,
                    country,
                    state,
                    latitude.toString(),
                    longitude.toString(),
                    postalCode
                )
            } catch (ex: Exception) {
                // Any failure, including a missing geocoder result, is printed and leaves
                // userLocationInfo null.
                ex.printStackTrace()
            }
            return userLocationInfo
        }


        /**
         * Shared by clearInApp, the two check methods and the two query methods; the queries run
         * against whichever client was last assigned here.
         */
        private var billingClient: BillingClient? = null

        // Consumes every subscription purchase found for this account
        fun clearInApp(context: Context) {
            // Always builds a fresh client and replaces the shared one; its purchase listener
            // ignores updates, because this path works only through the query and consume
            // callbacks.
            billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener { _: BillingResult, _: List<Purchase>? -> }
                .build()
            if (billingClient != null) {
                billingClient!!.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        // Only a successful setup proceeds; any other response code ends the flow
                        // with nothing consumed.
                        if (billingResult.responseCode == BillingResponseCode.OK) {
                            Log.i("TAG", "Billing client successfully set up")
                            if (billingClient != null) {
                                // Lists the account's current subscription purchases and issues
                                // one consume request per purchase token; the query's result code
                                // is not checked, so the list alone drives the loop.
                                billingClient!!.queryPurchasesAsync(
                                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
                                ) { _: BillingResult, list: List<Purchase> ->
                                    for (purchase in list) {
                                        val consumeParams =
                                            ConsumeParams.newBuilder()
                                                .setPurchaseToken(purchase.purchaseToken)
                                                .build()

                                        if (billingClient != null) {
                                            // Each consume outcome is only logged as response code
                                            // and token; nothing is retried or reported to the
                                            // caller.
                                            billingClient!!.consumeAsync(
                                                consumeParams
                                            ) { result: BillingResult, s: String ->
                                                Log.i("TAG", result.responseCode.toString() + " | " + s)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A disconnect is only logged; no reconnection is attempted here.
                    override fun onBillingServiceDisconnected() {
                        Log.i("TAG", "Billing service disconnected")
                    }
                })
            }
        }


        /**
         * Reuses the shared client when it is connected and ready. Otherwise it builds and
         * connects a new one and runs the query only after setup reports OK, so after a failed
         * setup the stored flags keep their previous values.
         */
        fun checkKeyboardPurchased(context: Context) {
            if (billingClient != null && billingClient!!.isReady) {
                queryOneTimeProductsFroKeyboardStyle()
            } else {
                billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener { _, _ -> }.build()
                if (billingClient != null) {
                    billingClient!!.startConnection(object : BillingClientStateListener {
                        override fun onBillingSetupFinished(billingResult: BillingResult) {
                            if (billingResult.responseCode == BillingResponseCode.OK) {
                                Log.i("TAG", "Billing client successfully set up")
                                queryOneTimeProductsFroKeyboardStyle()

                            }
                        }

                        override fun onBillingServiceDisconnected() {
                            Log.i("TAG", "Billing service disconnected")
                        }
                    })
                }
            }
        }

        /**
         * Same connect-then-query pattern as checkKeyboardPurchased, but refreshes the font and
         * plan flags through queryOneTimeProducts.
         */
        fun checkFontPurchased(context: Context){
            if (billingClient != null && billingClient!!.isReady) {
                queryOneTimeProducts()
            } else {
                billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener { _, _ -> }.build()
                if (billingClient != null) {
                    billingClient!!.startConnection(object : BillingClientStateListener {
                        override fun onBillingSetupFinished(billingResult: BillingResult) {
                            if (billingResult.responseCode == BillingResponseCode.OK) {
                                Log.i("TAG", "Billing client successfully set up")
                                queryOneTimeProducts()
                            }
                        }

                        override fun onBillingServiceDisconnected() {
                            Log.i("TAG", "Billing service disconnected")
                        }
                    })
                }
            }
        }

         /**
          * Refreshes the five style flags in SharedPref from the subscription purchases on record.
          * It does nothing when billingClient is null and expects the caller to have connected the
          * client first.
          */
         fun queryOneTimeProductsFroKeyboardStyle() {
            if (billingClient != null) {
                billingClient!!.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
                ) { _: BillingResult?, list: List<Purchase> ->
                    if (list.isNotEmpty()) {
                        for (puchase in list) {
                            // Only the first product id of each purchase is compared, and a
                            // matching purchase in any state other than PURCHASED, such as
                            // pending, stores false.
                            if (puchase.products[0] == Constant.ABSTRACT_PURCHASE) {
                                if (puchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    SharedPref.save(Constant.ABSTRACT_PURCHASE, true)
                                } else {
                                    SharedPref.save(Constant.ABSTRACT_PURCHASE, false)
                                }
                            } else if (puchase.products[0] == Constant.ART_PURCHASE) {
                                if (puchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    SharedPref.save(Constant.ART_PURCHASE, true)
                                } else {
                                    SharedPref.save(Constant.ART_PURCHASE, false)
                                }
                            } else if (puchase.products[0] == Constant.GRADIENTS_PURCHASE) {
                                if (puchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    SharedPref.save(Constant.GRADIENTS_PURCHASE, true)
                                } else {
                                    SharedPref.save(Constant.GRADIENTS_PURCHASE, false)
                                }
                            } else if (puchase.products[0] == Constant.NATURE_PURCHASE) {
                                if (puchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    SharedPref.save(Constant.NATURE_PURCHASE, true)
                                } else {
                                    SharedPref.save(Constant.NATURE_PURCHASE, false)
                                }
                            } else if (puchase.products[0] == Constant.TECH_PURCHASE) {
                                if (puchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    SharedPref.save(Constant.TECH_PURCHASE, true)
                                } else {
                                    SharedPref.save(Constant.TECH_PURCHASE, false)
                                }
                            }
                        }
                    } else {
                        SharedPref.save(Constant.ABSTRACT_PURCHASE, false)
                        SharedPref.save(Constant.ART_PURCHASE, false)
                        SharedPref.save(Constant.GRADIENTS_PURCHASE, false)
                        SharedPref.save(Constant.NATURE_PURCHASE, false)
                        SharedPref.save(Constant.TECH_PURCHASE, false)
                    }
                }
            }
        }

         /**
          * Same shape as the style query, applied to four literal product ids, with one extra side
          * effect tied to the first of them.
          */
         fun queryOneTimeProducts() {
            if (billingClient != null) {
                billingClient!!.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
                ) { _: BillingResult?, list: List<Purchase> ->
                    if (list.isNotEmpty()) {
                        for (purchase in list) {
                            // For this id, a purchase that is not in PURCHASED state also
                            // overwrites Constant.typFace with an empty string.
                            if (purchase.products[0] == "com.lanlario.fontaccess") {
                                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    SharedPref.save("com.lanlario.fontaccess", true)
                                } else {
                                    SharedPref.save("com.lanlario.fontaccess", false)
                                    SharedPref.save(Constant.typFace, "")
                                }
                            } else if (purchase.products[0] == "com.lanlario.proyearly") {
                                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    SharedPref.save("com.lanlario.proyearly", true)
                                } else {
                                    SharedPref.save("com.lanlario.proyearly", false)
                                }
                            } else if (purchase.products[0] == "com.lanlario.ultimate") {
                                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    SharedPref.save("com.lanlario.ultimate", true)
                                } else {
                                    SharedPref.save("com.lanlario.ultimate", false)
                                }
                            } else if (purchase.products[0] == "com.lanlario.ultimateyearly") {
                                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    SharedPref.save("com.lanlario.ultimateyearly", true)
                                } else {
                                    SharedPref.save("com.lanlario.ultimateyearly", false)
                                }
                            }
                        }
                    } else {
                        // No purchases on record: all four flags become false and Constant.typFace
                        // is emptied, as in the unpurchased case for the first id.
                        SharedPref.save("com.lanlario.fontaccess", false)
                        SharedPref.save("com.lanlario.proyearly", false)
                        SharedPref.save("com.lanlario.ultimate", false)
                        SharedPref.save("com.lanlario.ultimateyearly", false)
                        SharedPref.save(Constant.typFace, "")
                    }
                }
            }
        }

        /**
         * Switches the language both for the given context's resources and for the JVM default
         * locale.
         */
        fun setLocale(context: Context, lang: String) {
            // Chinese variants need their region-specific locales
            var myLocale: Locale? = null
            // e.g. "zh_TW" maps to Locale.TRADITIONAL_CHINESE, while a plain code such as "fr"
            // becomes Locale("fr") with no region.
            if (lang == "zh_CN") {
                myLocale = Locale.SIMPLIFIED_CHINESE
            } else if (lang == "zh_TW") {
                myLocale = Locale.TRADITIONAL_CHINESE
            } else {
                myLocale = Locale(lang)
            }
            // The default locale affects later locale-sensitive formatting across the whole
            // process, not just this context.
            Locale.setDefault(myLocale)
            val res = context.resources
            val dm: DisplayMetrics = res.getDisplayMetrics()
            val conf: Configuration = res.getConfiguration()
            // Writes the locale into the resources' configuration and applies it, so later string
            // lookups through these resources use the new language; views already showing text
            // keep it.
            conf.locale = myLocale
            res.updateConfiguration(conf, dm)
        }


        /**
         * Sizes one buffer to what available() reports, fills it with a single read call and
         * decodes it with the platform default charset, e.g. an available() of 0 yields an empty
         * string. An IOException returns null, and the stream is left open for the caller to
         * close.
         */
        fun inputStreamToString(inputStream: InputStream): String? {
            try {
                val inputBytes = ByteArray(inputStream.available())
                inputStream.read(inputBytes, 0, inputBytes.size)
                return String(inputBytes)
            } catch (e: IOException) {
                return null
            }


        }
    }
}
