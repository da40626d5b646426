package com.lanlario.secure;

import static com.lanlario.TestWaits.idle;
import static com.lanlario.TestWaits.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.R;
import com.lanlario.TestWaits;
import com.lanlario.ui.category.CategoryActivity;
import com.lanlario.ui.category.phrases.PhrasesItemModel;
import com.lanlario.utils.CustomProgressDialog;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Opening the secure and media screens from the category list, dialogs, gestures and waiting. */
final class SecureTestSupport {
    private SecureTestSupport() {}

    static List<PhrasesItemModel> phrases(int categoryId) {
        return TestWaits.value(TestWaits.dao().fetchPhrasesListByCategoryIdByPosition(categoryId));
    }

    static CategoryActivity openCategoryList() {
        CategoryActivity list = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvCategory);
        waitFor("categories listed", () -> rows.findViewHolderForAdapterPosition(2) != null);
        return list;
    }

    /** Taps a category row; returns what the list started, or null. */
    static Intent tapCategory(CategoryActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.rvCategory);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llCategoryItem).performClick();
        idle(400);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Waits until the screen's first load has ended (its progress spinner is gone). */
    static <T extends Activity> T opened(T activity) {
        waitFor("list loaded", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof CustomProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
        idle(1100);
        return activity;
    }

    /** The latest dialog on screen that holds the view, or null. */
    static Dialog dialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) return shown.get(i);
        }
        return null;
    }

    /** Fills the dialog's fields (id, text, id, text ...) and presses OK. */
    static void fillAndOk(Dialog dialog, Object... idsAndTexts) {
        assertNotNull("dialog shown", dialog);
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) dialog.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        dialog.findViewById(R.id.btnOK).performClick();
        idle(100);
    }
}
