/*
 * Holds a bestseller product entry with menu, VAT and optional sub-products, all nullable.
 */
package com.lanlario.ui.language.bottomsheet

data class ProductBestsellerItem(
	val subProducts: List<SubProductsItem>? = null,
	val menuName: String? = null,
	val vat: Int? = null,
	val itemName: String? = null,
	val id: Int? = null,
	val menuId: Int? = null
)
