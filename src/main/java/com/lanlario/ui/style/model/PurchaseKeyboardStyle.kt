package com.lanlario.ui.style.model

/**
 * Five fixed categories, each its own list; another category needs another property.
 */
data class PurchaseKeyboardStyle(
    val Abstract: List<KeyBoardData>,
    val Art: List<KeyBoardData>,
    val Gradients: List<KeyBoardData>,
    val Nature: List<KeyBoardData>,
    val Tech: List<KeyBoardData>
)
