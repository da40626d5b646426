package com.lanlario;

import static com.lanlario.TestWaits.idle;
import static com.lanlario.TestWaits.waitFor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/** Rows of a list and finger strokes on it: swipes to the underlay buttons, drags by the handle. */
public final class ListGestures {
    private ListGestures() {}

    public static View row(RecyclerView list, int position) {
        waitFor("row " + position + " shown", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** One finger stroke on the list from (x0, y0) to (x1, y1) in the given number of moves. */
    public static void stroke(RecyclerView list, float x0, float y0, float x1, float y1, int moves) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= moves + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, moves) / (float) Math.max(moves, 1);
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
            idle(30);
        }
        idle(1000);
    }

    /** Swipes the row left, then taps the uncovered button that stands nth from the right end. */
    public static void swipeButton(RecyclerView list, int position, int nthFromRight) {
        View item = row(list, position);
        float y = item.getTop() + item.getHeight() / 2f;
        stroke(list, list.getWidth() - 5f, y, list.getWidth() * 0.2f, y, 8);
        float x = item.getRight() - (nthFromRight - 0.5f) * 80 * list.getResources().getDisplayMetrics().density;
        stroke(list, x, y, x, y, 0);
    }

    /** Drags a row by its ic_arrow handle down past the next row (edit mode must be on). */
    public static void dragDownOne(RecyclerView list, int position) {
        View item = row(list, position);
        View handle = item.findViewById(R.id.ic_arrow);
        float x = item.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = item.getTop() + handle.getTop() + handle.getHeight() / 2f;
        stroke(list, x, y, x, y + 1.1f * item.getHeight(), 11);
    }
}
