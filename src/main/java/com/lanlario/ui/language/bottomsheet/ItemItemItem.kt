/*
 * Item data with ids, names, VAT and sub-products; every field defaults to null.
 */
package com.lanlario.ui.language.bottomsheet

data class ItemItemItem(
    val subProducts: List<SubProductsItem?>? = null,
    val menuName: String? = null,
    val vat: Int? = null,
    val itemName: String? = null,
    val id: Int? = null,
    val menuId: Int? = null
)
