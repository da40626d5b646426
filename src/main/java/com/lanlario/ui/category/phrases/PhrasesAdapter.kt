/*
 * Shows one category's phrases in a RecyclerView and translates each row's text on the device with
 * ML Kit. In edit mode, rows can be dragged to reorder or deleted. The host fills the list with
 * addData, switches modes with enableEdit, and receives clicks, speech requests, deletions and the
 * final order through PhraseItemClick. Binding a row calls updateTranslateValue, which identifies
 * the language and then calls translate. translate takes its language codes from saved preferences
 * or from currentLang, depending on isFromSaveLang, and reuses translator clients from a small LRU
 * cache. Drag callbacks from PhrasesItemMoveCallback reorder phrasesList in place.
 */
package com.lanlario.ui.category.phrases

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import com.lanlario.R
import com.lanlario.instanceApp
import com.lanlario.pref.SharedPref
import com.lanlario.ui.language.model.MyLanguage
import com.lanlario.utils.Constant
import com.lanlario.utils.PhrasesItemMoveCallback
import com.lanlario.utils.StartPhrasesDragListener
import com.lanlario.utils.gone
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.showToast
import com.lanlario.utils.visible
import kotlinx.android.synthetic.main.row_phrases_item.view.*

import java.util.ArrayList
import java.util.Collections

