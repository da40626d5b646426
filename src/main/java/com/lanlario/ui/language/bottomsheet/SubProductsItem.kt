/*
 * Holds one sub-product record in which every field is nullable and defaults to null, so callers
 * can supply any subset of fields.
 */
package com.lanlario.ui.language.bottomsheet

/**
 * Prices, flags such as isFav and isReusable, and unit are kept as String, while quantities and
 * ids are Int.
 */
data class SubProductsItem(
    val image: String? = null,
    val quantity: Int? = null,

    val perUnitPrice: String? = null,
    val minQty: Int? = null,
    val sellingQty: Int? = null,
    val isFav: String? = null,
    val mrp: String? = null,
    val productName: String? = null,
    val refundPrice: String? = null,
    val subProductName: String? = null,
    val unit: String? = null,
    val isReusable: String? = null,
    val price: String? = null,
    val productId: Int? = null,
    val ingredients: String? = null,
    val attributes: List<Any?>? = null,
    val id: Int? = null,
    val tag: String? = null,
)
