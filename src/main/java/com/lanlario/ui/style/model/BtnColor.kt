/*
 * Button color with float red, green and blue channels and an integer alpha.
 */
package com.lanlario.ui.style.model

data class BtnColor(
    val alpha: Int,
    val blue: Float,
    val green: Float,
    val red: Float
)
