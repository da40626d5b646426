package com.lanlario

import com.lanlario.ui.font.model.MyFontDataModel
import com.lanlario.utils.Constant
import com.lanlario.utils.OnItemClick

internal class FullKeyboardFontClickListener(private val service: MyInputMethodService) :
    OnItemClick<MyFontDataModel> {

    override fun onItemClick(position: Int, model: MyFontDataModel) {

        // Stored before resetButtons runs, so anything it reads from Constant already sees the new
        // font.
        Constant.fontSelected = model.name
        // Fresh observable page holder; its initial value (null) is handed to the service
        val newPage: Int? by FontPageObserver(null, service)
        service.currentKeyboardPage = newPage
        service.resetButtons()
    }
}
