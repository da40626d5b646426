package com.lanlario.ui.category.phrases

/**
 * Argument keys written by newInstance and read back in onCreate.
 */
private const val CATEGORY_ID = "categoryId"
private const val IS_FROM_EDIT = "isFromEdit"
private const val ITEM_MODEL = "PhrasesItemModel"
