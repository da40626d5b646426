/*
 * Callback that reports which background color model the user clicked.
 */
package com.lanlario.ui.style.addstyle

import com.lanlario.ui.style.addstyle.model.BgColorDataModel

interface ColorSelectionCallBack {
    fun onColorClick(model: BgColorDataModel)
}
