package com.lanlario

import com.lanlario.ui.category.phrases.PhrasesItemModel

internal class PhrasesListAdder(
    private val phrasesList: ArrayList<PhrasesItemModel>,
) : (List<PhrasesItemModel>?) -> Unit {

    /**
     * Replaces the list with the latest result; null input throws.
     */
    override fun invoke(allData: List<PhrasesItemModel>?) {
        phrasesList.clear()
        phrasesList.addAll(allData!!)

    }
}
