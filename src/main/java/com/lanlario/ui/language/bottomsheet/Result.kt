/*
 * Payload pairing item entries with a list of bestseller products.
 */
package com.lanlario.ui.language.bottomsheet

import java.util.ArrayList

data class Result(
	val item: ArrayList<ItemItemItem>? = null,
	val productBestseller: List<ProductBestsellerItem>? = null
)
