/*
 * Shows the phrases of one category as a list whose added entries are images from the camera or
 * gallery, stored through the app database. onCreate reads the title and category id from the
 * intent, builds the adapter and starts observing the DAO's LiveData query. The add button checks
 * purchase status or the custom-item count, then permissions, then offers camera or gallery.
 * onActivityResult turns the picked URI into a new row, inserts it on a worker thread and fetches
 * the list again. Swipe or adapter deletes remove the row from the adapter first and then from the
 * database, and drag-and-drop writes every item back after a drop.
 */
package com.lanlario.ui.mediacategory

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.dhaval2404.imagepicker.ImagePicker
import com.lanlario.R
import com.lanlario.appDatabase
import com.lanlario.base.BaseActivity
import com.lanlario.ui.category.phrases.PhrasesAdapter
import com.lanlario.ui.category.phrases.PhrasesItemModel
import com.lanlario.ui.language.model.MyLanguage
import com.lanlario.utils.CustomDialogUltimatePurchase
import com.lanlario.utils.PermissionManager
import com.lanlario.utils.PhrasesItemMoveCallback
import com.lanlario.utils.StartPhrasesDragListener
import com.lanlario.utils.gone
import com.lanlario.utils.isPurchased
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.showDialog
import com.lanlario.utils.swipeDelete.SwipeHelper
import com.lanlario.utils.visible
import kotlinx.android.synthetic.main.fragment_phrases.*

private const val ARG_PARAM1 = "param1"
/**
 * With ARG_PARAM1, these are the intent extra keys read in onCreate: ARG_PARAM1 carries the screen
 * title and this one the category id.
 */
private const val ARG_PARAM2 = "param2"

/**
 * The activity is also the adapter's item-click and drag listener, so deletes, drag starts and
 * drop completion from the list call back into it.
 */
