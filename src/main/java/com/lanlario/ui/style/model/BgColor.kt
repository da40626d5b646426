/*
 * Background color with double red, green and blue channels and an integer alpha.
 */
package com.lanlario.ui.style.model

data class BgColor(
    val alpha: Int,
    val blue: Double,
    val green: Double,
    val red: Double
)
