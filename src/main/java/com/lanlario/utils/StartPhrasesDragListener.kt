package com.lanlario.utils

import androidx.recyclerview.widget.RecyclerView

/** Asked by a phrase row's drag handle to start dragging the row. */
interface StartPhrasesDragListener {
    fun requestPhrasesDrag(viewHolder: RecyclerView.ViewHolder?)
}
