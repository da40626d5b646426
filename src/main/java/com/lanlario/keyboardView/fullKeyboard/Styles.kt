/*
 * Global style holders; reading either before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.lanlario.keyboardView.fullKeyboard

object Styles {
    lateinit var keyboardStyle: KeyboardStyle
    lateinit var keyStyle: KeyStyle
}
