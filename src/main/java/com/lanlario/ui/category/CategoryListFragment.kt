/*
 * Shows the category list from the app database and lets the user add, rename, delete and reorder
 * categories and open a category's own screen. Each resume re-runs the category query, mirrors its
 * rows into dataList and starts one phrase-count query per category. Each phrase result pushes the
 * whole list into the adapter. Database writes run on plain background threads. The adapter calls
 * back into this fragment for clicks, deletes, drag starts and finished reorders. Tapping the
 * secure category may require a stored PIN, and a toggle stores the auto-sync preference.
 */
package com.lanlario.ui.category

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.appDatabase
import com.lanlario.pref.SharedPref
import com.lanlario.ui.category.phrases.PhrasesFragment
import com.lanlario.ui.category.phrases.PhrasesItemModel
import com.lanlario.ui.mediacategory.MediaCategoryActivity
import com.lanlario.ui.securecategory.SecureCategoryActivity
import com.lanlario.utils.CategoryItemMoveCallback
import com.lanlario.utils.Constant
import com.lanlario.utils.CustomDialogUltimatePurchase
import com.lanlario.utils.StartDragListener
import com.lanlario.utils.isPurchased
import com.lanlario.utils.replaceFragment
import com.lanlario.utils.setSafeOnClickListener
import com.lanlario.utils.showToast
import com.lanlario.utils.swipeDelete.SwipeHelper
import com.lanlario.utils.visible

class CategoryListFragment : Fragment(), CategoryItemAdapter.CategoryItemClick, StartDragListener {

