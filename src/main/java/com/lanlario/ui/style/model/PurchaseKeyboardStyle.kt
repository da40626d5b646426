/*
 * Gson maps the JSON keys "Abstract", "Art", "Gradients", "Nature" and "Tech" onto these fields,
 * each holding a list of KeyBoardData.
 */
package com.lanlario.ui.style.model

import com.google.gson.annotations.SerializedName

data class PurchaseKeyboardStyle(
    @SerializedName("Abstract") val abstract: List<KeyBoardData>,
    @SerializedName("Art") val art: List<KeyBoardData>,
    @SerializedName("Gradients") val gradients: List<KeyBoardData>,
    @SerializedName("Nature") val nature: List<KeyBoardData>,
    @SerializedName("Tech") val tech: List<KeyBoardData>
)
