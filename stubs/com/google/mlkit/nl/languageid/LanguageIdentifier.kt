// Stand-in for ML Kit's LanguageIdentifier (not served here). No identification model exists
// here: every text succeeds as "und" (undetermined).
package com.google.mlkit.nl.languageid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.Closeable

class LanguageIdentifier internal constructor() : Closeable {
    fun identifyLanguage(text: String): Task<String> = Tasks.forResult(UNDETERMINED_LANGUAGE_TAG)

    override fun close() {}

    companion object {
        const val UNDETERMINED_LANGUAGE_TAG = "und"
    }
}
