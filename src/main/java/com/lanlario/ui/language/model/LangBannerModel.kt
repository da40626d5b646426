/*
 * Pairs a description text with an integer image value for a banner.
 */
package com.lanlario.ui.language.model

data class LangBannerModel(
    var desc: String,
    var img: Int
)
