package com.lanlario.keyboardView.fullKeyboard

/**
 * Colours, text size (px) and alpha (0..255) in which CustomInputMethodView draws its keys.
 * Special keys are the command keys (shift, delete, page and enter keys).
 */
data class KeyStyle(
    val keyBackgroundColor: Int,
    val specialKeyBackgroundColor: Int,
    val pressedKeyBackgroundColor: Int,
    val keyTextColor: Int,
    val specialKeyTextColor: Int,
    val keyTextSize: Float,
    val keyAlpha: Int
)
