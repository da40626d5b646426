/*
 * Builds, for an activity, a handler that refreshes the activity's keyboard style list; a null
 * list changes nothing.
 */
package com.lanlario.ui.style

import com.google.android.material.tabs.TabLayout
import com.lanlario.R
import com.lanlario.ui.style.model.MyKeyBoardStyleModel
import com.lanlario.utils.gone

val myKeyboardStyleCallback: (StyleListActivity) -> (List<MyKeyBoardStyleModel>?) -> Unit =
    { activity ->
        { list ->
            list?.let {
                activity.myKeyboardStyle.clear()

                // When the list is empty, the cleared list goes to the adapter and the tab
                // indicator is hidden.
                if (it.isEmpty()) {
                    activity.myKeyboardStyleAdapter?.addData(activity.myKeyboardStyle)
                    val tabLayout = activity.findViewById<TabLayout>(R.id.tabIndicator)
                    tabLayout.gone()
                } else {
                    // The styles are copied into the activity's list before the RecyclerView is
                    // set up.
                    activity.myKeyboardStyle.addAll(it)
                    activity.setMyKeyboardStyleRecyclerView(it)
                }
            }
        }
    }
