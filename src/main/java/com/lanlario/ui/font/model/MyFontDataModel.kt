/*
 * Serializable font entry with an id, a name, a flag and its list index.
 */
package com.lanlario.ui.font.model

import java.io.Serializable

data class MyFontDataModel(
    val id: Int = 0,
    var name: String,
    var whichFont: Boolean = false,
    var my_font_position: Int = 0
) : Serializable
