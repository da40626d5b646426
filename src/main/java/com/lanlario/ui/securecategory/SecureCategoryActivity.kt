/*
 * Lists the phrases of one category, stored encrypted in the app database, and lets the user add,
 * edit, reorder, delete and speak them. On creation the activity reads the title and category id
 * from the intent, asks for a PIN if the secure flag is not yet saved, and starts observing the
 * category's phrases through a LiveData query. Each database write runs on a plain background
 * thread and then posts back to the main looper. After an insert or edit, fetchPhraseList runs
 * again to reload the list, while a delete removes the row from the adapter first and then from
 * the database.
 */
package com.lanlario.ui.securecategory

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.base.BaseActivity
import com.lanlario.appDatabase
import com.lanlario.pref.SharedPref
import com.lanlario.ui.category.phrases.PhrasesAdapter
import com.lanlario.ui.category.phrases.PhrasesItemModel
import com.lanlario.ui.language.model.MyLanguage
import com.lanlario.utils.Constant
import com.lanlario.utils.CustomDialogUltimatePurchase
import com.lanlario.utils.EncryDecry
import com.lanlario.utils.PhrasesItemMoveCallback
import com.lanlario.utils.StartPhrasesDragListener
import com.lanlario.utils.gone
import com.lanlario.utils.isPurchased
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.showToast
import com.lanlario.utils.visible
import com.lanlario.utils.swipeDelete.SwipeHelper
import java.util.Locale

