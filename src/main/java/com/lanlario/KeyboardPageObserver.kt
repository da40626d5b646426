/*
 * Delegate whose every non-null assignment calls updateKeyboardPage on the keyboard view; null
 * assignments leave the view alone.
 */
package com.lanlario

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class KeyboardPageObserver(initialValue: Int?, private val service: MyInputMethodService) :
    ObservableProperty<Int?>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: Int?, newValue: Int?) {
        newValue?.let { service.customInputMethodView.updateKeyboardPage(it) }
    }
}
