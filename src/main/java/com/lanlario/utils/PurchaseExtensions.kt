package com.lanlario.utils

/** This style pack (its product id) is owned; see isPurchased(productId). */
fun String.isPurchased(): Boolean = isPurchased(this)
