/*
 * Static helpers shared by the category and phrase tests. They write category and phrase rows
 * through the DAO inside db blocks, and read rows back in position order through value.
 * openCategories starts CategoryActivity under Robolectric and keeps its controller in a static
 * field, so a test can later recreate that same activity; each call replaces the controller stored
 * before.
 */
package com.lanlario.category;

import static com.lanlario.TestWaits.dao;
import static com.lanlario.TestWaits.db;
import static com.lanlario.TestWaits.idle;
import static com.lanlario.TestWaits.value;
import static com.lanlario.TestWaits.waitFor;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.R;
import com.lanlario.ui.category.CategoryActivity;
import com.lanlario.ui.category.CategoryItemModel;
import com.lanlario.ui.category.phrases.PhrasesItemModel;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Rows, database rows and touch gestures for the category and phrase tests. */
final class CategoryTestSupport {
    private CategoryTestSupport() {}

    static void insertCategory(String name) {
        // The block returns null only because the block that db runs has to return a value.
        db(() -> {
            dao().insertCategory(new CategoryItemModel(0, name, 0, 3, false));
            return null;
        });
    }

    static void insertPhrase(String name, int categoryId, int position, boolean admin) {
        db(() -> {
            // The two empty strings and the admin flag are stored as given; the free-user limit
            // test relies on admin rows being marked this way.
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

    /** The controller of the activity that openCategories started last. */
    static ActivityController<CategoryActivity> controller;

    /**
     * waitFor is given an exact count, so rows must equal the number of categories the database
     * holds when the activity starts.
     */
    static CategoryActivity openCategories(int rows) {
        controller = Robolectric.buildActivity(CategoryActivity.class).setup();
        CategoryActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rvCategory);
        waitFor(rows + " categories listed", () -> list.getAdapter().getItemCount() == rows);
        // Further idling lets the list settle before a test clicks its rows.
        idle(1100);
        return activity;
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView inside the row; another
     * view type makes the cast throw.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
