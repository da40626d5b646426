/*
 * Declares the callback a language-selection sheet uses to report choices.
 */
package com.lanlario.ui.category.phrases

import com.lanlario.ui.language.model.MyLanguage

interface PhraseSelectLangCallBack {
    fun onSelectLang(myLanguage: MyLanguage, isFromDone: Boolean)
}