class MediaCategoryActivity : BaseActivity(),
    PhrasesAdapter.PhraseItemClick, StartPhrasesDragListener {

    companion object {
        /**
         * Request code passed to ImagePicker and matched again in onActivityResult.
         */
        const val REQUEST_IMAGE_PICKER = 101
    }

    private var phraseName: String? = null
    /**
     * Set to 0 when the extra is absent, and left null only when there is no intent; later reads
     * unwrap it with !!.
     */
    private var categoryId: Int? = null
    private val TAG = this::class.java.name
    lateinit var adapter: MediaPhrasesAdapter
    /**
     * Assigned only inside the LiveData observer, so the add button and onDragDropDone read
     * whatever the last emission delivered.
     */
    lateinit var dataList: ArrayList<PhrasesItemModel>
    /**
     * Stays null until Edit is first pressed, so requestPhrasesDrag does nothing before edit mode
     * has been entered.
     */
    var touchHelper: ItemTouchHelper? = null
    /**
     * Kept so the next fetch can detach the previous query's observers; otherwise every refetch
     * would add another observer and call addData once per observer on each change.
     */
    private var phraseListData: LiveData<List<PhrasesItemModel>?>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_phrases)
        if (intent != null) {
            phraseName = intent.getStringExtra(ARG_PARAM1)
            // getIntExtra returns the default 0 when the extra is missing.
            categoryId = intent.getIntExtra(ARG_PARAM2, 0)
        }
        adapter = MediaPhrasesAdapter(this, this, this)

        fetchPhraseList()

        ivAdd.gone()
        imageViewBack.visible()
        imgTranslate.gone()
        tvEdit.visible()
        tvEdit.setSafeOnClickListener {
            // The button's own label holds the mode: while it reads the edit string, editing is
            // off. Each switch into edit mode builds and attaches a fresh ItemTouchHelper.
            if (tvEdit.text.toString() == getString(R.string.edit)) {
                val callback = PhrasesItemMoveCallback(adapter)
                touchHelper = ItemTouchHelper(callback)
                touchHelper!!.attachToRecyclerView(rvPhrases)
                tvEdit.text = getString(R.string.text_done)
                adapter.enableEdit(true)
            } else {
                tvEdit.text = getString(R.string.edit)
                adapter.enableEdit(false)

            }
        }
        ivAddItem.setSafeOnClickListener {
            // Purchased users add without limit. Otherwise every item with isAdminAdded false
            // counts as custom: with 2 custom items adding is allowed, and with 3 the purchase
            // dialog opens instead.
            if (isPurchased()) {
                checkPermission()
            } else {
                //Add condition for max 3 custom phrases allow, after that show purchase dialog
                var customPhrasesCount = 0
                for (phrasesItemModel in dataList) {
                    if (phrasesItemModel.isAdminAdded) {

                    } else {
                        customPhrasesCount++
                    }
                }
                if (customPhrasesCount < 3) {
                    checkPermission()
                } else {
                    // A failure to show the purchase dialog is logged rather than thrown.
                    try {
                       CustomDialogUltimatePurchase().show(supportFragmentManager, TAG)
                    } catch (e: Exception) {
                        Log.e(TAG, e.localizedMessage)
                    }
                }
            }
        }
        imageViewBack.setSafeOnClickListener {
            onBackPressed()
        }
        tvTitle.text = phraseName
        rvPhrases.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvPhrases.adapter = adapter
        // Swipe-to-delete gets a red delete button under each row.
        enableSwipeToDelete(rvPhrases)
    }

    /**
     * The Thread only posts straight back to the main looper, so the DAO query and the observer
     * registration both run on the main thread. Each call drops the previous query's observer and
     * observes the new one for the activity's lifetime.
     */
    private fun fetchPhraseList() {
        showProgressDialog(true)
        val handler = Handler(Looper.getMainLooper())
        Thread {
            handler.post {
                // The query returns LiveData, so only the observer registration happens here and
                // results arrive later through the observer.
                val data = appDatabase?.daoAccess()?.fetchPhrasesListByCategoryIdByPosition(categoryId!!)
                // The old query's observers are dropped before the field is replaced, so only one
                // observer stays active.
                phraseListData?.removeObservers(this)
                phraseListData = data
                data!!.observe(this) { phraseList ->
                    showProgressDialog(false)
                    // An empty result skips addData, so the adapter keeps what it shows; deletes
                    // have already removed rows from the adapter directly.
                    dataList = (phraseList as ArrayList<PhrasesItemModel>)
                    if (dataList.isNotEmpty()) {
                        adapter.addData(dataList)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }.start()
    }


    private fun enableSwipeToDelete(recyclerView: RecyclerView) {
        // The helper is only constructed with the RecyclerView here and is not kept in a field.
        val swipeHelper = object : SwipeHelper(this, recyclerView) {
            override fun instantiateUnderlayButton(
                viewHolder: RecyclerView.ViewHolder?,
                underlayButtons: MutableList<UnderlayButton>
            ) {
                underlayButtons.add(UnderlayButton(getString(R.string.delete), 0, Color.parseColor("#E50E0E"), UnderlayButtonClickListener { pos ->
                    val itemModel = adapter.data[pos]
                    adapter.removeItem(pos)
                    deleteRecordFromDB(itemModel)
                }))
            }
        }
    }

    /**
     * The database delete runs on a worker thread, and only hiding the progress dialog is posted
     * back to the main thread.
     */
    internal fun deleteRecordFromDB(itemModel: PhrasesItemModel) {
        val handler = Handler(Looper.getMainLooper())
        showProgressDialog(true)
        Thread {
            appDatabase?.daoAccess()?.deletePhrasesItem(itemModel)
            handler.post {
                showProgressDialog(false)
            }
        }.start()

    }

    override fun requestPhrasesDrag(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder?.let {
            // startDrag only takes effect once edit mode has created touchHelper.
            touchHelper?.startDrag(it)
        }
    }

    /**
     * Writes back every entry of dataList rather than the list parameter.
     */
    override fun onDragDropDone(list: ArrayList<PhrasesItemModel>) {
        showProgressDialog(true)
        for (phrasesItem in dataList) {
            val handler = Handler(Looper.getMainLooper())
            // Each item gets its own thread, and each thread hides the progress dialog and
            // refreshes the adapter when it finishes, so the dialog closes after the first update
            // completes, not the last.
            Thread {
                appDatabase?.daoAccess()?.updatePhrases(phrasesItem)
                handler.post {
                    showProgressDialog(false)
                    adapter.notifyDataSetChanged()
                }
            }.start()
            println("onDragDropDone>>phrasesItem>>${phrasesItem.phrasesName}>>>${phrasesItem.phrases_position}")
        }
    }


    override fun onPhraseItemClick(data: PhrasesItemModel) {
    }

    override fun onClickDelete(data: PhrasesItemModel, position: Int) {
        // As with swipe-delete, the adapter is updated first so the row disappears at once, and
        // the database delete follows on a worker thread.
        adapter.removeItem(position)
        deleteRecordFromDB(data)
    }

    override fun onTextToSpeak(data: String, position: Int, currentLang: MyLanguage) {
    }

    private fun checkPermission() {
        // The check covers only CAMERA, but both request paths ask for storage read, storage write
        // and camera together, with request code 1.
        PermissionManager.checkPermission(
            this,
            arrayListOf(android.Manifest.permission.CAMERA),
            PermissionManager.PermissionSessionManager(
                this
            ),
            object : PermissionManager.PermissionAskListener {
                override fun onNeedPermission() {
                    ActivityCompat.requestPermissions(
                        this@MediaCategoryActivity,
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ),
                        1
                    )
                }

                override fun onPermissionPreviouslyDenied() {
                    ActivityCompat.requestPermissions(
                        this@MediaCategoryActivity,
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ),
                        1
                    )
                }

                // Once the user has chosen never ask again, a request would not show a prompt, so
                // the dialog sends them to the app's details page in system settings instead.
                override fun onPermissionPreviouslyDeniedWithNeverAskAgain() {
                    Log.e("Permission", "onPermissionPreviouslyDeniedWithNeverAskAgain")
                    this@MediaCategoryActivity.showDialog(
                        resources.getString(R.string.permission_location_msg), "",
                        resources.getString(R.string.open_setting),
                        DialogInterface.OnClickListener { dialog, which ->
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri =
                                Uri.fromParts("package", this@MediaCategoryActivity.packageName, null)
                            intent.data = uri
                            this@MediaCategoryActivity.startActivity(intent)
                        }
                    )

                }

                // With permission granted, a two-button dialog lets the user choose between camera
                // and gallery capture.
                override fun onPermissionGranted() {
                    this@MediaCategoryActivity.showDialog(
                        getString(R.string.choose_image_from), "",
                        getString(R.string.camera),
                        DialogInterface.OnClickListener { dialog, which ->
                            this@MediaCategoryActivity.openCamera()
                        }, getString(R.string.gallery),
                        DialogInterface.OnClickListener { dialog, which ->
                            this@MediaCategoryActivity.openGallery()
                        }, null, true
                    )
                }
            }
        )
    }

    private fun openCamera() {
        // compress(1024) asks ImagePicker to keep the final image at about 1024 KB or less.
        ImagePicker.with(this)
            .cameraOnly()
            .compress(1024)
            .start(REQUEST_IMAGE_PICKER)
    }

    private fun openGallery() {
        ImagePicker.with(this)
            .galleryOnly()
            .compress(1024)
            .start(REQUEST_IMAGE_PICKER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and other request codes are ignored.
        if (requestCode == REQUEST_IMAGE_PICKER && resultCode == Activity.RESULT_OK) {
            ImagePicker.getFilePath(data)
            //Image Uri will not be null for RESULT_OK
            val categoryId = categoryId!!
            // The content URI from the result intent is stored as a string and becomes the item's
            // only content.
            val fileUri =
                getImagePathFromScopstorage(data!!.data!!).toString()
            // The new item has an empty name and the current category id, and carries the image
            // URI string in place of text.
            val phrasesItem = PhrasesItemModel(0,"", categoryId, 0, null, fileUri,false)
            insertMediaPhrases(phrasesItem)
        }
    }

    /**
     * The insert runs on a worker thread, and fetchPhraseList is then posted to the main thread so
     * the list is re-queried after the row exists.
     */
    private fun insertMediaPhrases(phrasesItem: PhrasesItemModel) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            appDatabase?.daoAccess()?.insertPhrases(phrasesItem)
            handler.post {
                fetchPhraseList()
            }
        }.start()
    }

    /**
     * Returns the given URI unchanged.
     */
    private fun getImagePathFromScopstorage(data: Uri): Uri {
        return data
    }

}
