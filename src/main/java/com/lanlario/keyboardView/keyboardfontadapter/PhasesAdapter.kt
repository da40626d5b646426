/*
 * Shows a category's phrases inside the input method as RecyclerView items of up to six tappable
 * slots, and inserts a tapped phrase into the current editor. Binding styles every slot with the
 * adapter's colour, alpha and text size, passes each phrase through Constant.convert and then to
 * updateTranslateValue. That method identifies the language with ML Kit, translates from
 * FROM_LANGUAGE to TO_LANGUAGE with a cached translator client, and writes the result into the
 * TextView later, on its own schedule. A tap can first speak the slot's shown text through the
 * shared TextToSpeech engine, then commits text through the service's InputConnection with
 * sendText or sendSecure. Language choices and the speak flag are read from SharedPref on each
 * bind or tap, and the change* setters and setData store new values and redraw every item.
 */
package com.lanlario.keyboardView.keyboardfontadapter

import android.content.Context
import android.speech.tts.TextToSpeech
import android.util.Log
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import com.lanlario.MyInputMethodService
import com.lanlario.R
import com.lanlario.instanceApp
import com.lanlario.pref.SharedPref
import com.lanlario.ui.category.phrases.SinglePhrasesItemModel
import com.lanlario.utils.AppUtils
import com.lanlario.utils.Constant
import com.lanlario.utils.EncryDecry
import com.lanlario.utils.bgColor
import com.lanlario.utils.checkStringValue
import com.lanlario.utils.invisible
import com.lanlario.utils.showToast
import com.lanlario.utils.visible

import java.util.Locale

/**
 * The four style fields are applied to every slot on each bind. With the defaults, transparency 0f
 * sets alpha 0, so rows stay fully transparent until changeTransparency sets another value.
 * categoryName is read at tap time and decides what a tap sends.
 */
