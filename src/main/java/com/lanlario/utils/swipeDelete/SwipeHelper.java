/*
 * Adds left-swipe action buttons to a RecyclerView: they are painted under a row as it slides and
 * hit-tested by an item-touch listener. onSwiped records the open row in swipedPos and asks the
 * subclass for its buttons; onChildDraw asks again on every frame, paints them right to left and
 * holds the slide at their total width. The touch listener then turns a down and an up on the same
 * button into that button's click. swipedPos and pressedButton are shared between the callback and
 * the listener, and recoverSwipedItem closes the open row by clearing swipedPos and redrawing it.
 */
package com.lanlario.utils.swipeDelete;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiping a row to the left uncovers the buttons that {@link #instantiateUnderlayButton} gives for
 * it, right-aligned under the row; a tap on one calls its listener with the row's adapter position.
 * A touch anywhere else puts the row back. The helper attaches itself to the list it is made for.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    private final Context context;
    private final RecyclerView recyclerView;
    /**
     * 80dp in pixels; on an xhdpi screen (density 2) each button is 160px wide.
     */
    private final float buttonWidth;
    private List<UnderlayButton> buttons = new ArrayList<>();
    /**
     * Adapter position of the row left open by a swipe, or NO_POSITION; the touch listener acts
     * only while it is set.
     */
    private int swipedPos = RecyclerView.NO_POSITION;
    private UnderlayButton pressedButton;

    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Only a finger-down while a row is open counts; returning true for a button makes the
            // list send the rest of that gesture to onTouchEvent instead of scrolling or swiping.
            if (swipedPos < 0 || e.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
            pressedButton = buttonAt(e.getX(), e.getY());
            // A down outside the buttons closes the open row but is not intercepted, so the same
            // touch still reaches the list as usual.
            if (pressedButton == null) recoverSwipedItem();
            return pressedButton != null;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // A click needs the up to land on the same button the down hit; an up anywhere else
            // does nothing and the row stays open.
            if (e.getActionMasked() == MotionEvent.ACTION_UP && pressedButton != null
                    && pressedButton == buttonAt(e.getX(), e.getY())) {
                // The position is read first because recoverSwipedItem resets swipedPos to
                // NO_POSITION.
                int pos = swipedPos;
                recoverSwipedItem();
                pressedButton.clickListener.onClick(pos);
            }
        }
    };

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        // No drag directions, and left as the only swipe direction.
        super(0, ItemTouchHelper.LEFT);
        this.context = context;
        this.recyclerView = recyclerView;
        this.buttonWidth = 80 * recyclerView.getResources().getDisplayMetrics().density;
        recyclerView.addOnItemTouchListener(touchListener);
        // The constructor attaches both the touch listener and the ItemTouchHelper, so making the
        // helper is all a caller does.
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping a different row closes the one that was open before.
        if (swipedPos != viewHolder.getAdapterPosition()) recoverSwipedItem();
        swipedPos = viewHolder.getAdapterPosition();
        // A new list each time, so buttons of an earlier row are not kept.
        buttons = new ArrayList<>();
        instantiateUnderlayButton(viewHolder, buttons);
    }

    /** The uncovered buttons sit in the row's right end, the last one given rightmost. */
    private UnderlayButton buttonAt(float x, float y) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(swipedPos);
        if (holder == null) return null;
        View row = holder.itemView;
        if (y < row.getTop() || y > row.getBottom()) return null;
        // Three 160px buttons on a row whose right edge is 1080 start at 600; a tap at x=900 gives
        // index (900-600)/160 = 1, the middle button. The x >= left test is needed because the
        // cast truncates toward zero, so a point up to one width left of 600 would also give index
        // 0.
        float left = row.getRight() - buttons.size() * buttonWidth;
        int index = (int) ((x - left) / buttonWidth);
        return x >= left && index < buttons.size() ? buttons.get(index) : null;
    }

    private void recoverSwipedItem() {
        int pos = swipedPos;
        swipedPos = RecyclerView.NO_POSITION;
        // The position is checked against the current item count, since the row may have left the
        // adapter; notifyItemChanged has the adapter redraw that row.
        if (pos >= 0 && recyclerView.getAdapter() != null && pos < recyclerView.getAdapter().getItemCount()) {
            recyclerView.getAdapter().notifyItemChanged(pos);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View row = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> shown = new ArrayList<>();
            // Buttons are asked for anew on each frame, so they match this row even before
            // onSwiped has run for it.
            instantiateUnderlayButton(viewHolder, shown);
            // The row travels only as far as its buttons are wide.
            dX = Math.max(dX, -shown.size() * buttonWidth);
            float right = row.getRight();
            // Painted from the last, rightmost button leftward; each gets at most one button width
            // of the uncovered strip. At dX -200 with 160px buttons the last spans right-160 to
            // right and the one before right-200 to right-160, so the rightmost fills first.
            for (int i = shown.size() - 1; i >= 0; i--) {
                float left = Math.max(right + dX, right - buttonWidth);
                shown.get(i).draw(context, c, new RectF(left, row.getTop(), right, row.getBottom()));
                right = left;
            }
        }
        // The capped dX is passed on, so the row itself stops where the buttons end.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    /** A coloured button with a word under a swiped row (its callers pass no image). */
    public static class UnderlayButton {
        private final String text;
        private final int imageResId;
        private final int color;
        private final UnderlayButtonClickListener clickListener;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.clickListener = clickListener;
        }

        void draw(Context context, Canvas c, RectF rect) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(color);
            c.drawRect(rect, p);
            p.setColor(Color.WHITE);
            // 14sp in pixels, so the label follows the user's font scale.
            p.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
            p.setTextAlign(Paint.Align.CENTER);
            // Ascent is negative, so this puts the baseline half the glyph height below the middle
            // and the text sits centred vertically.
            float textY = rect.centerY() - (p.descent() + p.ascent()) / 2;
            c.save();
            // Clipping keeps a label wider than its button from spilling onto the next button or
            // the row.
            c.clipRect(rect);
            c.drawText(text, rect.centerX(), textY, p);
            c.restore();
        }
    }
}
