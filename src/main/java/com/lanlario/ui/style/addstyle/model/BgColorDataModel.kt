/*
 * One color list entry: a color or resource id and its display type.
 */
package com.lanlario.ui.style.addstyle.model

data class BgColorDataModel(var colorCode: Int,  var type : Int)
