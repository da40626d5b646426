/*
 * Copies every language from a non-null result into the shared languageList and passes it to
 * language adapter setup.
 */
package com.lanlario

import com.lanlario.ui.language.model.MyLanguage

internal class LanguageListCallback(
    private val languageList: ArrayList<MyLanguage>,
    private val service: MyInputMethodService
) : (List<MyLanguage>?) -> Unit {

    override fun invoke(list: List<MyLanguage>?) {
        // Null input clears the list and skips the adapter.
        languageList.clear()
        if (list != null) {
            for (item in list) {
                languageList.add(item)
            }
            service.setUpLanguageAdapter(languageList)
        }
    }


}
