package com.lanlario.ui.category.phrases

/**
 * Argument keys written by newInstance and read back in onCreate.
 */
internal const val CATEGORY_ID = "categoryId"
internal const val IS_FROM_EDIT = "isFromEdit"
internal const val ITEM_MODEL = "PhrasesItemModel"
