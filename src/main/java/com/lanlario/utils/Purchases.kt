package com.lanlario.utils

import com.lanlario.pref.SharedPref

// Purchase state as billing last reported it, kept as one flag per product id.

/** A Pro or Ultimate subscription is active. */
fun isPurchased(): Boolean = SharedPref["com.lanlario.fontaccess", false] || SharedPref["com.lanlario.proyearly", false] ||
    isUltimate()

fun isUltimate(): Boolean = SharedPref["com.lanlario.ultimate", false] || SharedPref["com.lanlario.ultimateyearly", false]

/** This style pack is owned; Ultimate owns them all. */
fun isPurchased(productId: String): Boolean = SharedPref[productId, false] || isUltimate()
