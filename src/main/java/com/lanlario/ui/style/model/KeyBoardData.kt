/*
 * Keyboard style data read through Gson, with snake_case JSON keys mapped by SerializedName onto
 * the color, font size and product fields. The mutable isSelected and imgRes fields have defaults
 * and can be changed on the object after it is created.
 */
package com.lanlario.ui.style.model

import com.google.gson.annotations.SerializedName

data class KeyBoardData(
    val alpha: Double,
    @SerializedName("bg_color")
    val bgColor: BgColor,
    @SerializedName("btn_color")
    val btnColor: BtnColor,
    @SerializedName("bundle_id")
    val bundleId: String,
    val category: String,
    @SerializedName("font_color")
    val fontColor: FontColor,
    @SerializedName("font_size")
    val fontSize: Int,
    val image: String,
    @SerializedName("product_id")
    val productId: String,
    @SerializedName("product_price")
    val productPrice: String,
    var isSelected: Boolean = false,
    var imgRes: Int? = null
)
