/*
 * Generic callback taking an item's position and its model of type T.
 */
package com.lanlario.utils

interface OnItemClick<T> {
    fun onItemClick(position: Int,model:T)
}
