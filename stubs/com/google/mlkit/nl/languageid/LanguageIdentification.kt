// Stand-in for ML Kit's LanguageIdentification entry point (not served here).
package com.google.mlkit.nl.languageid

object LanguageIdentification {
    @JvmStatic
    fun getClient(): LanguageIdentifier = LanguageIdentifier()
}
