/*
 * Bottom sheet that shows the available languages in a vertical list that snaps to the centre,
 * then saves the chosen language for either the "from" or the "to" side. The side comes from the
 * fragment arguments. The framework calls onCreate first, which sets the style, then onCreateView,
 * which inflates the layout, then onViewCreated, which connects the list and the two buttons, and
 * finally onStart, which sizes the sheet to 40% of the window height and expands it. Tapping add
 * appends the adapter's selected language name to a comma-separated list in SharedPref and asks
 * the shared view model to download that language.
 */
package com.lanlario.ui.language.bottomsheet

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanlario.R
import com.lanlario.pref.SharedPref
import com.lanlario.ui.language.TranslateViewModel
import com.lanlario.utils.CenterDecoration
import com.lanlario.utils.CenterSnapHelper
import com.lanlario.utils.Constant
import com.lanlario.utils.OnItemClick

class BottomSheetLanguageSelection() :
    BottomSheetDialogFragment() {

    /** The side goes in the arguments, which the system hands back when it makes the sheet again. */
    constructor(isTranslateFrom: Boolean) : this() {
        arguments = Bundle().apply { putBoolean(IS_TRANSLATE_FROM, isTranslateFrom) }
    }

    val mContext: Context
        get() = requireContext()
    /**
     * The view model is scoped to the hosting activity, so this sheet gets the same
     * TranslateViewModel instance the activity uses.
     */
    val viewModel: TranslateViewModel
        get() = ViewModelProvider(requireActivity()).get(TranslateViewModel::class.java)
    /**
     * requireArguments throws if the sheet was built without arguments, so create it with the
     * Boolean constructor before the add button can be tapped.
     */
    val isTranslateFrom: Boolean
        get() = requireArguments().getBoolean(IS_TRANSLATE_FROM)

    lateinit var verticalLayoutManager: LinearLayoutManager
    private lateinit var sheetView: View
    lateinit var languageAdapter: LanguageAdapter
    /**
     * Holds the code of the last tapped item; it starts as "English" until a tap changes it.
     */
    var selectedLanguage = "English"


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Lets both the back action and a tap outside the sheet dismiss it.
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // This runs in onStart because the Material sheet container exists inside the dialog
            // only by then.
            val bottomSheet = it.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            val behavior = BottomSheetBehavior.from(bottomSheet)
            val layoutParams = bottomSheet.layoutParams
            // This replaces the MATCH_PARENT set above; a 2000 px window gives an 800 px sheet.
            layoutParams.height = bottomSheetDialogDefaultHeight

            bottomSheet.layoutParams = layoutParams

            // The sheet is forced open to its full height so it does not stop at a peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private val bottomSheetDialogDefaultHeight: Int
        get() = windowHeight * 40 / 100

    private val windowHeight: Int

        get() {
            val displayMetrics = DisplayMetrics()
            (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

    private val windowWidth: Int
        get() {
            val displayMetrics = DisplayMetrics()
            (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        sheetView = inflater.inflate(R.layout.bottomsheet_language_selection, container, false)
        return sheetView
    }

    /**
     * One instance is passed to the adapter and is also attached to the RecyclerView, so both work
     * with the same snapping state.
     */
    private val snapHelper = CenterSnapHelper()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        verticalLayoutManager = LinearLayoutManager(
            activity,
            RecyclerView.VERTICAL,
            false
        )
        languageAdapter = LanguageAdapter(snapHelper, context, viewModel.getAvailableLanguages(), object : OnItemClick<TranslateViewModel.Language> {
            override fun onItemClick(pos: Int, item: TranslateViewModel.Language) {
                selectedLanguage = item.code
            }

        })
        requireView().findViewById<RecyclerView>(R.id.rvLanguageSupport).layoutManager = verticalLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvLanguageSupport).adapter = languageAdapter
        requireView().findViewById<RecyclerView>(R.id.rvLanguageSupport).addItemDecoration(CenterDecoration(0))
        // Attaching the snap helper after the layout manager and adapter are set means it snaps
        // the items that are actually laid out.
        snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvLanguageSupport))
        requireView().findViewById<AppCompatTextView>(R.id.tvAdd).setOnClickListener {
            if (isTranslateFrom){
              // An empty stored value becomes an empty list, because "".split(",") would return
              // [""] and leave an empty first entry. For example, "English, French" plus German is
              // saved as "English,French,German". Duplicates are not checked, so adding the same
              // name twice stores it twice.
              var listOfLangNames =  if(SharedPref.get(Constant.FROM_LANGUAGE_LIST, "")==""){
                    ArrayList<String>()
                }else{
                   SharedPref.get(Constant.FROM_LANGUAGE_LIST, "").split(",").map { it.trim() }.toMutableList()
                }
                listOfLangNames.add(languageAdapter.getSelectedLangName())
                val modifiedValue: String = listOfLangNames.joinToString (",")
                SharedPref.save(Constant.FROM_LANGUAGE_LIST, modifiedValue)
                viewModel.downloadLanguage(languageAdapter.getSelectedLang(false),requireActivity(),Constant.TRANSLATE_FROM)
            }else{
                // Same as the "from" branch, but it reads and writes TO_LANGUAGE_LIST and
                // downloads with TRANSLATE_TO.
                var listOfLangNames =  if(SharedPref.get(Constant.TO_LANGUAGE_LIST, "")==""){
                    ArrayList<String>()
                }else{
                    SharedPref.get(Constant.TO_LANGUAGE_LIST, "").split(",").map { it.trim() }.toMutableList()
                }
                listOfLangNames.add(languageAdapter.getSelectedLangName())
                val modifiedValue: String = listOfLangNames.joinToString (",")
                SharedPref.save(Constant.TO_LANGUAGE_LIST, modifiedValue)
                viewModel.downloadLanguage(languageAdapter.getSelectedLang(true),requireActivity(),Constant.TRANSLATE_TO)
            }
            // The dialog is closed only after the list is saved and the download is started;
            // dialog!! throws if no dialog exists.
            dialog!!.cancel()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvCancel).setOnClickListener {
            // Closes the sheet without saving anything or starting a download.
            dialog!!.cancel() }

    }

    companion object {
        private const val IS_TRANSLATE_FROM = "isTranslateFrom"
    }
}
