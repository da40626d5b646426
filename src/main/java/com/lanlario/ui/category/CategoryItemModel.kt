/*
 * Holds one category row; Serializable so it can travel in an Intent or Bundle.
 */
package com.lanlario.ui.category

import java.io.Serializable

data class CategoryItemModel(
    val categoryId: Int = 0,
    var categoryName: String = "",
    var phraseCount: Int = 0,
    var category_position: Int = 0,
    var isAdminAdded: Boolean = false
) : Serializable
