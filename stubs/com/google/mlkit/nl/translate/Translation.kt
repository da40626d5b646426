// Stand-in for ML Kit's Translation entry point (not served here): hands out translators.
package com.google.mlkit.nl.translate

object Translation {
    @JvmStatic
    fun getClient(options: TranslatorOptions): Translator = Translator(options)
}
