/*
 * Shows a bottom sheet that lists the stored languages, lets the user pick one and reports the
 * choice through PhraseSelectLangCallBack. The host passes the callback to newInstance, which also
 * keeps it as the target fragment so that onCreate can restore it after recreation. onViewCreated
 * creates the adapter, starts observing the database list and wires up the recycler view. Item
 * clicks report a pending choice with isFromDone false, while Done and any dismissal report it
 * with true.
 */
package com.lanlario.ui.category.phrases

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanlario.R
import com.lanlario.appDatabase
import com.lanlario.pref.SharedPref
import com.lanlario.ui.language.LanguageActivity
import com.lanlario.ui.language.fragment.AdvertisementBannerDialog
import com.lanlario.ui.language.model.MyLanguage
import com.lanlario.utils.CenterDecoration
import com.lanlario.utils.CenterSnapHelper
import com.lanlario.utils.Constant
import com.lanlario.utils.OnItemClick

class PhraseLanguageSelectionBottomSheet : BottomSheetDialogFragment(),
    OnItemClick<MyLanguage> {
    /**
     * Set by newInstance, or after recreation by onCreate from the target fragment; every report
     * of the selection goes through it.
     */
    private lateinit var callBack: PhraseSelectLangCallBack
    /**
     * Set to English in onViewCreated and replaced by each clicked item; onDismiss and the Done
     * button read it, so it must be set before the sheet can close.
     */
    lateinit var selectedLanguage: MyLanguage
    lateinit var phraseLanguageAdapter: PhraseLanguageAdapter
    lateinit var verticalLayoutManager: LinearLayoutManager
    /**
     * The same instance is handed to the adapter and attached to the recycler view in
     * setUpLangRecyclerView.
     */
    private val snapHelper = CenterSnapHelper()
    /**
     * Cleared and refilled on each database emission, with the placeholder entry always first.
     */
    val languageList = ArrayList<MyLanguage>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back press and a touch outside the sheet both close it, and every close ends in
        // onDismiss.
        this.isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
    }

    companion object {
        /**
         * The callback is assigned here. A callback fragment is also kept as the target fragment,
         * so a sheet that the system recreates takes it back in onCreate.
         */
        fun newInstance(callBack: PhraseSelectLangCallBack): PhraseLanguageSelectionBottomSheet {
            val instance = PhraseLanguageSelectionBottomSheet()
            instance.callBack = callBack
            // A callback that is not a Fragment is still used now, but onCreate cannot restore it
            // after the system recreates the sheet.
            instance.setTargetFragment(callBack as? Fragment, 0)
            return instance
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (targetFragment as? PhraseSelectLangCallBack)?.let { callBack = it }
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onStart() {
        super.onStart()
        // Retrieve the dialog
        val dialog = dialog
        if (dialog != null) {
            // Find the bottom sheet view within the dialog
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)

            bottomSheet!!.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

            // Get the BottomSheetBehavior from the bottom sheet view
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

            val layoutParams = bottomSheet.layoutParams
            // The MATCH_PARENT height set above is replaced here; for example, a 2000 px tall
            // window gives an 800 px sheet.
            layoutParams.height = getBottomSheetDialogDefaultHeight()
            bottomSheet.layoutParams = layoutParams

            // Set the behavior state to expanded
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        }
    }

    // 40% of the window height
    private fun getBottomSheetDialogDefaultHeight(): Int {
        return getWindowHeight() * 40 / 100
    }

    private fun getWindowHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    private fun getWindowWidth(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_language_phrase, container, false)
    }

    private fun setMyLanguageData() {
        val myDao = appDatabase.daoAccess()!!
        val data = myDao.fetchAllMyLanguage()

        // Runs again on every change to the stored languages while the sheet's view lives,
        // rebuilding the whole list from scratch each time.
        data.observe(viewLifecycleOwner) {

            languageList.clear()
            // A placeholder with id -1 is added before the stored languages, so it stays at index
            // 0 of what the adapter receives.
            languageList.add(
                MyLanguage(
                    -1,
                    "no data",
                    "en",
                    "en"
                )
            )
            // If the emitted list is null, the adapter keeps its previous data.
            it?.let {
                for (element in it) {
                    languageList.add(element!!)
                }
                // Keep only the first language of each name
                val hashSet = HashSet<String>()
                val uniqueList = ArrayList<MyLanguage>()
                for (item in languageList) {
                    // The placeholder comes first, so it is kept over any stored language named
                    // "no data"; for example, [placeholder, French#1, French#2, German] becomes
                    // [placeholder, French#1, German].
                    if (hashSet.add(item.name)) {
                        uniqueList.add(item)
                    }
                }
                phraseLanguageAdapter.addData(uniqueList)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any close, including back press and outside touch, reports the current selection as
        // confirmed.
        callBack.onSelectLang(selectedLanguage, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is the default reported if the sheet closes before any item is clicked.
        selectedLanguage = MyLanguage(0, "English", "en", "en", true)
        verticalLayoutManager =
            LinearLayoutManager(activity as Context, RecyclerView.VERTICAL, false)

        requireView().findViewById<AppCompatImageView>(R.id.ivHelp).setOnClickListener({
            AdvertisementBannerDialog().show(requireActivity().supportFragmentManager, "AdvertisementBannerDialog")
        })

        requireView().findViewById<AppCompatImageView>(R.id.ivLang).setOnClickListener({
            startActivity(Intent(requireContext(),LanguageActivity::class.java))
        })


        requireView().findViewById<AppCompatTextView>(R.id.ivDoneDialog).setOnClickListener({

            // Confirming swaps the roles: with a stored target of fr and a chosen de, it saves
            // FROM as fr and TO as de; if the chosen code equals the stored target, nothing is
            // written.
            val previousTarget = SharedPref.get(Constant.TO_LANGUAGE, "en")

            if (previousTarget != selectedLanguage.languageToCode){
                SharedPref.save(Constant.FROM_LANGUAGE, previousTarget)
                SharedPref.save(Constant.TO_LANGUAGE, selectedLanguage.languageToCode)
            }
            callBack.onSelectLang(selectedLanguage, true)
            // Cancelling also dismisses the dialog, so onDismiss runs after this and reports
            // again.
            dialog!!.cancel()

        })

        // Created before setMyLanguageData because the observer calls addData on it.
        phraseLanguageAdapter = PhraseLanguageAdapter(snapHelper, this)
        setMyLanguageData()
        setUpLangRecyclerView()
    }


    private fun setUpLangRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvLanguagePhrase).layoutManager =
            verticalLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvLanguagePhrase).adapter =
            phraseLanguageAdapter

        val itemDecoration =
            CenterDecoration(
                extraSpacing = 0
            )
        requireView().findViewById<RecyclerView>(R.id.rvLanguagePhrase)
            .addItemDecoration(itemDecoration)
        snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvLanguagePhrase))

    }

    override fun onItemClick(position: Int, model: MyLanguage) {
        selectedLanguage = model
        // A false isFromDone marks a choice made by clicking an item rather than by confirming.
        callBack.onSelectLang(selectedLanguage, false)
    }


}
