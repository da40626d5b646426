/*
 * Property delegate that forwards each non-null new page value to the keyboard view's
 * updateKeyboardPage; assigning null updates nothing.
 */
package com.lanlario

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class FontPageObserver(initialValue: Int?, private val service: MyInputMethodService) :
    ObservableProperty<Int?>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: Int?, newValue: Int?) {
        newValue?.let { service.customInputMethodView.updateKeyboardPage(it) }
    }
}
