/*
 * Hosts the phrase list for one category. It reads the category name and id from its arguments,
 * observes that category's phrases from the app database and feeds them to PhrasesAdapter. The
 * Edit button switches reorder mode by attaching an ItemTouchHelper and calling enableEdit. The
 * adapter later reports the new order through onDragDropDone, which writes each phrase back on
 * background threads. Swipe buttons and the delete icon remove a phrase from the adapter and then
 * from the database, while taps and the swipe edit button open AddPhrasesFragment. A TextToSpeech
 * engine speaks row text, and a language bottom sheet reports the user's choice back through
 * onSelectLang.
 */
package com.lanlario.ui.category.phrases

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.lanlario.ui.language.model.MyLanguage
import com.lanlario.utils.CustomDialogUltimatePurchase
import com.lanlario.utils.PhrasesItemMoveCallback
import com.lanlario.utils.StartPhrasesDragListener
import com.lanlario.utils.gone
import com.lanlario.utils.isPurchased
import com.lanlario.utils.replaceFragment
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.showToast
import com.lanlario.utils.swipeDelete.SwipeHelper
import com.lanlario.utils.visible

import java.util.Locale

class PhrasesFragment : Fragment(), PhrasesAdapter.PhraseItemClick, StartPhrasesDragListener,
    PhraseSelectLangCallBack {
    private var categoryName: String? = null
    /**
     * Set from the arguments in onCreate and stays null if there are none. It is used for the
     * database query and passed to AddPhrasesFragment.
     */
    var categoryId: Int? = null

    /**
     * Assigned by the LiveData observer. The add button and onDragDropDone read it, so it must be
     * loaded before they run, or reading it throws.
     */
    lateinit var dataList: ArrayList<PhrasesItemModel>

    /**
     * A new helper is created each time Edit is pressed. requestPhrasesDrag does nothing while
     * this is null.
     */
    var touchHelper: ItemTouchHelper? = null
    lateinit var textToSpeechEngine: TextToSpeech
    lateinit var adapter: PhrasesAdapter

    val TAG = this::class.java.name
    /**
     * A cache separate from the adapter's, with the same capacity, used only by translate below.
     */
    private val translators = object : LruCache<TranslatorOptions, Translator>(PhrasesAdapter.NUM_TRANSLATORS) {
        override fun create(options: TranslatorOptions): Translator {
            return Translation.getClient(options)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            categoryName = it.getString(ARG_CATEGORY_NAME)
            categoryId = it.getInt(ARG_CATEGORY_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_phrases, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is passed twice, once as the drag listener and once as the click listener.
        adapter = PhrasesAdapter(requireActivity(), this, this)

        // The UK locale is set only after the engine reports SUCCESS. onTextToSpeak sets a locale
        // again before each utterance.
        textToSpeechEngine = TextToSpeech(requireActivity()) {
            if (it == TextToSpeech.SUCCESS) textToSpeechEngine.language = Locale.UK
        }
        // The load is posted 100 ms later on the main thread. fetchPhraseList checks isAdded and
        // the view lifecycle at that moment.
        Handler(Looper.getMainLooper()).postDelayed({
            fetchPhraseList()
        }, 100)
        view.findViewById<AppCompatImageView>(R.id.ivAdd).gone()
        view.findViewById<AppCompatImageView>(R.id.imageViewBack).visible()
        view.findViewById<AppCompatTextView>(R.id.tvEdit).visible()

        clickListner()
        view.findViewById<AppCompatTextView>(R.id.tvTitle).text = categoryName

        view.findViewById<RecyclerView>(R.id.rvPhrases).run {
            layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        }
        view.findViewById<RecyclerView>(R.id.rvPhrases).adapter = adapter

        enableSwipeToDelete(view.findViewById<RecyclerView>(R.id.rvPhrases))
    }
    /**
     * Must run after the view exists, because every lookup goes through view.
     */
    private fun clickListner() {
        view?.findViewById<AppCompatTextView>(R.id.tvEdit)?.setSafeOnClickListener {
            // The button's own label holds the mode. The Edit label means enter reorder mode, and
            // any other label means leave it. Each time reorder mode is entered, a new
            // ItemTouchHelper with PhrasesItemMoveCallback is attached.
            if (view?.findViewById<AppCompatTextView>(R.id.tvEdit)?.text.toString() == getString(R.string.edit)) {
                val callback = PhrasesItemMoveCallback(adapter)
                touchHelper = ItemTouchHelper(callback)
                touchHelper?.attachToRecyclerView(view?.findViewById<RecyclerView>(R.id.rvPhrases))
                view?.findViewById<AppCompatTextView>(R.id.tvEdit)?.text = getString(R.string.text_done)
                adapter.enableEdit(true)
            } else {
                view?.findViewById<AppCompatTextView>(R.id.tvEdit)?.text = getString(R.string.edit)
                // Leaving edit mode makes the adapter post the reordered list to onDragDropDone
                // one second later.
                adapter.enableEdit(false)
            }
        }

        view?.findViewById<AppCompatImageView>(R.id.ivAddItem)?.setSafeOnClickListener {
            // Without a purchase, only three user-added phrases are allowed
            if (isPurchased()) {
                gotoAddPhrase()
            } else {
                // Counts the phrases not marked isAdminAdded. Example: two admin phrases and three
                // user phrases give a count of 3, so the purchase dialog opens instead of the add
                // screen.
                var itemCount = 0
                for (item in 0 until dataList.size) {
                    if (!dataList[item].isAdminAdded) itemCount++
                }

                if (itemCount < 3) {
                    gotoAddPhrase()
                } else {
                    try {
                        val activity = requireActivity()
                        if (isAdded) CustomDialogUltimatePurchase().show(
                            activity.supportFragmentManager,
                            TAG
                        )
                    } catch (e: Exception) {
                        Log.e(TAG, e.localizedMessage ?: "")
                    }
                }
            }
        }

        view?.findViewById<AppCompatImageView>(R.id.imageViewBack)?.setSafeOnClickListener {
            activity?.onBackPressed()
        }
        // The sheet reports the chosen language to onSelectLang.
        view?.findViewById<AppCompatImageView>(R.id.imgTranslate)?.setSafeOnClickListener {
            PhraseLanguageSelectionBottomSheet.newInstance(this)
                .show(requireActivity().supportFragmentManager, "Ok")
        }
    }

    /**
     * Always translates from English into the model's target code, with the same
     * download-then-translate chain as the adapter. A failed download gives a failed task with its
     * exception, or with unknown_error when there is none.
     */
    fun translate(model: MyLanguage, text: String): Task<String> {
        val source = TranslateLanguage.fromLanguageTag("en")!!
        val target = TranslateLanguage.fromLanguageTag(model.languageToCode)!!
        val options = TranslatorOptions.Builder().setSourceLanguage(source)
            .setTargetLanguage(target).build()
        val translator = translators[options]
        return translator.downloadModelIfNeeded().continueWithTask { task: Task<Void?> ->
            if (task.isSuccessful) {
                translators[options].translate(text)
            } else {
                Tasks.forException(
                    task.exception
                        ?: Exception(instanceApp.getString(R.string.unknown_error))
                )
            }
        }
    }

    /**
     * Identifies the text's language, then replaces the text with its translation into the model's
     * target; the detected tag itself is not used. Toasts appear only while the fragment still has
     * a context.
     */
    private fun updateTranslateValue(model: MyLanguage, textView: TextView?) {
        val languageIdentifier = LanguageIdentification.getClient()
        languageIdentifier.identifyLanguage(textView?.text.toString())
            .addOnSuccessListener {
                translate(model, textView?.text.toString()).addOnCompleteListener { task ->
                    textView?.text = task.result
                }.addOnFailureListener {
                    context?.let { ctx -> showToast(ctx, "Please try again!") }
                }
            }.addOnFailureListener {
                context?.let { ctx -> showToast(ctx, "failed to identify!") }
            }

    }

    /**
     * Opens AddPhrasesFragment for a new phrase: no item and the edit flag false. requireActivity
     * throws when the fragment is detached, and the catch only logs it.
     */
    private fun gotoAddPhrase() {
        try {
            val activity = requireActivity()
            if (isAdded) {
                val fragment = AddPhrasesFragment.newInstance(categoryId!!, null, false)
                activity.replaceFragment(R.id.categoryContainer, fragment, false)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage ?: "")
        }
    }

    /**
     * Gives every swiped row two underlay buttons, delete and edit. Each button receives the row
     * position and reads the item from the adapter's live list.
     */
    private fun enableSwipeToDelete(recyclerView: RecyclerView) {
        object : SwipeHelper(requireActivity(), recyclerView) {
            override fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder?, underlayButtons: MutableList<UnderlayButton>) {
                underlayButtons.add(UnderlayButton(getString(R.string.delete), 0, Color.parseColor("#E50E0E")) { pos: Int ->
                    var phraseItem = adapter.getData()!![pos]
                    adapter.removeItem(pos)
                    deleteRecordFromDB(phraseItem)
                })
                // Opens the swiped phrase in AddPhrasesFragment with the edit flag true.
                underlayButtons.add(UnderlayButton(getString(R.string.edit), 0, Color.parseColor("#008000")) { pos: Int ->
                    try {
                        var phraseItem = adapter.getData()!![pos]
                        var activity = requireActivity()
                        if (isAdded) activity.replaceFragment(R.id.categoryContainer,
                            AddPhrasesFragment.newInstance(categoryId!!, phraseItem, true), false)
                    } catch (e: Exception) {
                        Log.e(TAG, e.localizedMessage ?: "")
                    }
                })
            }
        }
    }

    /**
     * Runs the delete on a new thread off the main thread. Nothing reports back when it finishes.
     */
    fun deleteRecordFromDB(itemModel: PhrasesItemModel) {
        Thread {
            appDatabase.daoAccess()?.deletePhrasesItem(itemModel)
        }.start()
    }

    private fun fetchPhraseList() {
        // Any exception during setup is caught and dropped, so a failed load leaves the list as it
        // was.
        try {
            if (isAdded) {
                // The observer lives with the view; viewLifecycleOwner throws when the view is
                // already gone, and the catch below ends the load then.
                val owner = viewLifecycleOwner
                // observe must be called on the main thread, so the query and the observer are
                // registered inside a main-looper post.
                Thread{
                    Handler(Looper.getMainLooper()).post{
                        val phrasesQuery : LiveData<List<PhrasesItemModel>?>? =
                            appDatabase.daoAccess()?.fetchPhrasesListByCategoryIdByPosition(categoryId!!)
                        phrasesQuery!!.observe(owner) { newData: List<PhrasesItemModel>? ->
                            dataList = newData as ArrayList<PhrasesItemModel>
                            // The observer runs on every change to the category's rows. An empty
                            // result is stored in dataList but not sent to the adapter, which
                            // keeps showing its previous rows.
                            if (dataList.isNotEmpty()) {
                                adapter.addData(dataList)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }.start()
            }
        } catch (e: Exception) {

        }
    }

    companion object {
        // Argument keys for the fragment initialization parameters
        private const val ARG_CATEGORY_NAME = "param1"
        private const val ARG_CATEGORY_ID = "param2"

        /**
         * Creating the fragment through this method lets onCreate find both arguments.
         */
        @JvmStatic
        fun newInstance(categoryName: String, categoryId: Int): PhrasesFragment {
            val fragment = PhrasesFragment()
            val args = Bundle()
            args.putString(ARG_CATEGORY_NAME, categoryName)
            args.putInt(ARG_CATEGORY_ID, categoryId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Opens the tapped phrase for editing. The adapter has already copied the shown text into
     * data.phrasesName.
     */
    override fun onPhraseItemClick(data: PhrasesItemModel) {
        try {
            val activity = requireActivity()
            if (isAdded) {
                val fragment = AddPhrasesFragment.newInstance(categoryId!!, data, true)
                activity.replaceFragment(R.id.categoryContainer, fragment, false)
            }
        } catch (e: Exception) {
            Log.e(TAG + ">>onPhraseItemClick", e.localizedMessage ?: "")
        }
    }

    /**
     * Each resume switches translation back to the saved preference languages.
     */
    override fun onResume() {
        super.onResume()
        adapter.updateLangFlag(true)
    }

    /**
     * Starts a drag only after Edit has attached a helper.
     */
    override fun requestPhrasesDrag(viewHolder: RecyclerView.ViewHolder?) {
        if(viewHolder == null) return ;
        touchHelper?.startDrag(viewHolder!!)
    }

    /**
     * dataList holds the same model objects the adapter copied in addData, so the positions set in
     * enableEdit reach the database through them. Each phrase is written on its own thread, and
     * each write posts a full redraw to the main thread.
     */
    override fun onDragDropDone(list: ArrayList<PhrasesItemModel>) {
        for (phrasesItem in dataList) {
            Thread {
                appDatabase.daoAccess()?.updatePhrases(phrasesItem)
                Handler(Looper.getMainLooper()).post{
                    adapter.notifyDataSetChanged()
                }
            }.start()
            println("onDragDropDone>>phrasesItem>>" + phrasesItem.phrasesName+ ">>>"+phrasesItem.phrases_position)
        }
    }

    /**
     * Removes the row from the view first, then deletes the record on a background thread.
     */
    override fun onClickDelete(data: PhrasesItemModel, position: Int) {
        adapter.removeItem(position)
        deleteRecordFromDB(data)
    }

    /**
     * The locale is built from currentLang's target code. Empty text shows a toast instead of
     * speaking.
     */
    override fun onTextToSpeak(speakText: String, position: Int, currentLang: MyLanguage) {
        if (speakText.isNotEmpty()) {
            textToSpeechEngine.language = Locale(currentLang.languageToCode)
            textToSpeechEngine.speak(speakText, TextToSpeech.QUEUE_FLUSH, null, null)
        } else {
            showToast(requireContext(), getString(R.string.text_cannot_be_empty))
        }
    }

    /**
     * With isFromDone true, rows translate with the saved preference languages. With false, they
     * translate with myLanguage.
     */
    override fun onSelectLang(myLanguage: MyLanguage,isFromDone:Boolean) {
        adapter.changeLanguage(myLanguage)
        adapter.updateLangFlag(isFromDone)
    }


    override fun onPause() {
        // Stopping in onPause ends speech when the fragment leaves the screen. The engine is shut
        // down only in onDestroy.
        textToSpeechEngine.stop()
        super.onPause()
    }

    override fun onDestroy() {
        textToSpeechEngine.shutdown()
        super.onDestroy()
    }
}