class PhasesAdapter(
    private var categoryName: String,
    private var phraseList: List<SinglePhrasesItemModel>,
    private val context: Context,
    private val service: MyInputMethodService,
    private var bgColor: Int = 0,
    private var txColor: Int = 0,
    private var transparency: Float = 0f,
    private var fontSize: Float = 14f
) :
    RecyclerView.Adapter<PhasesAdapter.ViewHolder>() {

    /**
     * One item per model and up to six phrase slots per item, so a list of 4 models gives 4 items
     * and at most 24 visible phrases.
     */
    override fun getItemCount(): Int {
        return phraseList.size
    }

    /**
     * The layout is inflated without attaching it to the parent. The holder's init runs once per
     * created view, so view lookups and click listeners are not repeated on each bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhasesAdapter.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_view_pager, parent, false)
        return ViewHolder(view)
    }

    /**
     * Styling is applied again on every bind because holders are recycled, and a reused view would
     * otherwise keep the colours of whichever adapter state last bound it.
     */
    override fun onBindViewHolder(holder: PhasesAdapter.ViewHolder, position: Int) {
        holder.llPhaseOne?.let { bgColor(it, bgColor) }
        holder.llPhasetwo?.let { bgColor(it, bgColor) }
        holder.llPhaseThree?.let { bgColor(it, bgColor) }
        holder.llPhaseFour?.let { bgColor(it, bgColor) }
        holder.llPhaseFive?.let { bgColor(it, bgColor) }
        holder.llPhaseSix?.let { bgColor(it, bgColor) }

        holder.tvPhraseOne?.setTextColor(txColor)
        holder.tvPhraseTwo?.setTextColor(txColor)
        holder.tvPhraseThree?.setTextColor(txColor)
        holder.tvPhraseFour?.setTextColor(txColor)
        holder.tvPhrasefive?.setTextColor(txColor)
        holder.tvPhraseSix?.setTextColor(txColor)

        // Alpha is set on the row layouts, so it fades the row background and the TextView inside
        // it together.
        holder.llPhaseOne?.alpha = transparency
        holder.llPhasetwo?.alpha = transparency
        holder.llPhaseThree?.alpha = transparency
        holder.llPhaseFour?.alpha = transparency
        holder.llPhaseFive?.alpha = transparency
        holder.llPhaseSix?.alpha = transparency

        // TextView.textSize takes scaled pixels, so a fontSize of 14f shows as 14sp.
        holder.tvPhraseOne?.textSize = fontSize
        holder.tvPhraseTwo?.textSize = fontSize
        holder.tvPhraseThree?.textSize = fontSize
        holder.tvPhraseFour?.textSize = fontSize
        holder.tvPhrasefive?.textSize = fontSize
        holder.tvPhraseSix?.textSize = fontSize
        // Each of the six slots repeats these steps for its own model field. When TO_LANGUAGE is
        // "en", which is also the value when it is unset, the bind saves "en" as FROM_LANGUAGE and
        // converts with the saved typFace. Any other target converts with "Simple". The parent of
        // the row layout is shown when the field passes checkStringValue and hidden otherwise.
        if (checkStringValue(phraseList[position].phrasesName1)) {
            var phraseText = phraseList[position].phrasesName1
            // Writing FROM_LANGUAGE here changes the source language that translate reads for
            // every later request, not only for this slot.
            if (SharedPref.get(Constant.TO_LANGUAGE, "en") == "en") {
                SharedPref.save(Constant.FROM_LANGUAGE, "en")
                phraseText =
                    Constant.convert(phraseList[position].phrasesName1, SharedPref.get(Constant.typFace, ""))
            } else
                phraseText = Constant.convert(phraseList[position].phrasesName1, "Simple")
            // A null result from Constant.convert is passed on as an empty string. The TextView is
            // filled only when the asynchronous translation or its fallback finishes.
            updateTranslateValue(holder.tvPhraseOne, phraseText ?: "")
            visible(holder.llPhaseOne?.parent as View)
        } else
            invisible(holder.llPhaseOne?.parent as View)
        // The second slot follows the same steps as the first, using phrasesName2 and the second
        // pair of views.
        if (checkStringValue(phraseList[position].phrasesName2)) {
            var phraseText = phraseList[position].phrasesName2
            if (SharedPref.get(Constant.TO_LANGUAGE, "en") == "en") {
                SharedPref.save(Constant.FROM_LANGUAGE, "en")
                phraseText =
                    Constant.convert(phraseList[position].phrasesName2, SharedPref.get(Constant.typFace, ""))
            } else
                phraseText = Constant.convert(phraseList[position].phrasesName2, "Simple")
            updateTranslateValue(holder.tvPhraseTwo, phraseText ?: "")
            visible(holder.llPhasetwo?.parent as View)
        } else
            invisible(holder.llPhasetwo?.parent as View)

        if (checkStringValue(phraseList[position].phrasesName3)) {
            var phraseText = phraseList[position].phrasesName3
            if (SharedPref.get(Constant.TO_LANGUAGE, "en") == "en") {
                SharedPref.save(Constant.FROM_LANGUAGE, "en")
                phraseText =
                    Constant.convert(phraseList[position].phrasesName3, SharedPref.get(Constant.typFace, ""))
            } else
                phraseText = Constant.convert(phraseList[position].phrasesName3, "Simple")
            updateTranslateValue(holder.tvPhraseThree, phraseText ?: "")
            visible(holder.llPhaseThree?.parent as View)
        } else
            invisible(holder.llPhaseThree?.parent as View)

        if (checkStringValue(phraseList[position].phrasesName4)) {
            var phraseText = phraseList[position].phrasesName4
            if (SharedPref.get(Constant.TO_LANGUAGE, "en") == "en") {
                SharedPref.save(Constant.FROM_LANGUAGE, "en")
                phraseText =
                    Constant.convert(phraseList[position].phrasesName4, SharedPref.get(Constant.typFace, ""))
            } else
                phraseText = Constant.convert(phraseList[position].phrasesName4, "Simple")
            updateTranslateValue(holder.tvPhraseFour, phraseText ?: "")
            visible(holder.llPhaseFour?.parent as View)
        } else
            invisible(holder.llPhaseFour?.parent as View)

        if (checkStringValue(phraseList[position].phrasesName5)) {
            var phraseText = phraseList[position].phrasesName5
            if (SharedPref.get(Constant.TO_LANGUAGE, "en") == "en") {
                SharedPref.save(Constant.FROM_LANGUAGE, "en")
                phraseText =
                    Constant.convert(phraseList[position].phrasesName5, SharedPref.get(Constant.typFace, ""))
            } else
                phraseText = Constant.convert(phraseList[position].phrasesName5, "Simple")
            updateTranslateValue(holder.tvPhrasefive, phraseText ?: "")
            visible(holder.llPhaseFive?.parent as View)
        } else
            invisible(holder.llPhaseFive?.parent as View)

        // The sixth slot follows the same steps, using phrasesName6. Slots whose field fails the
        // check have their parent hidden, so an item can show fewer than six phrases.
        if (checkStringValue(phraseList[position].phrasesName6)) {
            var phraseText = phraseList[position].phrasesName6
            if (SharedPref.get(Constant.TO_LANGUAGE, "en") == "en") {
                SharedPref.save(Constant.FROM_LANGUAGE, "en")
                phraseText =
                    Constant.convert(phraseList[position].phrasesName6, SharedPref.get(Constant.typFace, ""))
            } else
                phraseText = Constant.convert(phraseList[position].phrasesName6, "Simple")
            updateTranslateValue(holder.tvPhraseSix, phraseText ?: "")
            visible(holder.llPhaseSix?.parent as View)
        } else
            invisible(holder.llPhaseSix?.parent as View)
    }

    /**
     * Looks up the six TextViews and six row layouts once. The fields are nullable, so a layout
     * missing one of these ids leaves that field null and the safe calls skip it.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvPhraseOne: TextView? = null
        var tvPhraseTwo: TextView? = null
        var tvPhraseThree: TextView? = null
        var tvPhraseFour: TextView? = null
        var tvPhrasefive: TextView? = null
        var tvPhraseSix: TextView? = null
        var llPhaseOne: LinearLayout? = null
        var llPhasetwo: LinearLayout? = null
        var llPhaseThree: LinearLayout? = null
        var llPhaseFour: LinearLayout? = null
        var llPhaseFive: LinearLayout? = null
        var llPhaseSix: LinearLayout? = null

        init {
            // The first holder builds the adapter's one engine, and later holders share it. UK is
            // only the initial language; textToSpeak sets TO_LANGUAGE before speaking.
            if (!::textToSpeechEngine.isInitialized) textToSpeechEngine = TextToSpeech(context) {
                if (it == TextToSpeech.SUCCESS) {
                    textToSpeechEngine.language = Locale.UK
                }
            }
            tvPhraseOne = itemView.findViewById(R.id.tvFirstPhrase)
            tvPhraseTwo = itemView.findViewById(R.id.tvSecondPhrase)
            tvPhraseThree = itemView.findViewById(R.id.tvThirdPhrase)
            tvPhraseFour = itemView.findViewById(R.id.tvFourthPhrase)
            tvPhrasefive = itemView.findViewById(R.id.tvFivePhrase)
            tvPhraseSix = itemView.findViewById(R.id.tvSixPhrase)

            llPhaseOne = itemView.findViewById(R.id.llFirstPhrase)
            llPhasetwo = itemView.findViewById(R.id.llSecondPhrase)
            llPhaseThree = itemView.findViewById(R.id.llThirdPhrase)
            llPhaseFour = itemView.findViewById(R.id.llFourthPhrase)
            llPhaseFive = itemView.findViewById(R.id.llFivePhrase)
            llPhaseSix = itemView.findViewById(R.id.llSixPhrase)

            // If IS_SPEAK_ENABLE is true (it defaults to false), the shown text is spoken first.
            // In the MY_LOCATION category, phrasesSecure1 is inserted instead of the shown text. A
            // category whose lowercased name equals Constant.SECURE inserts the decrypted
            // phrasesSecure1. Any other category inserts whatever the TextView shows now, which
            // may already be the translated text. adapterPosition is read at tap time, so it
            // points at the item currently bound to this holder.
            llPhaseOne?.setOnClickListener {
                if (SharedPref.get(Constant.IS_SPEAK_ENABLE, false))
                    textToSpeak(tvPhraseOne?.text.toString())
                if (categoryName == Constant.MY_LOCATION)
                    sendText(phraseList[adapterPosition].phrasesSecure1)
                else if (categoryName.lowercase() != Constant.SECURE)
                    sendText(tvPhraseOne?.text.toString())
                else
                    sendSecure(EncryDecry.decrypt(phraseList[adapterPosition].phrasesSecure1))

            }
            // Same rules as the first slot, using tvPhraseTwo and phrasesSecure2. The MY_LOCATION
            // check compares the name exactly, while the SECURE check lowercases it first.
            llPhasetwo?.setOnClickListener {
                if (SharedPref.get(Constant.IS_SPEAK_ENABLE, false))
                    textToSpeak(tvPhraseTwo?.text.toString())
                if (categoryName == Constant.MY_LOCATION)
                    sendText(phraseList[adapterPosition].phrasesSecure2)
                else if (categoryName.lowercase() != Constant.SECURE)
                    sendText(tvPhraseTwo?.text.toString())
                else
                    sendSecure(EncryDecry.decrypt(phraseList[adapterPosition].phrasesSecure2))
            }
            llPhaseThree?.setOnClickListener {
                if (SharedPref.get(Constant.IS_SPEAK_ENABLE, false))
                    textToSpeak(tvPhraseThree?.text.toString())
                if (categoryName == Constant.MY_LOCATION)
                    sendText(phraseList[adapterPosition].phrasesSecure3)
                else if (categoryName.lowercase() != Constant.SECURE)
                    sendText(tvPhraseThree?.text.toString())
                else
                    sendSecure(EncryDecry.decrypt(phraseList[adapterPosition].phrasesSecure3))
            }
            llPhaseFour?.setOnClickListener {
                if (SharedPref.get(Constant.IS_SPEAK_ENABLE, false))
                    textToSpeak(tvPhraseFour?.text.toString())
                if (categoryName == Constant.MY_LOCATION)
                    sendText(phraseList[adapterPosition].phrasesSecure4)
                else if (categoryName.lowercase() != Constant.SECURE)
                    sendText(tvPhraseFour?.text.toString())
                else
                    sendSecure(EncryDecry.decrypt(phraseList[adapterPosition].phrasesSecure4))
            }
            // Slots five and six have no MY_LOCATION branch, so in that category they insert their
            // shown text.
            llPhaseFive?.setOnClickListener {
                if (SharedPref.get(Constant.IS_SPEAK_ENABLE, false))
                    textToSpeak(tvPhrasefive?.text.toString())
                if (categoryName.lowercase() != Constant.SECURE)
                    sendText(tvPhrasefive?.text.toString())
                else
                    sendSecure(EncryDecry.decrypt(phraseList[adapterPosition].phrasesSecure5))

            }
            llPhaseSix?.setOnClickListener {
                if (SharedPref.get(Constant.IS_SPEAK_ENABLE, false))
                    textToSpeak(tvPhraseSix?.text.toString())
                if (categoryName.lowercase() != Constant.SECURE)
                    sendText(tvPhraseSix?.text.toString())
                else
                    sendSecure(EncryDecry.decrypt(phraseList[adapterPosition].phrasesSecure6))
            }
        }
    }

    /**
     * Assigned by the first ViewHolder created. textToSpeak relies on this, because reading a
     * lateinit property before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var textToSpeechEngine: TextToSpeech

    // Keeps a few translator clients around and closes them once they are evicted
    private val translators = object : LruCache<TranslatorOptions, Translator>(NUM_TRANSLATORS) {
        // LruCache.get calls create on a miss, so translators[options] always returns a client and
        // caches it under that options key.
        override fun create(key: TranslatorOptions): Translator {
            return Translation.getClient(key)
        }

        // LruCache calls this on eviction and also on explicit removal or replacement. The evicted
        // flag is ignored, so the old client is closed in every case.
        override fun entryRemoved(
            evicted: Boolean, key: TranslatorOptions,
            oldValue: Translator, newValue: Translator?
        ) {
            oldValue.close()
        }
    }

    /**
     * The locale is set from TO_LANGUAGE on each call, so speech follows the current target
     * language. QUEUE_FLUSH drops anything still being spoken. Empty text shows a toast instead of
     * speaking.
     */
    private fun textToSpeak(data: String) {
        if (data.isNotEmpty()) {
            textToSpeechEngine.language = Locale(SharedPref.get(Constant.TO_LANGUAGE, "en"))
            textToSpeechEngine
                .speak(data, TextToSpeech.QUEUE_FLUSH, null, null)
        } else showToast(
            context, context.getString(R.string.text_cannot_be_empty)
        )
    }

    private fun updateTranslateValue(textView: TextView?, text: String) {
        // The identified language is not used; only success or failure decides whether translation
        // is tried. Both failure paths fall back to showing the untranslated text. The view is
        // tagged with this request, so a late answer to an earlier request (an earlier item of a
        // recycled view) is dropped.
        val request = Any()
        textView?.tag = request
        // A new identifier client is made for each call and closed in the complete listener, which
        // runs after either outcome.
        val languageIdentifier = LanguageIdentification.getClient()
        languageIdentifier.identifyLanguage(text)
            .addOnSuccessListener {
                // The complete listener only writes successful results. A failed translation is
                // handled by the failure listener, which restores the untranslated text if the tag
                // still matches.
                translate(text).addOnCompleteListener {
                    if (it.isSuccessful && textView?.tag === request) {
                        textView?.text = it.result
                    }
                }.addOnFailureListener { e ->
                    if (textView?.tag === request) textView?.text = text
                    showToast(context, "Please try again!")
                }
            }
            .addOnFailureListener {
                if (textView?.tag === request) textView?.text = text
                showToast(context, "failed to identify!")
            }
            .addOnCompleteListener { languageIdentifier.close() }
    }

    /**
     * Example: FROM_LANGUAGE "en" and TO_LANGUAGE "fr" build en-to-fr options. The first call
     * creates a client and downloads the model if needed, and later calls with the same pair reuse
     * the cached client. Once 3 pairs are cached, a fourth evicts the least recently used client
     * and closes it. A failed download becomes a failed Task carrying the download exception, or
     * an unknown_error message when it has none.
     */
    fun translate(text: String): Task<String> {
        // fromLanguageTag returns null for a tag ML Kit does not support, and the !! then throws
        // NullPointerException from translate itself instead of returning a failed Task.
        val source = TranslateLanguage.fromLanguageTag(SharedPref.get(Constant.FROM_LANGUAGE, "en"))!!
        val target = TranslateLanguage.fromLanguageTag(SharedPref.get(Constant.TO_LANGUAGE, "en"))!!
        val options = TranslatorOptions.Builder()
            .setSourceLanguage(source)
            .setTargetLanguage(target)
            .build()
        return translators[options]
            .downloadModelIfNeeded()
            .continueWithTask { task ->
                if (task.isSuccessful) {
                    // The client is looked up again here. If its entry was evicted while the
                    // download ran, get creates and caches a new client for the same options.
                    translators[options].translate(text)
                } else {
                    val error =
                        task.exception ?: Exception(instanceApp.getString(R.string.unknown_error))
                    Tasks.forException(error)
                }
            }
    }

    /**
     * Each setter stores its value and calls notifyDataSetChanged, because the style applies to
     * every slot of every item and onBindViewHolder reapplies it.
     */
    fun changeBackGroundColor(colorCode: Int) {
        this.bgColor = colorCode
        notifyDataSetChanged()
    }

    fun changeTextColor(colorCode: Int) {
        this.txColor = colorCode
        notifyDataSetChanged()
    }

    fun changeTransparency(alphaValue: Float) {
        this.transparency = alphaValue
        notifyDataSetChanged()
    }

    /**
     * The int is stored as a float and used in scaled pixels when bound.
     */
    fun changeFontSize(fontSize: Int) {
        this.fontSize = fontSize.toFloat()
        notifyDataSetChanged()
    }

    /**
     * Replaces the editor's whole text. The extracted text length is used as the reach on both
     * sides of the cursor, so the before and after reads together cover the field. For example,
     * with "Hi" in the editor and the cursor at the end, textLeft is "Hi" and textRight is "". Two
     * characters are deleted before the cursor and none after, and AppUtils.textData is committed
     * with the cursor placed just after it. The phrase is added to AppUtils.text first, and that
     * list is cleared first when the editor text is blank.
     */
    private fun sendText(text: String) {
        val ic: InputConnection = service.currentInputConnection
        var extractedText: CharSequence = ""
        try {
            // If getExtractedText returns null, .text throws. The exception is logged and
            // extractedText stays "", so the history below is cleared.
            extractedText = ic.getExtractedText(ExtractedTextRequest(), 0).text
        } catch (e: Exception) {
            Log.e("TAG>>sendText>>", e.localizedMessage ?: "")
        }
        try {
            val textLeft = ic.getTextBeforeCursor(extractedText.length, 0)
            val textRight = ic.getTextAfterCursor(extractedText.length, 0)
            if (extractedText.isBlank())
                AppUtils.text.clear()
            AppUtils.text.add(text)
            // If either read returned null, the !! throws. The catch below logs it, and nothing is
            // deleted or committed even though the phrase was already added to AppUtils.text.
            ic.deleteSurroundingText(textLeft!!.length, textRight!!.length)
            ic.commitText(AppUtils.textData, 1)
        } catch (e: Exception) {
            Log.e("TAG>>sendText>162", e.localizedMessage ?: "")
        }
    }

    /**
     * Same steps as sendText, for text that has already been decrypted. The failures it catches
     * are logged along with the stack trace.
     */
    private fun sendSecure(text: String) {
        val ic: InputConnection = service.currentInputConnection
        var extractedText: CharSequence = ""
        try {
            extractedText = ic.getExtractedText(ExtractedTextRequest(), 0).text
        } catch (e: Exception) {
            Log.e("TAG>>sendSecure>>", e.localizedMessage)
            Log.e("TAG>>sendSecure>>", e.stackTrace.toString())
        }
        try {
            val textLeft = ic.getTextBeforeCursor(extractedText.length, 0)
            val textRight = ic.getTextAfterCursor(extractedText.length, 0)
            if (extractedText.isBlank())
                AppUtils.text.clear()
            AppUtils.text.add(text)
            ic.deleteSurroundingText(textLeft!!.length, textRight!!.length)
            ic.commitText(AppUtils.textData, 1)
        } catch (e: Exception) {
            Log.e("TAG>>sendSecure>>", e.localizedMessage)
            Log.e("TAG>>sendSecure>>", e.stackTrace.toString())
        }
    }

    /**
     * Replaces the category and list, then rebinds every item. Existing click listeners read
     * categoryName at tap time, so the new category takes effect for holders that already exist.
     */
    fun setData(categoryName: String, phraseList: List<SinglePhrasesItemModel>) {
        this.categoryName = categoryName
        this.phraseList = phraseList
        notifyDataSetChanged()
    }

    companion object {
        /**
         * LruCache counts entries here, because sizeOf is not overridden, so at most three
         * translator clients stay open at once.
         */
        const val NUM_TRANSLATORS = 3
    }
}
