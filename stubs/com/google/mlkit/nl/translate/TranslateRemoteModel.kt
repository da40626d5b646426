// Stand-in for ML Kit's TranslateRemoteModel (not served here): names the translation model of
// one language. Equal by language code.
package com.google.mlkit.nl.translate

class TranslateRemoteModel private constructor(val language: String) {
    override fun equals(other: Any?): Boolean =
        other is TranslateRemoteModel && other.language == language

    override fun hashCode(): Int = language.hashCode()

    override fun toString(): String = "TranslateRemoteModel($language)"

    class Builder(private val language: String) {
        fun build(): TranslateRemoteModel = TranslateRemoteModel(language)
    }
}
