/*
 * Hooks the font list into RowMoveCallback, typed to MyFontListAdapter.ViewHolder. It passes each
 * move, select and clear event unchanged to the ItemTouchHelperContract it was given, which is
 * what actually reorders the rows.
 */
package com.lanlario.ui.font.adapter

import com.lanlario.utils.RowMoveCallback

/** Drag-only touch callback of the font rows. */
class ItemMoveCallback(private val mAdapter: ItemTouchHelperContract) :
    RowMoveCallback<MyFontListAdapter.ViewHolder>(MyFontListAdapter.ViewHolder::class.java) {

    override fun onRowMoved(fromPosition: Int, toPosition: Int) = mAdapter.onRowMoved(fromPosition, toPosition)

    override fun onRowSelected(holder: MyFontListAdapter.ViewHolder) = mAdapter.onRowSelected(holder)

    override fun onRowClear(holder: MyFontListAdapter.ViewHolder) = mAdapter.onRowClear(holder)

    /**
     * Holders are nullable in this contract, but the overrides above only ever pass non-null ones.
     */
    interface ItemTouchHelperContract {
        fun onRowMoved(fromPosition: Int, toPosition: Int)
        fun onRowSelected(myViewHolder: MyFontListAdapter.ViewHolder?)
        fun onRowClear(myViewHolder: MyFontListAdapter.ViewHolder?)
    }
}
