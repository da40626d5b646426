/*
 * Lets the user type a phrase, either new for a category or an existing one being edited, and save
 * it to the local database. Arguments read in onCreate choose the mode. onViewCreated fills in the
 * text, starts an automatic translation of it, and wires the buttons and a character counter.
 * Translation runs as chained tasks: language identification, then a model download if needed,
 * then the translator, whose output replaces the field's text. Saving writes on a background
 * thread and then leaves the screen by clicking the back button, which calls the activity's back
 * handling.
 */
package com.lanlario.ui.category.phrases

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import com.lanlario.R
import com.lanlario.appDatabase
import com.lanlario.instanceApp
import com.lanlario.pref.SharedPref
import com.lanlario.utils.Constant
import com.lanlario.utils.gone
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.showToast
import com.lanlario.utils.visible

internal const val CATEGORY_ID = "categoryId"
internal const val IS_FROM_EDIT = "isFromEdit"
internal const val ITEM_MODEL = "PhrasesItemModel"

class AddPhrasesFragment : Fragment(), TextWatcher {
    /**
     * Stays null unless arguments are present, and the save path for a new phrase force-unwraps
     * it, so the fragment has to be built through newInstance.
     */
    private var categoryId: Int? = null
    private var isFromEdit: Boolean = false

    /**
     * Only read from arguments in edit mode; saving in edit mode changes this object in place and
     * writes it back.
     */
    private var itemModel: PhrasesItemModel? = null

    /**
     * Holds at most three translator clients, keyed by language pair. create builds a client on a
     * miss, so a lookup never returns null. A client that is dropped is closed, and onDestroy
     * drops them all.
     */
    private val translators: LruCache<TranslatorOptions, Translator> =
        object : LruCache<TranslatorOptions, Translator>(PhrasesAdapter.NUM_TRANSLATORS) {
            override fun create(options: TranslatorOptions): Translator {
                return Translation.getClient(options)
            }

            override fun entryRemoved(evicted: Boolean, key: TranslatorOptions, oldValue: Translator, newValue: Translator?) {
                oldValue.close()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys read as 0 and false, so a bundle without IS_FROM_EDIT opens the screen in
        // add mode.
        arguments?.let {
            categoryId = it.getInt(CATEGORY_ID)
            isFromEdit = it.getBoolean(IS_FROM_EDIT)
            if (isFromEdit) {
                // In edit mode the item must be present and of this type, because a null value
                // makes this cast throw.
                itemModel = it.getSerializable(ITEM_MODEL) as PhrasesItemModel
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_add_phrases, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The text is filled in before the translation below starts, so the translation works on
        // the saved phrase rather than an empty field.
        if (isFromEdit) {
            itemModel?.let {
                requireView().findViewById<AppCompatEditText>(R.id.etPhrases)
                    .setText(it.phrasesName)
            }
        }

        // Fires once per view creation, and its result overwrites whatever is in the field when it
        // finishes.
        updateTranslateValue(requireView().findViewById<AppCompatEditText>(R.id.etPhrases))
        setSafeOnClickListener(requireView().findViewById<AppCompatTextView>(R.id.ivSave)) {

            // Only the blank check trims: the text saved below keeps its surrounding spaces, so "
            // hi " is stored as typed.
            if (requireView().findViewById<AppCompatEditText>(R.id.etPhrases).text.toString()
                    .trim()
                    .isBlank()
            ) {
                requireActivity().showToast(getString(R.string.please_enter_phrases))
            } else {
                if (isFromEdit) {
                    // Mutates the model passed in through the arguments and hands that same object
                    // to the update.
                    itemModel?.phrasesName =
                        requireView().findViewById<AppCompatEditText>(R.id.etPhrases).text.toString()
                    updateRecordDB(itemModel!!)
                } else {
                    insertPhrases(
                        PhrasesItemModel(
                            phrasesName = requireView().findViewById<AppCompatEditText>(R.id.etPhrases).text.toString(),
                            categoryid = categoryId!!
                        )
                    )
                }
            }
        }

        setSafeOnClickListener(requireView().findViewById<AppCompatImageView>(R.id.imageViewBack)) {
            requireActivity().onBackPressed()
        }

        setSafeOnClickListener(requireView().findViewById<AppCompatTextView>(R.id.tvClear)) {
            // Clearing goes through the text watcher, which hides the counter because the text is
            // now empty.
            requireView().findViewById<AppCompatEditText>(R.id.etPhrases).setText("")
        }

        // Attached last, so the edit-mode prefill does not update the counter, but later changes,
        // including the translated text, do.
        requireView().findViewById<AppCompatEditText>(R.id.etPhrases).addTextChangedListener(this)
    }

    /**
     * Writes off the main thread, then posts back to the main thread to leave the screen through
     * the back button. Nothing is clicked if the view is gone by then.
     */
    private fun insertPhrases(model: PhrasesItemModel) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            // If daoAccess returns null, nothing is written, yet the screen is still closed below.
            appDatabase.daoAccess()?.insertPhrases(model)
            handler.post {
                view?.findViewById<AppCompatImageView>(R.id.imageViewBack)?.performClick()
            }
        }.start()
    }

