package com.lanlario.ui.language

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.lanlario.pref.SharedPref
import com.lanlario.utils.Constant

/**
 * Downloads and deletes translation models and publishes the codes of the downloaded ones to the
 * list of the side ("from" or "to") that asked.
 */
class TranslateViewModel : ViewModel() {
    private val modelManager = RemoteModelManager.getInstance()

    val availableLangForTranslateFrom = MutableLiveData<List<String>>()
    val availableLangForTranslateTo = MutableLiveData<List<String>>()

    /** The side of the tab on screen; kept here so it survives the activity being recreated. */
    @JvmField
    var tabSide: String = Constant.TRANSLATE_FROM

    fun setTabSide(side: String) {
        tabSide = side
    }

    fun getAvailableLanguages(): List<Language> =
        TranslateLanguage.getAllLanguages().map { Language(it) }

    fun fetchDownloadedModels() {
        fetchDownloadedModels(tabSide)
    }

    private fun fetchDownloadedModels(side: String) {
        modelManager.getDownloadedModels(TranslateRemoteModel::class.java).addOnSuccessListener { models ->
            val codes = models.map { it.language }
            if (side == Constant.TRANSLATE_FROM) {
                availableLangForTranslateFrom.value = codes
            } else {
                availableLangForTranslateTo.value = codes
            }
        }
    }

    fun downloadLanguage(language: Language, activity: Activity, side: String) {
        val model = TranslateRemoteModel.Builder(language.code).build()
        modelManager.download(model, DownloadConditions.Builder().build())
            .addOnCompleteListener(activity) { fetchDownloadedModels(side) }
    }

    /** Deletes the model and takes the code out of that side's saved list. */
    fun deleteLanguage(language: Language, side: String) {
        val key = if (side == Constant.TRANSLATE_FROM) Constant.FROM_LANGUAGE_LIST else Constant.TO_LANGUAGE_LIST
        val codes = SharedPref[key, ""].split(",").map { it.trim() }.filter { it != language.code }
        SharedPref.save(key, codes.joinToString(","))
        modelManager.deleteDownloadedModel(TranslateRemoteModel.Builder(language.code).build())
            .addOnCompleteListener { fetchDownloadedModels(side) }
    }

    /** A language of the translator, by its two-letter code. */
    class Language(@JvmField val code: String) {
        var isSelected = false
        private var translateTo = false

        fun getCode(): String = code

        fun setTranslateTo(isTranslateTo: Boolean) {
            translateTo = isTranslateTo
        }
    }
}
