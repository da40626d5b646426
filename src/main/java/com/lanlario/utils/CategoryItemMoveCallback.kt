/*
 * Hooks the category list into RowMoveCallback, typed to CategoryItemAdapter.ItemViewHolder. It
 * passes each move, select and clear event unchanged to the ItemTouchHelperContract it was given,
 * which is what actually reorders the rows.
 */
package com.lanlario.utils

import com.lanlario.ui.category.CategoryItemAdapter

/** Drag-only touch callback of the category list. */
class CategoryItemMoveCallback(private val mAdapter: ItemTouchHelperContract) :
    RowMoveCallback<CategoryItemAdapter.ItemViewHolder>(CategoryItemAdapter.ItemViewHolder::class.java) {

    override fun onRowMoved(fromPosition: Int, toPosition: Int) = mAdapter.onRowMoved(fromPosition, toPosition)

    override fun onRowSelected(holder: CategoryItemAdapter.ItemViewHolder) = mAdapter.onRowSelected(holder)

    override fun onRowClear(holder: CategoryItemAdapter.ItemViewHolder) = mAdapter.onRowClear(holder)

    /**
     * Holders are nullable in this contract, but the overrides above only ever pass non-null ones.
     */
    interface ItemTouchHelperContract {
        fun onRowMoved(fromPosition: Int, toPosition: Int)
        fun onRowSelected(myViewHolder: CategoryItemAdapter.ItemViewHolder?)
        fun onRowClear(myViewHolder: CategoryItemAdapter.ItemViewHolder?)
    }
}