    private fun updateRecordDB(itemModel: PhrasesItemModel) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            appDatabase.daoAccess()?.updatePhrasesItem(itemModel)

            handler.post {
                view?.findViewById<AppCompatImageView>(R.id.imageViewBack)?.performClick()
            }
        }.start()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         */
        @JvmStatic
        fun newInstance(categoryId: Int, item: PhrasesItemModel? = null, isFromEdit: Boolean) =
            AddPhrasesFragment().apply {
                arguments = Bundle().apply {
                    putInt(CATEGORY_ID, categoryId)
                    putSerializable(ITEM_MODEL, item)
                    putBoolean(IS_FROM_EDIT, isFromEdit)
                }
            }
    }

    private fun updateTranslateValue(textView: AppCompatEditText?) {

        // A new identifier client is made on each call and is closed in the final complete
        // listener, whatever the outcome.
        val languageIdentifier = LanguageIdentification.getClient()

        languageIdentifier.identifyLanguage(textView?.text.toString())
            .addOnSuccessListener {
                translate(textView?.text.toString()).addOnCompleteListener { task ->
                    // A failed task has no result; the failure listener reports it
                    if (task.isSuccessful) {
                        textView?.setText(task.result)
                    }
                }.addOnFailureListener {
                    context?.showToast("Please try again!")
                }
            }
            .addOnFailureListener {
                context?.showToast("failed to identify!")
            }
            .addOnCompleteListener { languageIdentifier.close() }
    }

    fun translate(text: String) : Task<String> {
        // Tags come from preferences and default to "en", so with nothing stored both sides
        // resolve to English. fromLanguageTag returns null for a tag ML Kit does not support, and
        // the !! below then throws, so both stored tags must be supported ones.
        val source = TranslateLanguage.fromLanguageTag(SharedPref.get(Constant.FROM_LANGUAGE, "en"))
        val target = TranslateLanguage.fromLanguageTag(SharedPref.get(Constant.TO_LANGUAGE, "en"))

        val options = TranslatorOptions.Builder().setSourceLanguage(source!!).setTargetLanguage(target!!).build()

        // The first lookup creates and caches a client for this pair, and the lookup inside the
        // continuation normally gets that same client. The download has to finish before translate
        // runs. A download failure becomes the task's exception, with a generic message used if it
        // carries none.
        return translators[options]
            .downloadModelIfNeeded()
            .continueWithTask { downloadTask: Task<Void?> ->
                if (downloadTask.isSuccessful) {
                    return@continueWithTask translators[options].translate(text)
                } else {
                    val e = downloadTask.exception
                        ?: Exception(instanceApp.getString(R.string.unknown_error))
                    return@continueWithTask Tasks.forException(e)
                }
            }
    }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Skips updates when the fragment is not attached, since getString and requireView need an
        // attached fragment.
        if (isAdded) {
            if (s.isNullOrEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.tvCount)?.gone()
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tvCount)?.visible()
                // The count is the raw length, including spaces, so "hi there" shows 8.
                requireView().findViewById<AppCompatTextView>(R.id.tvCount)?.text =
                    getString(R.string.characters_count, s?.length.toString())
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)  {}

    override fun afterTextChanged(s: Editable?)  {}

    override fun onDestroy() {
        translators.evictAll()
        super.onDestroy()
    }
}
