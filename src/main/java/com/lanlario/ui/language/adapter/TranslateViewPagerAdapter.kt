/*
 * Supplies the two pages of a translate screen: position 0 builds a TranslateFromFragment titled
 * translate_from and position 1 a TranslateToFragment titled translate_to. FragmentPagerAdapter
 * keeps created fragments in the manager, so getItem normally runs once per page.
 */
package com.lanlario.ui.language.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lanlario.R
import com.lanlario.getInstanceApp
import com.lanlario.ui.language.TranslateViewModel
import com.lanlario.ui.language.fragment.TranslateFromFragment
import com.lanlario.ui.language.fragment.TranslateToFragment

class TranslateViewPagerAdapter(
    fm: FragmentManager?,
    val viewModel: TranslateViewModel
) : FragmentPagerAdapter(fm!!) {

    /**
     * Both pages share their host activity's view model. getCount limits the requested positions
     * to 0 and 1.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> TranslateFromFragment()
        1 -> TranslateToFragment()
        else -> null!!
    }

    /**
     * Titles come from the application instance returned by getInstanceApp; other positions get
     * null.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> getInstanceApp().getString(R.string.translate_from)
            1 -> getInstanceApp().getString(R.string.translate_to)
            else -> null
        }
    }

    override fun getCount(): Int = 2
}
