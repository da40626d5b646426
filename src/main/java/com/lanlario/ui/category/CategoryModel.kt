/*
 * Mutable holder pairing a category name with an icon, stored as a String.
 */
package com.lanlario.ui.category

data class CategoryModel(var name: String = "", var icon: String = "")
