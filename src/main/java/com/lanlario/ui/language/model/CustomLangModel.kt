/*
 * Holds a translate-from flag and an optional list of language strings.
 */
package com.lanlario.ui.language.model

class CustomLangModel {
    var isTranslateFrom = true
    var remoteModel: ArrayList<String>? = null
}
