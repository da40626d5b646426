/*
 * Gives the first row top padding and the last row bottom padding, each equal to half the list
 * height minus half the row height, plus extraSpacing.
 */
package com.lanlario.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Pads a vertical list before its first and after its last row, so that every row can be centred. */
class CenterDecoration(private val extraSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // A row not yet laid out has height 0, so it is measured with the list width as its limit;
        // for a 1000px list and a 200px row with no extra spacing, the padding is 400.
        if (view.height == 0) view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val itemHeight = if (view.height != 0) view.height else view.measuredHeight
        // maxOf turns a negative value into 0 when a row is taller than the list.
        val padding = maxOf(0, parent.height / 2 - itemHeight / 2) + extraSpacing
        if (position == 0) outRect.top = padding
        if (position == state.itemCount - 1) outRect.bottom = padding
    }
}
