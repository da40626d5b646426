/*
 * Picks a snap target after a fling using only the horizontal velocity. The target is either the
 * first visible item, the snapped view or the last visible item.
 */
package com.lanlario.keyboardView.keyboardfontadapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class SnapHelperOneByOne : LinearSnapHelper() {
    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        // Layout managers that cannot give a scroll direction get no target.
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return RecyclerView.NO_POSITION
        }
        // findSnapView gives null when there is no view to snap to, so there is no target.
        val currentView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        // The cast requires a LinearLayoutManager or a subclass of it.
        val manager = layoutManager as LinearLayoutManager
        val firstPosition = manager.findFirstVisibleItemPosition()
        val lastPosition = manager.findLastVisibleItemPosition()
        val currentPosition = layoutManager.getPosition(currentView)

        var targetPosition = RecyclerView.NO_POSITION
        // With items 3 to 6 visible, a velocityX of 1200 targets 6.
        if (velocityX > 400) {
            targetPosition = lastPosition
        } else if (velocityX >= 400) {
            targetPosition = currentPosition
        } else {
            // Zero and leftward (negative) velocities land here too; with items 3 to 6 visible,
            // both 0 and -800 target 3.
            targetPosition = firstPosition
        }
        if (targetPosition == RecyclerView.NO_POSITION) {
            targetPosition = RecyclerView.NO_POSITION
        }
        return targetPosition
    }
}
