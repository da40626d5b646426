/*
 * Describes a language choice whose source code defaults to "en" and which starts unselected.
 */
package com.lanlario.ui.language.model

class MyLanguage(
    var id: Int = 0,
    var name: String = "",
    var languageToCode: String = "",
    var languageFromCode: String = "en",
    var isSelected: Boolean = false
)
