package com.lanlario.category;

import static com.lanlario.TestWaits.dao;
import static com.lanlario.TestWaits.db;
import static com.lanlario.TestWaits.idle;
import static com.lanlario.TestWaits.value;
import static com.lanlario.TestWaits.waitFor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.R;
import com.lanlario.ui.category.CategoryActivity;
import com.lanlario.ui.category.CategoryItemModel;
import com.lanlario.ui.category.phrases.PhrasesItemModel;
import java.util.List;
import org.robolectric.Robolectric;

/** Rows, database rows and touch gestures for the category and phrase tests. */
final class CategoryTestSupport {
    private CategoryTestSupport() {}

    static void insertCategory(String name) {
        db(() -> {
            dao().insertCategory(new CategoryItemModel(0, name, 0, 3, false));
            return null;
        });
    }

    static void insertPhrase(String name, int categoryId, int position, boolean admin) {
        db(() -> {
            dao().insertPhrases(new PhrasesItemModel(0, name, categoryId, position, "", "", admin));
            return null;
        });
    }

    static List<CategoryItemModel> categories() {
        return value(dao().fetchAllCategoryListByPosition());
    }

    static List<PhrasesItemModel> phrases(int categoryId) {
        return value(dao().fetchPhrasesListByCategoryIdByPosition(categoryId));
    }

    static CategoryActivity openCategories(int rows) {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvCategory);
        waitFor(rows + " categories listed", () -> list.getAdapter().getItemCount() == rows);
        idle(1100);
        return activity;
    }

    static View row(RecyclerView list, int position) {
        waitFor("row " + position + " shown", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void touch(RecyclerView list, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        idle(20);
    }

    /** Swipes a row to the left, then taps the underlay button that stands nth from the right end. */
    static void swipeAndTap(RecyclerView list, int position, int nthFromRight) {
        View item = row(list, position);
        float y = item.getTop() + item.getHeight() / 2f;
        float x = list.getWidth() - 5f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 8; i++) touch(list, down, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 10f, y);
        touch(list, down, MotionEvent.ACTION_UP, x - 0.8f * list.getWidth(), y);
        idle(1000);
        float button = 80 * list.getResources().getDisplayMetrics().density;
        float tapX = item.getRight() - (nthFromRight - 0.5f) * button;
        down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, tapX, y);
        touch(list, down, MotionEvent.ACTION_UP, tapX, y);
        idle(1000);
    }

    /** Drags a row by its ic_arrow handle down past the next row (edit mode must be on). */
    static void dragDownOne(RecyclerView list, int position) {
        View item = row(list, position);
        View handle = item.findViewById(R.id.ic_arrow);
        float x = item.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = item.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 11; i++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x, y + i * item.getHeight() * 0.1f);
        }
        touch(list, down, MotionEvent.ACTION_UP, x, y + 1.1f * item.getHeight());
        idle(1000);
    }
}
