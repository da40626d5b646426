package com.lanlario.utils

import androidx.recyclerview.widget.RecyclerView

/** Asked by a list's drag handle to start dragging its row. */
interface StartDragListener {
    fun requestDrag(viewHolder: RecyclerView.ViewHolder?)
}
