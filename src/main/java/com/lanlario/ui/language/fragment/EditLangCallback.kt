/*
 * Declares a one-method callback through which an implementer receives an edit click carrying a
 * Boolean flag.
 */
package com.lanlario.ui.language.fragment

interface EditLangCallback {
    fun onEditClick(isEnableEdit:Boolean)
}
