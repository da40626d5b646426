// Stand-in for ML Kit's RemoteModelManager (not served here), for translation models only. It
// keeps a process-wide, in-memory set of "downloaded" languages: "en" is always in it and cannot
// be deleted; download adds, delete removes. Every task completes at once.
package com.google.mlkit.common.model

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.nl.translate.TranslateRemoteModel

class RemoteModelManager private constructor() {

    /** A snapshot of the downloaded models; later downloads or deletes do not change it. */
    fun getDownloadedModels(type: Class<TranslateRemoteModel>): Task<Set<TranslateRemoteModel>> {
        val models = synchronized(downloaded) {
            downloaded.map { TranslateRemoteModel.Builder(it).build() }.toSet()
        }
        return Tasks.forResult(models)
    }

    fun download(model: TranslateRemoteModel, conditions: DownloadConditions): Task<Void> {
        synchronized(downloaded) { downloaded.add(model.language) }
        return Tasks.forResult(null)
    }

    /** Succeeds without change for "en" and for models that are not downloaded. */
    fun deleteDownloadedModel(model: TranslateRemoteModel): Task<Void> {
        if (model.language != ALWAYS_PRESENT) {
            synchronized(downloaded) { downloaded.remove(model.language) }
        }
        return Tasks.forResult(null)
    }

    companion object {
        private const val ALWAYS_PRESENT = "en"
        private val downloaded = linkedSetOf(ALWAYS_PRESENT)
        private val instance = RemoteModelManager()

        @JvmStatic
        fun getInstance(): RemoteModelManager = instance
    }
}
