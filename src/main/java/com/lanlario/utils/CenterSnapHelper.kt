/*
 * LinearSnapHelper settles the row nearest the centre onto it. scrollTo brings a chosen position
 * to the centre in one of two ways: smoothly, with a scroller whose target is centre-aligned, or
 * instantly, by jumping to the position and then correcting by the snap distance after layout.
 */
package com.lanlario.utils

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** Snaps the row nearest the list's centre to the centre, and scrolls a chosen row there. */
class CenterSnapHelper : LinearSnapHelper() {
    /**
     * Kept because scrollTo needs the list; it is set by attachToRecyclerView.
     */
    private var recyclerView: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        super.attachToRecyclerView(recyclerView)
    }

    fun scrollTo(position: Int, smooth: Boolean) {
        val list = recyclerView ?: return
        val layoutManager = list.layoutManager ?: return
        if (smooth) {
            val scroller = object : LinearSmoothScroller(list.context) {
                // Centre-aligns: for a box of 0..1000 and a view at 100..300 it returns 500 - 200
                // = 300.
                override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
                    (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
            }
            scroller.targetPosition = position
            layoutManager.startSmoothScroll(scroller)
        } else {
            layoutManager.scrollToPosition(position)
            // Posted so the jump's layout has finished; if the row still isn't laid out, nothing
            // moves.
            list.post {
                val view = layoutManager.findViewByPosition(position) ?: return@post
                val distance = calculateDistanceToFinalSnap(layoutManager, view) ?: return@post
                list.scrollBy(distance[0], distance[1])
            }
        }
    }
}
