/*
 * Lists the source languages that the shared TranslateViewModel offers and that also appear in the
 * comma-separated FROM_LANGUAGE_LIST preference, with refresh and delete actions on each row.
 * onViewCreated records the tab side, builds the adapter, observes availableLangForTranslateFrom
 * and binds the activity's edit label to the adapter's edit mode. A refresh asks for confirmation
 * before calling downloadLanguage, while a delete calls deleteLanguage at once and removes a
 * database row on a worker thread. onResume asks the view model to fetch the downloaded models
 * again.
 */
package com.lanlario.ui.language.fragment

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.lanlario.R
import com.lanlario.appDatabase
import com.lanlario.pref.SharedPref
import com.lanlario.ui.language.TranslateViewModel
import com.lanlario.ui.language.adapter.DownloadedLangFromAdapter
import com.lanlario.utils.Constant
import com.lanlario.utils.showToast
import java.util.Locale

class TranslateFromFragment : Fragment(),
    EditLangCallback, DownloadedLangFromAdapter.LanguageItemClick {
    /** The host activity's model, so a fragment that the system makes again finds the same one. */
    private val translateViewModel: TranslateViewModel
        get() = ViewModelProvider(requireActivity()).get(TranslateViewModel::class.java)
    lateinit var downloadedLangFromAdapter: DownloadedLangFromAdapter
    private val TAG = TranslateFromFragment::class.java.name

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_traslate_from, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        translateViewModel.setTabSide(Constant.TRANSLATE_FROM)
        downloadedLangFromAdapter = DownloadedLangFromAdapter(requireActivity(), this)
        requireView().findViewById<RecyclerView>(R.id.rvTransFromLang).adapter = downloadedLangFromAdapter

        setAllDownloadedLang()
        // The label belongs to the activity, and setOnClickListener keeps only the latest
        // listener, so when the to-side fragment binds it too, the fragment whose view was created
        // last handles taps.
        val tvEdit = requireActivity().findViewById<AppCompatTextView>(R.id.tvEditLang)

        tvEdit.setOnClickListener {
            if (::downloadedLangFromAdapter.isInitialized) {
                downloadedLangFromAdapter.notifyDataSetChanged()
                // The label's text is the mode flag: while it reads edit, a tap switches it to
                // done and turns editing on, and any other text turns editing off.
                if (tvEdit.text.toString() == getString(R.string.edit)) {
                    tvEdit.text = getString(R.string.text_done)
                    downloadedLangFromAdapter.enableEdit(true)
                } else {
                    tvEdit.text = getString(R.string.edit)
                    downloadedLangFromAdapter.enableEdit(false)
                }
            }
        }
    }

    private fun showRefreshTranslationDialog(data: String){
        try {
            val dialog = Dialog(requireContext())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Back presses and outside touches are ignored, so only Yes or No closes the dialog.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.translate_refresh_dialog)

            val tvText = dialog.findViewById<AppCompatTextView>(R.id.tvText)
            val btnYes = dialog.findViewById<AppCompatButton>(R.id.btnYes)
            val btnNo = dialog.findViewById<AppCompatButton>(R.id.btnNo)

            // data is read as a language tag, so "fr" gives "French" when the default locale is
            // English.
            val displayName = Locale(data).displayName
            tvText.text=requireContext().getString(R.string.do_you_really_want_to_refresh_translation_for_language,displayName)
            btnYes.setOnClickListener {
                dialog.dismiss()
                val language = TranslateViewModel.Language(data)
                val activity = requireActivity()
                translateViewModel.downloadLanguage(language,activity,Constant.TRANSLATE_FROM)

            }
            btnNo.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
        } catch (e: Exception) {
            Log.e("TAG>showKeyboardSaveDialog", e.localizedMessage)
        }

    }

    override fun onLanguageRefreshClick(position: Int, data: String) {
        showRefreshTranslationDialog(data)
    }

    override fun onLanguageDeleteClick(position: Int, data: String) {
        val language = TranslateViewModel.Language(data)
        translateViewModel.deleteLanguage(language,Constant.TRANSLATE_FROM)
        // The row is matched by this localized name, so which row matches depends on the device's
        // default locale.
        val displayName = Locale(data).displayName
        deleteRecordFromDB(displayName)
    }
    private fun deleteRecordFromDB(name:String){
        // The query runs on a new plain thread, off the main thread, and if daoAccess() returns
        // null nothing is deleted.
        Thread(Runnable {
            appDatabase.daoAccess()?.deleteMyLanguageByName(name)
        }).start()
    }

    override fun onLanguageItemClick(position: Int, data: String) {
    }

    override fun onResume() {
        super.onResume()
        /*only once the adapter has been set up*/
        if (::downloadedLangFromAdapter.isInitialized) {
            translateViewModel.fetchDownloadedModels()
        }
    }
    private fun setAllDownloadedLang(){
        // The observer is tied to viewLifecycleOwner, so it goes away with the view, and each
        // emission rebuilds the list from scratch.
        translateViewModel.availableLangForTranslateFrom.observe(viewLifecycleOwner) { availableLangForTranslateFrom ->
            val combineList = arrayListOf<String>()
            var myAddList = arrayListOf<String>()
            /*add download lang from shared pref*/
            if (SharedPref[Constant.FROM_LANGUAGE_LIST, ""] != "") {
                // For example, "en, fr ,de" becomes [en, fr, de].
                myAddList = SharedPref[Constant.FROM_LANGUAGE_LIST, ""].split(",").map { it.trim() }
                    as ArrayList<String>
            }

            // Keeps the available tags that are found in the saved list, in the available list's
            // order: available [en, fr, de] with saved [de, en] gives [en, de].
            for (r in availableLangForTranslateFrom.indices) {
                val tag = availableLangForTranslateFrom[r]
                if (myAddList.isNotEmpty()) {
                    for (s in myAddList.indices) {
                        val savedTag = myAddList[s]
                        if (tag == savedTag) {
                            combineList.add(availableLangForTranslateFrom[r])
                        }
                    }
                }
            }
            // A tag saved twice is added twice above, but set.add returns false on the repeat, so
            // only the first copy reaches newList.
            val set: MutableSet<String> = HashSet()
            val newList = arrayListOf<String>()
            for (newLang in combineList) {
                if (set.add(newLang)) {
                    newList.add(newLang)

                }
            }
            downloadedLangFromAdapter.addData(newList)
        }
    }

    override fun onEditClick(isEnableEdit: Boolean) {
        requireActivity().showToast("$TAG>>>editLang")
    }

}