class PhrasesAdapter(
    var mContext: Context, startDragListener: StartPhrasesDragListener,
    val listener: PhraseItemClick
) :
    RecyclerView.Adapter<PhrasesAdapter.ItemViewHolder>(), PhrasesItemMoveCallback.ItemTouchHelperContract {

    companion object {
        /**
         * Capacity of the translator cache, in language pairs. The fragment sizes its own cache
         * with the same constant.
         */
        const val NUM_TRANSLATORS = 3
    }


    /**
     * Read by bind to choose the row icons, and by the arrow touch listener to allow drags. It is
     * changed only through enableEdit, which also redraws the rows.
     */
    var activeEditMode = false
    /**
     * getData and onDragDropDone hand out this same list object, so the host sees any later edits
     * made to it.
     */
    var phrasesList = arrayListOf<PhrasesItemModel>()
    override fun getItemCount(): Int {
        return if (phrasesList.isNotEmpty()) {
            //Create a ViewHolder for each item to display
            phrasesList.size
        } else {
            0
        }
    }

    /**
     * Refills the existing list instead of replacing it, so a reference taken earlier from getData
     * stays current. It sends no notification, so the caller must call notifyDataSetChanged, as
     * the fragment does.
     */
    fun addData(dataList: List<PhrasesItemModel>) {
        phrasesList.clear()
        if (dataList.isNotEmpty()) {
            phrasesList.addAll(dataList)
        }
    }

     /**
      * translate uses this pair when isFromSaveLang is false, and onTextToSpeak receives it. Its
      * codes are read from preferences once, when the adapter is built, and changeLanguage
      * replaces the whole object.
      */
     var currentLang = MyLanguage(
        0,
        "English",
        SharedPref.get(Constant.TO_LANGUAGE, "en"),
        SharedPref.get(Constant.FROM_LANGUAGE, "en"),
        false
    )

    /**
     * When true, translate uses the saved preference codes. When false, it uses currentLang. The
     * fragment sets this to true on every resume and to the bottom sheet's isFromDone flag when a
     * language is picked.
     */
    var isFromSaveLang = true
    fun updateLangFlag(flag: Boolean) {
        isFromSaveLang = flag

    }

    /**
     * Both branches redraw every row, so bind can swap the speaker icon for the reorder icon and
     * show or hide the delete button.
     */
    fun enableEdit(active: Boolean) {
        activeEditMode = active
        when (active) {
            false -> {
                notifyDataSetChanged()
                // Leaving edit mode reports the reordered list after a one second delay, with every
                // model at its current index, rows off screen too. An empty list is never reported.
                Handler(Looper.getMainLooper()).postDelayed({
                    phrasesList.forEachIndexed { index, item -> item.phrases_position = index }
                    if (phrasesList.isNotEmpty()) {
                        listener.onDragDropDone(phrasesList)
                    }
                }, 1000)
            }
            true -> {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Keyed by TranslatorOptions, so each source and target pair gets one client, and a cache miss
     * builds one through create. When a fourth pair is requested, the least recently used client
     * leaves the cache. entryRemoved closes any client that leaves the cache, whatever the evicted
     * flag says.
     */
    private val translators = object : LruCache<TranslatorOptions, Translator>(NUM_TRANSLATORS) {
        override fun create(options: TranslatorOptions): Translator {
            return Translation.getClient(options)
        }

        override fun entryRemoved(
            evicted: Boolean,
            key: TranslatorOptions,
            oldValue: Translator,
            newValue: Translator?
        ) {
            oldValue.close()
        }
    }

    /**
     * Receives the view holder when a drag should begin. The fragment forwards it to its
     * ItemTouchHelper.
     */
    private var mStartDragListener = startDragListener

    /**
     * Translation starts only after language identification succeeds. If either step fails, the
     * untranslated source text is shown along with a toast. The text view's tag marks its latest
     * request, so an answer that comes after the row was bound again is not shown.
     */
    private fun updateTranslateValue(textView: AppCompatTextView?, source: String) {
        val languageIdentifier = LanguageIdentification.getClient()
        // A new object for every call, compared by identity, so two binds of the same text still
        // get different tokens.
        val request = Any()
        textView?.tag = request
        // The identifier client is closed once identification completes, whether it succeeded or
        // failed.
        languageIdentifier.identifyLanguage(source)
            .addOnSuccessListener {
                // The detected language tag is not used. translate chooses the languages from
                // preferences or from currentLang.
                translate(source)
                    .addOnCompleteListener {
                        if (it.isSuccessful && textView?.tag === request) {
                            textView?.text = it.result
                        }
                    }
                    .addOnFailureListener {
                        if (textView?.tag === request) textView?.text = source
                        showToast(mContext, "Please try again!")
                    }

            }
            .addOnFailureListener {
                if (textView?.tag === request) textView?.text = source
                showToast(mContext, "failed to identify!")
            }
            .addOnCompleteListener { languageIdentifier.close() }

    }

    /**
     * Blank saved codes are first replaced with en, so fromLanguageTag always receives a tag. The
     * returned task downloads the model if needed and then translates. If the download fails, the
     * task fails with that exception, or with the unknown_error message when there is none.
     * Example: with saved codes en and es and isFromSaveLang true, the options are en to es, and
     * every row after the first reuses the cached client.
     */
    fun translate(text: String): Task<String> {
        if (SharedPref.get(Constant.FROM_LANGUAGE, "en") == "") {
            SharedPref.save(Constant.FROM_LANGUAGE, "en")
        }
        if (SharedPref.get(Constant.TO_LANGUAGE, "en") == "") {
            SharedPref.save(Constant.TO_LANGUAGE, "en")
        }
        var fromLangCode = ""
        var toLangCode = ""
        if (isFromSaveLang) {
            fromLangCode =
                TranslateLanguage.fromLanguageTag(SharedPref.get(Constant.FROM_LANGUAGE, "en"))!!
            toLangCode =
                TranslateLanguage.fromLanguageTag(SharedPref.get(Constant.TO_LANGUAGE, "en"))!!
        } else {
            fromLangCode =
                TranslateLanguage.fromLanguageTag(currentLang.languageFromCode)!!
            toLangCode =
                TranslateLanguage.fromLanguageTag(currentLang.languageToCode)!!

        }

        val options =
            TranslatorOptions.Builder()
                // From language
                .setSourceLanguage(fromLangCode)
                // To language
                .setTargetLanguage(toLangCode)
                .build()

        return translators[options].downloadModelIfNeeded().continueWithTask { task ->
            if (task.isSuccessful) {
                translators[options].translate(text)
            } else {
                val e = task.exception
                    ?: Exception(instanceApp.getString(R.string.unknown_error))
                Tasks.forException(e)
            }
        }
    }

    /**
     * Positions outside the list are ignored. Only the list and the view change, and the caller
     * must delete the stored record.
     */
    fun removeItem(position: Int) {
        if (phrasesList.isNotEmpty()) {
            if (position < phrasesList.size) {
                phrasesList.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    /**
     * A position equal to the size appends at the end. A larger position is ignored.
     */
    fun restoreItem(item: PhrasesItemModel, position: Int) {
        if (position <= phrasesList.size) {
            phrasesList.add(position, item)
            notifyItemInserted(position)
        }
    }

    /**
     * Returns the live list, or null when it is empty.
     */
    fun getData(): ArrayList<PhrasesItemModel>? {
        return if (phrasesList.isNotEmpty()) {
            phrasesList;
        } else {
            null
        }

    }

    /**
     * Changes only the in-memory name. Saving it is up to the caller.
     */
    fun updateData(phrasesName: String, position: Int) {
        if (phrasesList.isNotEmpty()) {
            if (position < phrasesList.size) {
                phrasesList[position].phrasesName = phrasesName
                notifyItemChanged(position)
            }
        }
    }

    /**
     * Moves the item one swap at a time, shifting the rows in between. Example: a move from 1 to 3
     * swaps 1 with 2 and then 2 with 3, so the item ends at 3 and the old items at 2 and 3 move up
     * to 1 and 2. The new order is saved only when enableEdit(false) reports it.
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        if ((fromPosition < phrasesList.size) || (toPosition < phrasesList.size)) {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(phrasesList, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(phrasesList, i, i - 1)
                }
            }
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    /**
     * Nothing happens when a drag starts or ends here. The order is reported only when edit mode
     * is left.
     */
    override fun onRowSelected(myViewHolder: ItemViewHolder) {
    }

    override fun onRowClear(myViewHolder: ItemViewHolder) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        //Create a new View
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_phrases_item, parent, false)
        //Return a new holder instance
        return ItemViewHolder(v)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        //Use the provided ViewHolder on the onCreateViewHolder method to populate the
        //current row on the RecyclerView
        holder.bind(phrasesList[position])
    }

    /**
     * Listeners are set once per holder and read adapterPosition when the event fires, so they act
     * on whichever row the holder shows at that moment.
     */
    inner class ItemViewHolder(private val binding: View) : RecyclerView.ViewHolder(binding) {
        var isSelected = true

        //Bind the fields from row_phrases_item.xml
        init {
            binding.llPhrasesItem.setOnClickListener {
                // Copies the text on screen, which may already be translated, into the model
                // before passing the model on.
                phrasesList[adapterPosition].phrasesName = binding.tvPhrasesName.text.toString()
                listener.onPhraseItemClick(phrasesList[adapterPosition])
            }

            binding.ivRemoveRound.setSafeOnClickListener {
                listener.onClickDelete(phrasesList[adapterPosition], adapterPosition)
            }

            // Speaks the text shown in the row, together with currentLang. The fragment uses
            // currentLang's target code as the speech locale.
            binding.ic_arrow.setOnClickListener {
                listener.onTextToSpeak(
                    binding.tvPhrasesName.text.toString(),
                    adapterPosition,
                    currentLang
                )
            }
            // ACTION_DOWN on the arrow starts a drag in edit mode. Returning false leaves the event
            // unconsumed, so the click listener still fires.
            binding.ic_arrow.setOnTouchListener { _: View, motionEvent: MotionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN && activeEditMode) {
                    mStartDragListener.requestPhrasesDrag(this)
                }
                false
            }

        }

        /**
         * The translation result arrives later and replaces the row text only if the view's tag
         * still matches this bind's request.
         */
        fun bind(data: PhrasesItemModel) {
            //Bind the data to the row views
            updateTranslateValue(itemView.tvPhrasesName, data.phrasesName)
            // Stores the row's current adapter position on the model; only rows on screen are
            // rebound, so enableEdit writes the order of the whole list.
            data.phrases_position = adapterPosition
            // The delete button and the reorder icon appear only in edit mode. Otherwise the arrow
            // shows a speaker icon.
            if (activeEditMode) {
                itemView.ivRemoveRound.visible()
                itemView.ic_arrow.setImageResource(R.drawable.ic_reorder)
            } else {
                itemView.ivRemoveRound.gone()
                itemView.ic_arrow.setImageResource(R.drawable.ic_speaker)
            }


        }


    }

    /**
     * Redraws every row, so each row is translated again by bind.
     */
    fun changeLanguage(model: MyLanguage) {
        currentLang = model
        notifyDataSetChanged()
    }

    /**
     * Every callback here is invoked on the main thread, either from row events or from the
     * delayed post in enableEdit.
     */
    interface PhraseItemClick {
        fun onPhraseItemClick(data: PhrasesItemModel)
        fun onTextToSpeak(speakText: String, position: Int, currentLang: MyLanguage)
        fun onDragDropDone(list: ArrayList<PhrasesItemModel>)
        fun onClickDelete(data: PhrasesItemModel, position: Int)
    }

}
