/*
 * Defines integer codes for the four keyboard pages as shared constants.
 */
package com.lanlario.keyboardView.fullKeyboard

class PageType {
    companion object {
        const val NORMAL = 0
        const val SHIFT = 1
        const val SYMBOL = 2
        const val SYMBOL_SHIFT = 3
        /**
         * The codes appear in ascending order, so each code equals its index here.
         */
        val PAGE_TYPES = listOf(
            NORMAL,
            SHIFT,
            SYMBOL,
            SYMBOL_SHIFT
        )
    }
}
