/*
 * Shows a dialog that pages through five banners, each a string resource paired with a drawable,
 * in a RecyclerView with a SnapHelperOneByOne attached and a TabLayout acting as a page indicator.
 * onCreate sets a no-title style, onCreateView inflates the layout, and onViewCreated wires the
 * close icon, then builds the list, adapter and indicator. The indicator gets one tab per list
 * entry, tagged with its index, and a scroll listener selects the tab for the first fully visible
 * item. Touches on the tabs are consumed, so only scrolling moves the selection, and the close
 * icon is the way to dismiss it.
 */
package com.lanlario.ui.language.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lanlario.R
import com.lanlario.keyboardView.keyboardfontadapter.SnapHelperOneByOne
import com.lanlario.ui.language.adapter.LangAdvertisementBannerAdapter
import com.lanlario.ui.language.model.LangBannerModel

class AdvertisementBannerDialog : DialogFragment() {

    /** The current host, so a dialog that the system makes again does not hold a gone activity. */
    val mContext: Activity
        get() = requireActivity()
    /**
     * Filled by setAdapter and handed to the adapter; its size also sets how many indicator tabs
     * are created.
     */
    var typeList: ArrayList<LangBannerModel> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogNoActionBarTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // False blocks back presses and outside taps from closing the dialog; the flag is set
        // again in onViewCreated.
        isCancelable = false
        return inflater.inflate(R.layout.dialog_advertisement_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        // Both helpers look views up through requireView, which throws before onCreateView has
        // returned a view, so they must run from here or later.
        setClickListener()
        setAdapter()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setClickListener() {
        requireView().findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener{
            dismiss()
        }
    }

    private fun setAdapter() {

        // The order of these adds sets the page order, and each entry's index is the tab index
        // created for it below.
        typeList.add(
            LangBannerModel(
            mContext.getString(R.string.lang_banner_desc_2),
            R.drawable.ic_advertisement_lamg_1
        ))

        typeList.add(LangBannerModel(
            mContext.getString(R.string.lang_banner_desc_1),
            R.drawable.ic_advertisement_lamg_2
        ))

        typeList.add(LangBannerModel(
            mContext.getString(R.string.lang_banner_desc_3),
            R.drawable.ic_advertisement_lamg_3
        ))

        typeList.add(LangBannerModel(
            mContext.getString(R.string.lang_banner_desc_4),
            R.drawable.ic_advertisement_lamg_4
        ))

        typeList.add(LangBannerModel(
            mContext.getString(R.string.lang_banner_desc_5),
            R.drawable.ic_advertisement_lamg_5
        ))

        val bannerAdapter = LangAdvertisementBannerAdapter(mContext, typeList)
        requireView().findViewById<RecyclerView>(R.id.rvLangBanner).adapter = bannerAdapter

        val snapHelper = SnapHelperOneByOne()
        snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvLangBanner))

        // Clearing first keeps the tab count equal to typeList.size, so getTabAt(position) in the
        // scroll listener has a tab for every page index.
        requireView().findViewById<TabLayout>(R.id.langAddBannerIndicator).removeAllTabs()
        for (i in 0 until typeList.size) {
            requireView().findViewById<TabLayout>(R.id.langAddBannerIndicator)
                .addTab(requireView().findViewById<TabLayout>(R.id.langAddBannerIndicator).newTab().setTag(i))
        }

        // Each callback recomputes the tab from the layout manager, so no position is stored
        // between scroll events.
        requireView().findViewById<RecyclerView>(R.id.rvLangBanner).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm: LinearLayoutManager =
                    requireView().findViewById<RecyclerView>(R.id.rvLangBanner).layoutManager as LinearLayoutManager
                // This is NO_POSITION while no item is fully on screen, and the check below then
                // leaves the current tab selected.
                var position = lm.findFirstCompletelyVisibleItemPosition()

                // Only update the indicator when an item is fully visible
                if (position != RecyclerView.NO_POSITION) {
                    // Example: with items 0 and 1 both fully visible, first is 0 and last is 1, so
                    // tab 1 is selected.
                    val lastVisiblePosition = lm.findLastCompletelyVisibleItemPosition()
                    // When the last fully visible item is at index 1, select that tab instead
                    if (lastVisiblePosition == 1) {
                        position = 1
                    }
                    // Select the corresponding tab
                    requireView().findViewById<TabLayout>(R.id.langAddBannerIndicator).getTabAt(
                        position
                    )!!.select()
                }
            }
        })

        // The code treats the TabLayout's first child as a LinearLayout holding one view per tab,
        // so each of its children is one tab's view.
        val tabstrip = requireView().findViewById<TabLayout>(R.id.langAddBannerIndicator).getChildAt(0) as LinearLayout

        // Listeners are set only on the tabs present at this point, after the loop above has added
        // them all.
        for (i in 0 until tabstrip.childCount) {
            tabstrip.getChildAt(i).setOnTouchListener { _, _ ->
                // Consume the touch so the indicator tabs cannot be clicked.
                true
            }
        }
    }

}
