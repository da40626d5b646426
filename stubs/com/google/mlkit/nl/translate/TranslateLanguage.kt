// Stand-in for ML Kit's TranslateLanguage (not served here): the set of language codes the
// translator accepts, as two-letter BCP-47 tags.
package com.google.mlkit.nl.translate

object TranslateLanguage {
    const val ENGLISH = "en"

    private val SUPPORTED = listOf(
        "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et",
        "fa", "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja",
        "ka", "kn", "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru",
        "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl", "tr", "uk", "ur", "vi", "zh"
    )

    /** The tag itself when it is a supported code, otherwise null. */
    @JvmStatic
    fun fromLanguageTag(languageTag: String): String? =
        languageTag.takeIf { it in SUPPORTED }

    /** Every supported code, in alphabetical order. */
    @JvmStatic
    fun getAllLanguages(): List<String> = SUPPORTED
}
