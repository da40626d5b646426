/*
 * Keeps only the fonts whose whichFont flag is false in the shared list. It then builds a fresh
 * FullKeyBoardFontAdapter from that list and the service's voice-button text, background and
 * alpha. The adapter is installed on the full-keyboard font RecyclerView.
 */
package com.lanlario

import androidx.recyclerview.widget.RecyclerView

import com.lanlario.keyboardView.fullKeyboard.adapter.FullKeyBoardFontAdapter
import com.lanlario.ui.font.model.MyFontDataModel

internal class FullKeyboardFontAdapterCallback(
    private val fontList: ArrayList<MyFontDataModel>,
    private val service: MyInputMethodService
) : (List<MyFontDataModel>?) -> Unit {
    override fun invoke(list: List<MyFontDataModel>?) {
        fontList.clear()
        if (list != null) {
            for (item in list) {
                if (!item.whichFont) {
                    fontList.add(item)
                }
            }
            val fullKeyboardFontAdapter = FullKeyBoardFontAdapter(
                fontList,
                service.voiceBtnTxt,
                service.voiceBtnBg,
                service.voiceBtnAlpha,
                FullKeyboardFontClickListener(service)
            )
            // keyboardView must already be inflated, or the !! throws. Null input skips this step,
            // leaving the list cleared.
            service.keyboardView!!.findViewById<RecyclerView>(R.id.rvFullKeyboardFont).adapter =
                fullKeyboardFontAdapter
        }
    }
}