    /**
     * Runtime class name, used as the log tag and as the tag of the purchase dialog.
     */
    private val TAG = this::class.java.name
    /**
     * Local copy of the last non-empty category query result; the add button decides from it
     * whether a non-purchaser may add.
     */
    val dataList = ArrayList<CategoryItemModel>()
    lateinit var adapter: CategoryItemAdapter
    /**
     * Stays null until edit mode is first turned on, so drag requests before then do nothing.
     */
    var touchHelper: ItemTouchHelper? = null
    var phraseCount = 0
    private var categoryQuery: LiveData<List<CategoryItemModel>?>? = null
    private val phraseQueries = ArrayList<LiveData<List<PhrasesItemModel>?>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_category_list, container, false)

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first creation, so the list is rebuilt each time the
        // fragment returns to the front.
        fetchCategoryList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        visible(requireView().findViewById(R.id.ivAdd))
        visible(requireView().findViewById(R.id.imageViewBack))
        visible(requireView().findViewById(R.id.tvEdit))




        // Edit mode is detected from the label text itself, so the label strings double as the
        // mode flag; entering it builds a new ItemTouchHelper on the list and stores it for
        // requestDrag.
        requireView().findViewById<AppCompatTextView>(R.id.tvEdit).setSafeOnClickListener {
            if (requireView().findViewById<AppCompatTextView>(R.id.tvEdit).text.toString() == getString(R.string.edit)) {
                val callback = CategoryItemMoveCallback(adapter)
                touchHelper = ItemTouchHelper(callback)
                touchHelper!!.attachToRecyclerView(requireView().findViewById(R.id.rvCategory))
                requireView().findViewById<AppCompatTextView>(R.id.tvEdit).text = getString(R.string.text_done)
                adapter.enableEdit(true)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tvEdit).text = getString(R.string.edit)
                adapter.enableEdit(false)
            }
        }
        // Purchasers may always add; others only while every known category is admin-added.
        requireView().findViewById<AppCompatImageView>(R.id.ivAdd).setSafeOnClickListener {
            when {
                isPurchased() -> {

                    showCustomDialog()
                }
                // On an empty dataList, all() is true, so a non-purchaser with no loaded
                // categories also gets the add dialog.
                dataList.all { it.isAdminAdded } -> {


                    showCustomDialog()
                }
                else -> {

                    // The purchase dialog is shown only while the fragment is attached; errors are
                    // logged and swallowed.
                    try {
                        val baseActivity = requireActivity()
                        if (isAdded) { // fragment should be attached to activity
                            CustomDialogUltimatePurchase().show(baseActivity.supportFragmentManager, TAG)
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, e.localizedMessage ?: "")
                    }

                }
            }

        }
        requireView().findViewById<AppCompatImageView>(R.id.imageViewBack).setSafeOnClickListener {
            activity?.onBackPressed()
        }

        // This fragment is passed twice: once as the click callback and once as the drag-start
        // listener.
        adapter = CategoryItemAdapter(requireActivity(), this, this)
        requireView().findViewById<RecyclerView>(R.id.rvCategory).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rvCategory).adapter = adapter

        enableSwipeToDelete(requireView().findViewById(R.id.rvCategory))


        setSyncOption()
    }

    /**
     * Each swiped row gets two underlay buttons; their callbacks receive the adapter position of
     * the row.
     */
    private fun enableSwipeToDelete(recyclerView: RecyclerView) {
        object : SwipeHelper(context, recyclerView) {

            override fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder,
                                                   underlayButtons: MutableList<UnderlayButton>,
            ) {
                underlayButtons.add(
                    UnderlayButton(
                        getString(R.string.delete),
                        0,
                        Color.parseColor("#E50E0E"),
                    ) { pos: Int ->
                        val itemModel = adapter.getData()!![pos]
                        // The model is read before removal, so the database delete gets the row
                        // that was shown at pos.
                        adapter.removeItem(pos)
                        deleteRecordFromDB(itemModel)
                    })
                underlayButtons.add(
                    UnderlayButton(
                        getString(R.string.edit),
                        0,
                        Color.parseColor("#008000")) { pos: Int ->
                        val itemModel = adapter.getData()!![pos]
                        // Only categories with an id above 3 open the rename dialog; for the
                        // others the edit button does nothing.
                        if (itemModel.categoryId > 3) {
                            showCustomDialogFromEdit(itemModel, pos)
                        }
                    })
            }
        }
    }

    /**
     * Deletes on a new background thread; callers remove the row from the adapter first, so the
     * list changes before the write finishes.
     */
    internal fun deleteRecordFromDB(itemModel: CategoryItemModel) {
        Thread {
            val daoAccess = appDatabase.daoAccess()
            daoAccess?.deleteCategoryItem(itemModel)
        }.start()
    }

    private fun updateRecordFromDB(itemModel: CategoryItemModel) {
        Thread {
            val daoAccess = appDatabase.daoAccess()
            daoAccess?.updateCategoryItem(itemModel)
        }.start()
    }

    /**
     * A null or empty category result changes nothing, so the rows shown before stay in place.
     */
    private fun fetchCategoryList() {

        val daoAccess = appDatabase.daoAccess()
        // The queries live with the view. Each resume stops the query of the resume before, and
        // each new list stops the phrase queries of the list before, so one category query and
        // one phrase query per category stay observed.
        val owner = viewLifecycleOwner
        categoryQuery?.removeObservers(owner)
        categoryQuery = daoAccess!!.fetchAllCategoryListByPosition()
        // Each non-empty emission replaces dataList and restarts the phrase queries for the new
        // set of categories.
        categoryQuery!!.observe(owner) {
            if (!it.isNullOrEmpty()) {
                dataList.clear()
                dataList.addAll(it)
                phraseQueries.forEach { query -> query.removeObservers(owner) }
                phraseQueries.clear()
                it.forEach { item ->
                    val uiHandler = Handler(Looper.getMainLooper());
                    // The thread only posts to the main looper, so building and observing each
                    // phrase query happens on the main thread.
                    Thread {

                        uiHandler.post {
                            val daoAccess = appDatabase.daoAccess()
                            daoAccess!!.fetchPhrasesListByCategoryIdByPosition(item.categoryId)
                                .also { query -> phraseQueries.add(query) }
                                .observe(owner) { phrasesList ->
                                    if (!phrasesList.isNullOrEmpty()) {
                                        // The count is stored on the category object that is also
                                        // held in dataList, so the adapter sees it through the
                                        // shared list.
                                        item.phraseCount = phrasesList.size
                                        // Every phrase result for any category hands the full list
                                        // to the adapter and redraws it; with three categories the
                                        // list is pushed at least three times.
                                        adapter.addData(it)
                                        adapter.notifyDataSetChanged()
                                    } else {
                                        item.phraseCount = 0
                                        adapter.addData(it)
                                        adapter.notifyDataSetChanged()
                                    }
                                }
                        }
                    }.start()
                }


            }
        }

    }


    /**
     * Opens a non-cancelable dialog for a new category name; OK with text adds it, OK with blank
     * text keeps the dialog open.
     */
    private fun showCustomDialog() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_dialog_layout)
        var addedCategory = ""
        val tvTitle = dialog.findViewById<AppCompatTextView>(R.id.tvTitle)
        val etText = dialog.findViewById<AppCompatEditText>(R.id.etText)
        val btnOK = dialog.findViewById<AppCompatButton>(R.id.btnOK)
        val btnCancel = dialog.findViewById<AppCompatButton>(R.id.btnCancel)
        tvTitle.text = getString(R.string.new_category)
        btnOK.setOnClickListener {
            // isBlank treats input of only spaces as empty, so such input shows a toast instead of
            // adding.
            if (!etText.text.toString().isBlank()) {
                addedCategory = etText.text.toString()
                // Two separate model objects with id 0 are built: one goes into dataList, the
                // other is written to the database.
                dataList.add(CategoryItemModel(0, addedCategory, 0, 0, false))
                insertCategory(CategoryItemModel(0, addedCategory, 0, 0, false))
                adapter.notifyDataSetChanged()
                dialog.dismiss()

            } else {

                showToast(requireActivity(), getString(R.string.please_enter_category))
            }
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Reuses the add dialog layout and title, prefilled with the current name; it is opened from
     * the swipe edit button.
     */
    internal fun showCustomDialogFromEdit(categoryItemModel: CategoryItemModel, position: Int) {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_dialog_layout)
        var addedCategory = ""
        val tvTitle = dialog.findViewById<AppCompatTextView>(R.id.tvTitle)
        val etText = dialog.findViewById<AppCompatEditText>(R.id.etText)
        val btnOK = dialog.findViewById<AppCompatButton>(R.id.btnOK)
        val btnCancel = dialog.findViewById<AppCompatButton>(R.id.btnCancel)
        tvTitle.text = getString(R.string.new_category)

        etText.setText(categoryItemModel.categoryName)
        btnOK.setOnClickListener {
            if (!etText.text.toString().isBlank()) {
                addedCategory = etText.text.toString()
                // The adapter applies the new name first, and the model now at that position is
                // then written, so the database gets the renamed object.
                adapter.updateData(addedCategory, position)
                updateRecordFromDB(adapter.getData()!![position])
                dialog.dismiss()
            } else {
                showToast(requireActivity(), getString(R.string.please_enter_category))
            }
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Inserts on a new background thread; the fragment does not wait for the write to finish.
     */
    private fun insertCategory(model: CategoryItemModel) {

        Thread {
            val daoAccess = appDatabase.daoAccess()
            daoAccess?.insertCategory(model)
        }.start()


    }

    // Opens the given activity with the category name and id as extras
    private inline fun <reified T : Activity> launchActivity(data: CategoryItemModel) {
        // Request code -1 is negative, so Android returns no result to onActivityResult for these
        // launches.
        val activity: Activity = requireActivity()
        val intent = Intent(activity, T::class.java)
        intent.putExtra("param1", data.categoryName)
        intent.putExtra("param2", data.categoryId)
        // On API 16 and later the Bundle overload is used, with a null options bundle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.startActivityForResult(intent, -1, null)
        } else {
            activity.startActivityForResult(intent, -1)
        }
    }

    /**
     * The secure category id wins over the name check; any other category opens the phrases screen
     * unless its name matches the media name.
     */
    override fun onCategoryItemClick(position: Int, data: CategoryItemModel) {
        if (data.categoryId == Constant.secureCategoryId) {
            // The PIN dialog is shown only once a secure passcode is set up; otherwise the secure
            // screen opens directly.
            if (SharedPref.get(Constant.securePassSetUp, false)){
                showCheckPinDialog(data)
            }else{
                launchActivity<SecureCategoryActivity>(data)
            }
        } else if (data.categoryName.lowercase() == getString(R.string.my_media)) {
            launchActivity<MediaCategoryActivity>(data)
        } else {

            try {
                val baseActivity = requireActivity()
                // Swaps the phrases fragment into categoryContainer only while attached; failures
                // are logged and swallowed.
                if (isAdded) { // fragment should be attached to activity
                    replaceFragment(
                        baseActivity,
                        R.id.categoryContainer,
                        PhrasesFragment.newInstance(data.categoryName, data.categoryId),
                        false)
                }
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage ?: "")
            }

        }

    }

    /**
     * Starts one thread per model in the reordered list; each writes its model and then posts a
     * full redraw, so n models give n redraws.
     */
    override fun onDragDropDone(list: ArrayList<CategoryItemModel>) {
        list.forEach { model ->
            val uiHandler = Handler(Looper.getMainLooper());
            Thread {
                val daoAccess = appDatabase.daoAccess()
                daoAccess?.updateCategory(model)


                uiHandler.post {
                    adapter.notifyDataSetChanged()
                }
            }.start()
        }

    }

    /**
     * Same order as the swipe delete: adapter row first, then the background database delete.
     */
    override fun onClickDelete(data: CategoryItemModel, position: Int) {
        adapter.removeItem(position)
        deleteRecordFromDB(data)
    }

    /**
     * A drag starts only when edit mode has created touchHelper and a view holder is given.
     */
    override fun requestDrag(viewHolder: RecyclerView.ViewHolder?) {
        if (viewHolder != null) {
            touchHelper?.startDrag(viewHolder)
        }
    }


    /**
     * Non-cancelable PIN prompt; the dialog closes only on a correct PIN or on Cancel.
     */
    private fun showCheckPinDialog(data: CategoryItemModel) {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_check_pin)
        val edtPin = dialog.findViewById<AppCompatEditText>(R.id.edtPin)
        val btnOK = dialog.findViewById<AppCompatButton>(R.id.btnOK)
        val btnCancel = dialog.findViewById<AppCompatButton>(R.id.btnCancel)

        btnOK.setOnClickListener {
            // Empty input is rejected before any comparison with the stored PIN.
            if (edtPin.text.toString().isEmpty()){
                showToast(requireActivity(), getString(R.string.please_enter_pin))
            }else if(SharedPref.get(Constant.securePin,"") != edtPin.text.toString()){
                showToast(requireActivity(), getString(R.string.pin_is_wrong))
            }else{
                launchActivity<SecureCategoryActivity>(data)
                dialog.dismiss()
            }

        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }


    /**
     * Sets the label and toggle from the stored auto-sync flag, then saves the flag each time the
     * toggle is tapped.
     */
    private fun setSyncOption() {
        if (SharedPref.get(Constant.autoSync, false)) {
            requireView().findViewById<TextView>(R.id.tvAutoSync).text = getString(R.string.google_drive_on)
            requireView().findViewById<ToggleButton>(R.id.toggleSyncButton).isChecked = true

        } else {
            requireView().findViewById<TextView>(R.id.tvAutoSync).text = getString(R.string.google_drive_off)
            requireView().findViewById<ToggleButton>(R.id.toggleSyncButton).isChecked = false
        }
        requireView().findViewById<ToggleButton>(R.id.toggleSyncButton).setSafeOnClickListener {
            // By the time the click listener runs, the ToggleButton has already flipped isChecked,
            // so the new state decides the label and the value saved.
            if (!requireView().findViewById<ToggleButton>(R.id.toggleSyncButton).isChecked){
                requireView().findViewById<TextView>(R.id.tvAutoSync).text = getString(R.string.google_drive_off)
                SharedPref.save(Constant.autoSync, false)
                requireView().findViewById<ToggleButton>(R.id.toggleSyncButton).isChecked = false
            }else{
                requireView().findViewById<TextView>(R.id.tvAutoSync).text = getString(R.string.google_drive_on)
                SharedPref.save(Constant.autoSync, true)
                requireView().findViewById<ToggleButton>(R.id.toggleSyncButton).isChecked = true
            }
        }
    }
}
