/*
 * Hooks a phrase list into RowMoveCallback, typed to PhrasesAdapter.ItemViewHolder. It passes each
 * move, select and clear event unchanged to the ItemTouchHelperContract it was given, which is
 * what actually reorders the rows.
 */
package com.lanlario.utils

import com.lanlario.ui.category.phrases.PhrasesAdapter

/** Drag-only touch callback of a phrase list (the phrases, secure and media screens). */
class PhrasesItemMoveCallback(private val mAdapter: ItemTouchHelperContract) :
    RowMoveCallback<PhrasesAdapter.ItemViewHolder>(PhrasesAdapter.ItemViewHolder::class.java) {

    override fun onRowMoved(fromPosition: Int, toPosition: Int) = mAdapter.onRowMoved(fromPosition, toPosition)

    override fun onRowSelected(holder: PhrasesAdapter.ItemViewHolder) = mAdapter.onRowSelected(holder)

    override fun onRowClear(holder: PhrasesAdapter.ItemViewHolder) = mAdapter.onRowClear(holder)

    /**
     * Unlike the font and category contracts, the holders here are non-null, matching the holders
     * the overrides above pass.
     */
    interface ItemTouchHelperContract {
        fun onRowMoved(fromPosition: Int, toPosition: Int)
        fun onRowSelected(myViewHolder: PhrasesAdapter.ItemViewHolder)
        fun onRowClear(myViewHolder: PhrasesAdapter.ItemViewHolder)
    }
}
