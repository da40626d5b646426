/*
 * Callback taking a position and a nullable list, used to return shop rows.
 */
package com.lanlario.utils

interface OnSubData<T> {
    fun onItemClick(
        position: Int,
        list:ArrayList<T>?
    )

}
