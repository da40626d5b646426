// Stand-in for ML Kit's on-device Translator (not served here). No translation model exists
// here: translate() answers the text unchanged. downloadModelIfNeeded() records both languages
// as downloaded in RemoteModelManager, as the real download would.
package com.google.mlkit.nl.translate

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import java.io.Closeable

class Translator internal constructor(private val options: TranslatorOptions) : Closeable {

    fun downloadModelIfNeeded(): Task<Void> {
        val manager = RemoteModelManager.getInstance()
        val conditions = DownloadConditions.Builder().build()
        manager.download(TranslateRemoteModel.Builder(options.sourceLanguage).build(), conditions)
        return manager.download(TranslateRemoteModel.Builder(options.targetLanguage).build(), conditions)
    }

    /** Completes at once with [text] as it was given. */
    fun translate(text: String): Task<String> = Tasks.forResult(text)

    override fun close() {}
}
