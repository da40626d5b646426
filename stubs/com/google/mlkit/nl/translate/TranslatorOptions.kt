// Stand-in for ML Kit's TranslatorOptions (not served here): a source/target language pair.
// Equal by value, so it can key a cache of translators.
package com.google.mlkit.nl.translate

class TranslatorOptions private constructor(
    val sourceLanguage: String,
    val targetLanguage: String
) {
    override fun equals(other: Any?): Boolean =
        other is TranslatorOptions &&
            other.sourceLanguage == sourceLanguage && other.targetLanguage == targetLanguage

    override fun hashCode(): Int = 31 * sourceLanguage.hashCode() + targetLanguage.hashCode()

    override fun toString(): String = "TranslatorOptions($sourceLanguage -> $targetLanguage)"

    class Builder {
        private var source: String? = null
        private var target: String? = null

        fun setSourceLanguage(language: String): Builder = apply { source = language }

        fun setTargetLanguage(language: String): Builder = apply { target = language }

        /** Throws IllegalStateException when either language has not been set. */
        fun build(): TranslatorOptions = TranslatorOptions(
            checkNotNull(source) { "source language not set" },
            checkNotNull(target) { "target language not set" }
        )
    }
}
