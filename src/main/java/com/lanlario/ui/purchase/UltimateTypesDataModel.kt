/*
 * Holds a row's title, description and drawable resource id.
 */
package com.lanlario.ui.purchase

data class UltimateTypesDataModel(
    var title: String,
    var desc: String,
    var img: Int
)