/**
 * The intent extra keys: param1 carries the screen title shown in tvTitle, and param2 carries the
 * category id used by every query and write.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SecureCategoryActivity : BaseActivity(), PhrasesAdapter.PhraseItemClick,
    StartPhrasesDragListener {
    /**
     * Assigned only inside the LiveData observer. The free-tier count on the add button and
     * onDragDropDone both read it.
     */
    lateinit var dataList: ArrayList<PhrasesItemModel>
    private var phraseName: String? = null
    lateinit var adapter: PhrasesAdapter
    /**
     * Holds the param2 extra, which is 0 when the extra is missing. The query, insert and edit
     * paths all unwrap it with !!.
     */
    private var categoryId: Int? = null
    lateinit var textToSpeechEngine: TextToSpeech
    private val TAG = this::class.java.name
    /**
     * Created only when edit mode is switched on, so requestPhrasesDrag does nothing until the
     * user has tapped edit at least once.
     */
    var touchHelper: ItemTouchHelper? = null
    /**
     * Keeps the current query's LiveData so that the next fetch can remove its observers before
     * replacing it.
     */
    private var phraseListData: LiveData<List<PhrasesItemModel>?>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_phrases)
        // The language is set to UK English only when the init callback reports SUCCESS. On any
        // other status it is left as the engine chose.
        textToSpeechEngine = TextToSpeech(this) { status ->
            if (status == TextToSpeech.SUCCESS) {
                textToSpeechEngine.language =
                    Locale.UK
            }
        }
        if (intent != null) {
            phraseName = intent.getStringExtra(ARG_PARAM1)
            categoryId = intent.getIntExtra(ARG_PARAM2, 0)
        }
        // The PIN prompt is shown before the list loads. Cancelling it finishes the activity.
        setDialogForSecure()
        adapter = PhrasesAdapter(this, this, this)
        fetchPhraseList()
        gone(findViewById<View>(R.id.ivAdd))
        visible(findViewById<View>(R.id.imageViewBack))
        visible(findViewById<View>(R.id.tvEdit))
        findViewById<View>(R.id.tvEdit).setSafeOnClickListener {
            // The button's own label picks the mode. The "edit" label turns on dragging and the
            // adapter's edit controls and relabels the button to done. Any other label turns the
            // edit controls off, but the attached ItemTouchHelper stays in place.
            if (findViewById<AppCompatTextView>(R.id.tvEdit).text.toString() == getString(R.string.edit)) {
                val callback: ItemTouchHelper.Callback =
                    PhrasesItemMoveCallback(adapter)
                touchHelper = ItemTouchHelper(callback)
                touchHelper!!.attachToRecyclerView(findViewById(R.id.rvPhrases))
                findViewById<AppCompatTextView>(R.id.tvEdit).text = getString(R.string.text_done)
                adapter.enableEdit(true)
            } else {
                findViewById<AppCompatTextView>(R.id.tvEdit).text = getString(R.string.edit)
                adapter.enableEdit(false)
            }
        }
        findViewById<View>(R.id.ivAddItem).setSafeOnClickListener {
            if (isPurchased()) {
                addPhraseDialog()
            } else {
                // Counts only rows whose isAdminAdded is false. For example, 2 admin rows and 3
                // user rows give a count of 3, so the purchase dialog opens. With 2 user rows the
                // count is 2, which is below 3, so the add dialog opens.
                var count = 0
                for (i in dataList.indices) {
                    if (!dataList[i].isAdminAdded) {
                        count++
                    }
                }
                if (count < 3) {
                    addPhraseDialog()
                } else {
                    // Any exception thrown while showing the purchase dialog fragment is logged
                    // rather than propagated.
                    try {
                        CustomDialogUltimatePurchase().show(supportFragmentManager, TAG)
                    } catch (e: Exception) {
                        Log.e(TAG, e.localizedMessage)
                    }
                }
            }
        }
        findViewById<View>(R.id.imageViewBack).setSafeOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatTextView>(R.id.tvTitle).text = phraseName
        findViewById<RecyclerView>(R.id.rvPhrases).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPhrases).adapter = adapter
        enableSwipeToDelete(findViewById<RecyclerView>(R.id.rvPhrases))
    }

    /**
     * Builds a non-cancelable dialog, so it closes only through OK with valid input or through
     * Cancel.
     */
    private fun addPhraseDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_add_phrases_item)
        val edtText = dialog.findViewById<AppCompatEditText>(R.id.edtText)
        val edtDisplayName = dialog.findViewById<AppCompatEditText>(R.id.edtDisplayName)
        val edtReText = dialog.findViewById<AppCompatEditText>(R.id.edtReText)
        val btnOK = dialog.findViewById<AppCompatButton>(R.id.btnOK)
        val btnCancel = dialog.findViewById<AppCompatButton>(R.id.btnCancel)
        btnOK.setOnClickListener {
            // The checks run in order: display name, text, re-entered text, then an exact match of
            // the two texts. The first check that fails shows its toast and leaves the dialog
            // open.
            if (edtDisplayName.text.toString().isEmpty()) {
                showToast(this@SecureCategoryActivity, getString(R.string.please_display_name))
            } else if (edtText.text.toString().isEmpty()) {
                showToast(this@SecureCategoryActivity, getString(R.string.please_enter_text))
            } else if (edtReText.text.toString().isEmpty()) {
                showToast(this@SecureCategoryActivity, getString(R.string.please_enter_re_renter))
            } else if (edtText.text.toString() != edtReText.text.toString()) {
                showToast(this@SecureCategoryActivity,
                    getString(R.string.please_text_and_re_text_same))
            } else {
                // Only the encrypted text goes into the model; the display name stays plain. The
                // id and position are both 0. The visible list updates because insertPhrases calls
                // fetchPhraseList after the write.
                insertPhrases(
                    PhrasesItemModel(
                        0,
                        edtDisplayName.text.toString(),
                        categoryId!!,
                        0,
                        EncryDecry.encrypt(edtText.text.toString()),
                        null,
                        false
                    )
                )
                dialog.dismiss()
            }
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun setDialogForSecure() {
        // The flag is read with a default of false, so a first visit always shows the PIN dialog.
        if (!SharedPref.get(Constant.securePassSetUp, false))
            showDialogForSecurePin()
    }

    private fun showDialogForSecurePin() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_set_pin_for_secure_category)
        val edtPin = dialog.findViewById<AppCompatEditText>(R.id.edtPin)
        val edtRePin = dialog.findViewById<AppCompatEditText>(R.id.edtRePin)
        val btnOK = dialog.findViewById<AppCompatButton>(R.id.btnOK)
        val btnCancel = dialog.findViewById<AppCompatButton>(R.id.btnCancel)
        btnOK.setOnClickListener {
            // Rules for the PIN: it must be non-empty, at least 4 characters long, re-entered, and
            // equal to the re-entry. For example, "123" fails on length, and "1234" with "1243"
            // fails on the match.
            if (edtPin.text.toString().isEmpty()) {
                showToast(this@SecureCategoryActivity, getString(R.string.please_enter_pin))
            } else if (edtPin.text.toString().length < 4) {
                showToast(this@SecureCategoryActivity, getString(R.string.pin_validation))
            } else if (edtRePin.text.toString().isEmpty()) {
                showToast(this@SecureCategoryActivity, getString(R.string.please_enter_re_pin))
            } else if (edtPin.text.toString() != edtRePin.text.toString()) {
                showToast(this@SecureCategoryActivity,
                    getString(R.string.please_enter_re_pin_not_same))
            } else {
                // The setup flag and the PIN string are saved together only after every check has
                // passed.
                SharedPref.save(Constant.securePassSetUp, true)
                SharedPref.save(Constant.securePin, edtPin.text.toString())
                dialog.dismiss()
            }
        }
        // Cancelling leaves the flag unset and closes the screen, so the prompt returns on the
        // next visit.
        btnCancel.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    private fun fetchPhraseList() {
        // The progress dialog shown here is hidden by the observer when the query first emits.
        showProgressDialog(true)
        val mainLooper = Looper.getMainLooper()
        Thread {
            // The thread only posts to the main looper, so the query setup and observation run on
            // the main thread.
            val handler = Handler(mainLooper)
            // LiveData has to be observed on the main thread. The previous query's observer is
            // removed, and the last one goes when the activity is destroyed.
            handler.post {
                phraseListData?.removeObservers(this)
                phraseListData = appDatabase.daoAccess()
                    ?.fetchPhrasesListByCategoryIdByPosition(categoryId!!)!!
                phraseListData!!
                    .observe(this) { phraseList: List<PhrasesItemModel?>? ->
                        showProgressDialog(false)
                        // An empty result skips the adapter update, so the adapter keeps whatever
                        // rows it already had.
                        dataList = phraseList as ArrayList<PhrasesItemModel>
                        if (dataList!!.isNotEmpty()) {
                            adapter.addData(dataList!!)
                            adapter.notifyDataSetChanged()
                        }
                    }
            }
        }.start()
    }

    /**
     * Adds two underlay buttons to each swiped row: a red delete and a green edit. Each button's
     * callback receives the row position. Nothing here keeps a reference to the helper after it is
     * constructed.
     */
    private fun enableSwipeToDelete(recyclerView: RecyclerView) {
        val swipeHelper: SwipeHelper =
            object : SwipeHelper(this, recyclerView) {
                override fun instantiateUnderlayButton(
                    viewHolder: RecyclerView.ViewHolder,
                    underlayButtons: MutableList<UnderlayButton>,
                ) {
                    underlayButtons.add(UnderlayButton(getString(R.string.delete), 0,
                        Color.parseColor("#E50E0E")) { pos: Int ->
                        run {
                            // The item is read before removeItem so that the database delete
                            // targets the row that was swiped, not the one that shifts into its
                            // position.
                            val itemModel = adapter.getData()!![pos]
                            adapter.removeItem(pos)
                            deleteRecordFromDB(itemModel)
                        }
                    })
                    underlayButtons.add(UnderlayButton(getString(R.string.edit), 0,
                        Color.parseColor("#008000")) { pos: Int ->
                        run {
                            val itemModel = adapter.getData()!![pos]
                            editSecurePhrases(itemModel)
                        }
                    })
                }
            }
    }

    /**
     * Runs the delete on a background thread, then hides the progress dialog on the main thread.
     * It does not refetch the list itself.
     */
    fun deleteRecordFromDB(itemModel: PhrasesItemModel) {
        val mainLooper = Looper.getMainLooper()
        showProgressDialog(true)
        Thread {
            appDatabase.daoAccess()?.deletePhrasesItem(itemModel)
            val handler = Handler(mainLooper)
            handler.post { showProgressDialog(false) }
        }.start()
    }

    /**
     * A null holder is ignored, and the drag starts only if edit mode has created touchHelper.
     */
    override fun requestPhrasesDrag(viewHolder: RecyclerView.ViewHolder?) {
        if (viewHolder != null)
            touchHelper?.startDrag(viewHolder)
    }

    /**
     * Starts one thread per entry in dataList, and each thread writes that row with updatePhrases.
     * Every thread posts a progress hide and a full adapter refresh, so the first thread to finish
     * hides the dialog while later writes may still be running.
     */
    override fun onDragDropDone(list: ArrayList<PhrasesItemModel>) {
        showProgressDialog(true)
        for (phrasesItem in dataList) {
            val mainLooper = Looper.getMainLooper()
            Thread {
                appDatabase.daoAccess()?.updatePhrases(phrasesItem)
                val handler = Handler(mainLooper)
                handler.post {
                    showProgressDialog(false)
                    adapter.notifyDataSetChanged()
                }
            }.start()
            println("onDragDropDone>>phrasesItem>>" + phrasesItem.phrasesName + ">>>" + phrasesItem.phrases_position)
        }
    }

    /**
     * Uses the same order as the swipe delete: the adapter first, then the database.
     */
    override fun onClickDelete(data: PhrasesItemModel, position: Int) {
        adapter.removeItem(position)
        deleteRecordFromDB(data)
    }

    /**
     * Empty text only shows a toast. Otherwise QUEUE_FLUSH cuts off any speech in progress. Both
     * branches make the same four-argument call and differ only in the utterance id.
     */
    override fun onTextToSpeak(data: String, position: Int, currentLang: MyLanguage) {
        if (data.isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeechEngine.speak(data, TextToSpeech.QUEUE_FLUSH, null,
                    "tts1")
            } else {
                textToSpeechEngine.speak(data, TextToSpeech.QUEUE_FLUSH, null, "tts5")
            }
        } else {
            showToast(this, getString(R.string.text_cannot_be_empty))
        }
    }

    /**
     * Writes the row on a background thread, then reruns fetchPhraseList on the main thread, which
     * replaces the old observer with a new one.
     */
    private fun insertPhrases(phrasesItemModel: PhrasesItemModel) {
        val mainLooper = Looper.getMainLooper()
        Thread {
            appDatabase.daoAccess()?.insertPhrases(phrasesItemModel)
            val handler = Handler(mainLooper)
            handler.post {
                fetchPhraseList()
            }
        }.start()
    }

    /**
     * Reuses the add layout with a different heading and fills both text fields with the decrypted
     * secure value, which is unwrapped with !!. It applies the same four checks as the add dialog.
     */
    fun editSecurePhrases(phrasesItemModel: PhrasesItemModel) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_add_phrases_item)
        val titleHeading = dialog.findViewById<AppCompatTextView>(R.id.titleHeading)
        titleHeading.text = getString(R.string.edit_secure_phrases)
        val edtText = dialog.findViewById<AppCompatEditText>(R.id.edtText)
        val edtDisplayName = dialog.findViewById<AppCompatEditText>(R.id.edtDisplayName)
        val edtReText = dialog.findViewById<AppCompatEditText>(R.id.edtReText)
        edtDisplayName.setText(phrasesItemModel.phrasesName)
        edtText.setText(EncryDecry.decrypt(phrasesItemModel.secure!!))
        edtReText.setText(EncryDecry.decrypt(phrasesItemModel.secure!!))
        val btnOK = dialog.findViewById<AppCompatButton>(R.id.btnOK)
        val btnCancel = dialog.findViewById<AppCompatButton>(R.id.btnCancel)
        btnOK.setOnClickListener {
            if (edtDisplayName.text.toString().isEmpty()) {
                showToast(this@SecureCategoryActivity, getString(R.string.please_display_name))
            } else if (edtText.text.toString().isEmpty()) {
                showToast(this@SecureCategoryActivity, getString(R.string.please_enter_text))
            } else if (edtReText.text.toString().isEmpty()) {
                showToast(this@SecureCategoryActivity, getString(R.string.please_enter_re_renter))
            } else if (edtText.text.toString() != edtReText.text.toString()) {
                showToast(this@SecureCategoryActivity,
                    getString(R.string.please_text_and_re_text_same))
            } else {
                // Copies phrasesId and phrases_position from the original, so the update targets
                // the same row and keeps its place in the order.
                val item = PhrasesItemModel(
                    phrasesItemModel.phrasesId,
                    edtDisplayName.text.toString(),
                    categoryId!!,
                    phrasesItemModel.phrases_position,
                    EncryDecry.encrypt(edtText.text.toString()),
                    null,
                    false
                )
                updateRecordDB(item)
                dialog.dismiss()
            }
        }
        // Cancel only closes the dialog and leaves the row unchanged.
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Shows progress, runs the update on a background thread, then hides progress and refetches on
     * the main thread so the list shows the edited row.
     */
    private fun updateRecordDB(itemModel: PhrasesItemModel) {
        val mainLooper = Looper.getMainLooper()
        showProgressDialog(true)
        Thread {
            appDatabase.daoAccess()?.updatePhrasesItem(itemModel)
            val handler = Handler(mainLooper)
            handler.post {
                showProgressDialog(false)
                fetchPhraseList()
            }
        }.start()
    }

    override fun onPhraseItemClick(data: PhrasesItemModel) {
    }

    override fun onDestroy() {
        // Releases the speech engine before the base class tears the activity down.
        textToSpeechEngine.shutdown()
        super.onDestroy()
    }
}
