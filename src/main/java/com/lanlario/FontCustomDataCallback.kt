/*
 * Refills the shared fontList with the fonts whose whichFont flag is false and hands it to the
 * service's font adapter.
 */
package com.lanlario

import com.lanlario.ui.font.model.MyFontDataModel

internal class FontCustomDataCallback(
    private val fontList: ArrayList<MyFontDataModel>,
    private val service: MyInputMethodService
) : (List<MyFontDataModel>?) -> Unit {

    override fun invoke(list: List<MyFontDataModel>?) {
        // The list is cleared even for null input, which leaves it empty.
        fontList.clear()
        if (list != null) {
            for (item in list) {
                if (!item.whichFont) {
                     fontList.add(item)
                }
            }

            service.setFontAdapter(fontList)
        }
    }


}
