/*
 * Shows a two-tab screen that swaps TranslateFromFragment or TranslateToFragment into the language
 * container, starting on the tab chosen by the view model's tabSide. Every language code emitted
 * by the view model's two lists becomes a MyLanguage row, inserted into the app database on its
 * own background thread while a progress dialog is shown. The tab listener is attached before the
 * tabs are added, so selecting the first tab automatically loads a fragment.
 */
package com.lanlario.ui.language

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.tabs.TabLayout
import com.lanlario.R
import com.lanlario.base.BaseActivity
import com.lanlario.getAppDatabase
import com.lanlario.ui.language.bottomsheet.BottomSheetLanguageSelection
import com.lanlario.ui.language.fragment.AdvertisementBannerDialog
import com.lanlario.ui.language.fragment.TranslateFromFragment
import com.lanlario.ui.language.fragment.TranslateToFragment
import com.lanlario.ui.language.model.MyLanguage
import com.lanlario.utils.Constant
import com.lanlario.utils.replaceFragment
import kotlinx.android.synthetic.main.activity_language.*

import java.util.Locale

class LanguageActivity : BaseActivity(), TabLayout.OnTabSelectedListener {
    private val TAG = this::class.java.name
    lateinit var viewModel: TranslateViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        // This must be assigned before setObserveData subscribes to its LiveData and before
        // tabSide is read below.
        viewModel = ViewModelProvider(this).get(TranslateViewModel::class.java)
        setClickListener()
        setObserveData()
        // Adding the first tab to an empty TabLayout selects it, and because the listener is
        // already attached, this calls onTabSelected with position 0.
        translateTabLayout.addTab(
            translateTabLayout.newTab().setIcon(R.drawable.ic_translate_from)
                .setText(getString(R.string.translate_from))
        )
        translateTabLayout.addTab(
            translateTabLayout.newTab().setIcon(R.drawable.ic_translate_to)
                .setText(getString(R.string.translate_to))
        )

        val tabSide = viewModel.tabSide
        if (tabSide == Constant.TRANSLATE_FROM) {
            val tab = translateTabLayout.getTabAt(0)
            // Tab 0 is already selected, so select() only fires onTabReselected, which does
            // nothing. The fragment is not replaced twice. If tabSide matches neither constant, tab
            // 0 stays.
            tab?.select()
        } else if (tabSide == Constant.TRANSLATE_TO) {
            val tab = translateTabLayout.getTabAt(1)
            tab?.select()
        }
    }

    private fun setObserveData() {
        // Each emission inserts every code in the list; "fr", for example, is stored with
        // languageToCode "fr" and a name from Locale("fr").displayName, such as "French" under an
        // English default locale.
        viewModel.availableLangForTranslateFrom.observe(this, {
            for (i in 0 until it.size) {
                saveLanguage(MyLanguage(name = Locale(it.get(i)).displayName, languageToCode = it.get(i)))
            }
        })

        viewModel.availableLangForTranslateTo.observe(this, {
            for (i in 0 until it.size) {
                saveLanguage(MyLanguage(name = Locale(it.get(i)).displayName, languageToCode = it.get(i)))
            }
        })
    }

    private fun setClickListener() {
        translateTabLayout.addOnTabSelectedListener(this)
        ivQuestion.setOnClickListener {
            var bannerDialog = AdvertisementBannerDialog()
            bannerDialog.show(
                supportFragmentManager,
                "AdvertisementBannerDialog"
            )
        }
        imgAdd.setOnClickListener {
            // The sheet gets true only when the first tab is selected, and false for the second.
            val bottomSheet = BottomSheetLanguageSelection(
                translateTabLayout.selectedTabPosition == 0
            )
            bottomSheet.show(
                this@LanguageActivity.supportFragmentManager,
                "Ok"
            )
        }
        ivBack.setOnClickListener {
            onBackPressed()
        }
        tvEditLang.setOnClickListener {

        }
    }

    private fun saveLanguage(
        myLanguage: MyLanguage
    ) {
        val looper = Looper.getMainLooper()
        // The dialog is shown once for every language saved, and each background insert posts its
        // own request to hide it when that insert returns.
        showProgressDialog(true)
        try {
            val saveThread = Thread(Runnable {
                saveLanguageInBackground(myLanguage, looper, this)
            })
            saveThread.start()
        } catch (e: Exception) {
            Log.e("saveCurrentKeyboardStyle>>", e.localizedMessage ?: "")
            Log.e("saveCurrentKeyboardStyle>>", e.message.toString())
        }

    }

    private fun saveLanguageInBackground(
        model: MyLanguage,
        looper: Looper,
        activity: LanguageActivity
    ) {

        val db = getAppDatabase()
        // If daoAccess() returns null, the insert is skipped, yet the dialog is still hidden
        // below.
        db.daoAccess()?.insertMyLanguage(
            model
        )

        // The hide call is posted to the main looper because this method runs on the worker thread
        // started by saveLanguage.
        val handler = Handler(looper)
        handler.post {
            activity.showProgressDialog(false)
        }


    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab does nothing, position 0 shows TranslateFromFragment, and any other position
        // shows TranslateToFragment; each selection builds a new fragment instance.
        when (tab?.position) {
            null -> {
            }
            0 -> {
                replaceFragment(
                    this,
                    R.id.languageContainer,
                    TranslateFromFragment(),
                    true
                )
            }
            else -> {
                replaceFragment(
                    this,
                    R.id.languageContainer,
                    TranslateToFragment(),
                    true
                )
            }
        }
    }
}
