/*
 * Holds one shop item; Purchased is false when it is omitted.
 */
package com.lanlario.ui.shop.model

data class ShopDataModel(var name: String,var desc : String,var price: String,val PRODUCT_ID : String,val Purchased : Boolean = false)
