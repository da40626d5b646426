package com.lanlario

import com.lanlario.ui.category.phrases.PhrasesItemModel

internal class PhrasesListAdder(
    private val phrasesList: ArrayList<PhrasesItemModel>,
) : (List<PhrasesItemModel>?) -> Unit {

    /**
     * Appends without clearing, so repeated calls accumulate; null input throws.
     */
    override fun invoke(allData: List<PhrasesItemModel>?) {
        phrasesList.addAll(allData!!)

    }
}
