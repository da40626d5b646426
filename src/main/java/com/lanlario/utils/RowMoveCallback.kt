/*
 * Turns ItemTouchHelper's drag events into three typed hooks: onRowSelected when a drag starts on
 * a holder of the given type, onRowMoved each time the dragged row passes another, and onRowClear
 * once the row is let go and its view reset. Only up and down moves are allowed, so the subclass
 * sees vertical reorders only.
 */
package com.lanlario.utils

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-only touch callback: a row moves up or down once its handle asks for a drag (long press and
 * swipe are off). Holders of another type than [holderType] are not reported.
 */
abstract class RowMoveCallback<VH : RecyclerView.ViewHolder>(private val holderType: Class<VH>) : ItemTouchHelper.Callback() {

    abstract fun onRowMoved(fromPosition: Int, toPosition: Int)

    abstract fun onRowSelected(holder: VH)

    abstract fun onRowClear(holder: VH)

    override fun isLongPressDragEnabled() = false

    override fun isItemViewSwipeEnabled() = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Both adapter positions are reported for each step; returning true tells ItemTouchHelper
        // the move took place, so it goes on matching the finger against further rows.
        onRowMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Only a drag start, a non-idle state, reaches onRowSelected; when the drag ends the
        // holder passed is null, which isInstance also filters out.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && holderType.isInstance(viewHolder)) {
            onRowSelected(holderType.cast(viewHolder)!!)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // The base call comes first, so the subclass sees a row whose view ItemTouchHelper has
        // already reset.
        if (holderType.isInstance(viewHolder)) onRowClear(holderType.cast(viewHolder)!!)
    }
}
