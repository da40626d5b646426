/*
 * Holds one attribute's name, value and id; every field is nullable and defaults to null.
 */
package com.lanlario.ui.language.bottomsheet

data class AttributesItem(
    val attValue: String? = null,
    val id: Int? = null,
    val attName: String? = null
)
