/*
 * Holds the keyboard background drawable, which may be null.
 */
package com.lanlario.keyboardView.fullKeyboard

import android.graphics.drawable.Drawable

data class KeyboardStyle(
    val keyboardBackground: Drawable?
)
