package com.lanlario.ui.category

import android.os.Bundle
import com.lanlario.R
import com.lanlario.base.BaseActivity
import com.lanlario.utils.replaceFragment

/**
 * Hosts the category list and the phrase screens it opens in categoryContainer; back returns to
 * the screen before, and from the list it closes the activity.
 */
class CategoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        if (savedInstanceState == null) {
            replaceFragment(R.id.categoryContainer, CategoryListFragment(), true)
        }
    }
}
