/*
 * Robolectric tests that open CategoryActivity on a freshly seeded database, with Secure, My media
 * and Friends under ids 1 to 3, and drive its category list through clicks, swipes and drags. Each
 * test arranges rows through CategoryTestSupport, acts on the screen, then waits with waitFor
 * until the background database work shows in the list or in the stored rows. The tall screen
 * keeps the seeded rows laid out, while 23 rows still run off it. Purchase state lives in
 * SharedPref, which the tests set and clear by hand.
 */
package com.lanlario.category;

import static com.lanlario.category.CategoryTestSupport.categories;
import static com.lanlario.ListGestures.dragDownOne;
import static com.lanlario.TestWaits.dao;
import static com.lanlario.TestWaits.db;
import static com.lanlario.TestWaits.idle;
import static com.lanlario.category.CategoryTestSupport.insertCategory;
import static com.lanlario.category.CategoryTestSupport.insertPhrase;
import static com.lanlario.category.CategoryTestSupport.controller;
import static com.lanlario.category.CategoryTestSupport.openCategories;
import static com.lanlario.category.CategoryTestSupport.phrases;
import static com.lanlario.TestWaits.freshDatabase;
import static com.lanlario.TestWaits.sleep;
import static com.lanlario.ListGestures.row;
import static com.lanlario.ListGestures.swipeButton;
import static com.lanlario.category.CategoryTestSupport.text;
import static com.lanlario.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.R;
import com.lanlario.pref.SharedPref;
import com.lanlario.ui.category.CategoryActivity;
import com.lanlario.ui.category.CategoryItemAdapter;
import com.lanlario.ui.category.CategoryItemModel;
import com.lanlario.ui.category.CategoryListFragment;
import com.lanlario.ui.category.phrases.PhrasesItemModel;
import com.lanlario.ui.mediacategory.MediaCategoryActivity;
import com.lanlario.ui.securecategory.SecureCategoryActivity;
import com.lanlario.utils.Constant;
import com.lanlario.utils.CustomDialogUltimatePurchase;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the category list of CategoryActivity: counts, add (free limit), rename, delete, reorder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CategoryListTest {
    /**
     * The purchase dialog is shown under the fragment's class name, which is how the test looks it
     * up.
     */
    private static final String PURCHASE_TAG = CategoryListFragment.class.getName();

    @Before
    public void setUp() {
        // Each test starts from the three seeded categories, whatever an earlier test added.
        freshDatabase();
    }

    private static RecyclerView list(CategoryActivity activity) {
        return activity.findViewById(R.id.rvCategory);
    }

    private static CategoryItemModel named(String name) {
        // Reads the stored categories rather than the list, so it shows what reached the database;
        // null when no row has the name.
        for (CategoryItemModel model : categories()) if (model.getCategoryName().equals(name)) return model;
        return null;
    }

    private static Dialog clickAdd(CategoryActivity activity) {
        // Cleared first, so the latest dialog is one this click opened.
        ShadowDialog.reset();
        activity.findViewById(R.id.ivAdd).performClick();
        // 1100ms of looper time lets the one-second guard of the safe click listener pass, so the
        // next click on the button is not ignored.
        idle(1100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void seededCategoriesShowNamesAndPhraseCounts() {
        // Two phrases in category 3, Friends.
        insertPhrase("Hi", 3, 0, false);
        insertPhrase("See you", 3, 1, false);
        RecyclerView list = list(openCategories(3));
        // The count text is filled in after the rows show, so the test waits on the text itself.
        waitFor("Friends counts its phrases", () -> text(row(list, 2), R.id.tvPhaseCount).equals("2 phrases"));
        assertEquals("Secure", text(row(list, 0), R.id.tvCategoyName));
        assertEquals("My media", text(row(list, 1), R.id.tvCategoyName));
        assertEquals("Friends", text(row(list, 2), R.id.tvCategoyName));
        assertEquals("0 phrases", text(row(list, 0), R.id.tvPhaseCount));
        // Once its last phrase goes, the row counts none.
        for (PhrasesItemModel phrase : phrases(3)) db(() -> { dao().deletePhrasesItem(phrase); return null; });
        waitFor("Friends counts no phrases", () -> text(row(list, 2), R.id.tvPhaseCount).equals("0 phrases"));
    }

    @Test
    public void addRefusesAnEmptyNameThenSavesTheCategory() {
        CategoryActivity activity = openCategories(3);
        Dialog dialog = clickAdd(activity);
        ((EditText) dialog.findViewById(R.id.etText)).setText("   ");
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals(activity.getString(R.string.please_enter_category), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.etText)).setText("Work");
        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
        // Saving closes the dialog at once; the new row shows only after the insert and the next
        // query answer.
        waitFor("Work listed", () -> list(activity).getAdapter().getItemCount() == 4);
        boolean shown = false;
        for (int i = 0; i < 4; i++) shown |= text(row(list(activity), i), R.id.tvCategoyName).equals("Work");
        assertTrue(shown);
        CategoryItemModel work = named("Work");
        assertFalse(work.isAdminAdded());
        // A category the user adds is not marked admin-added and gets an id after the three seeded
        // ones.
        assertTrue(work.getCategoryId() > 3);
    }

    @Test
    public void secondUserCategoryNeedsAPurchaseUntilTheFirstIsDeleted() {
        // With one user category already there, a second add without a purchase opens the purchase
        // dialog instead of the name dialog.
        insertCategory("Work");
        CategoryActivity activity = openCategories(4);
        // The latest dialog is the purchase one, so it has no name field.
        assertNull("no add dialog", clickAdd(activity).findViewById(R.id.etText));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(PURCHASE_TAG) instanceof CustomDialogUltimatePurchase);
        ((CustomDialogUltimatePurchase) activity.getSupportFragmentManager().findFragmentByTag(PURCHASE_TAG)).dismiss();
        idle(100);

        // A Pro yearly flag is enough to pass the limit; it is cleared again so the rest of the
        // test runs unpurchased.
        SharedPref.INSTANCE.save("com.lanlario.proyearly", true);
        Dialog dialog = clickAdd(activity);
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.etText) != null);
        dialog.findViewById(R.id.btnCancel).performClick();
        SharedPref.INSTANCE.save("com.lanlario.proyearly", false);

        // Deleting the one user category makes the next one free again.
        swipeButton(list(activity), 3, 2);
        waitFor("Work deleted", () -> named("Work") == null);
        assertEquals(3, list(activity).getAdapter().getItemCount());
        Dialog again = clickAdd(activity);
        assertTrue(again.isShowing() && again.findViewById(R.id.etText) != null);
    }

    @Test
    public void swipeEditRenamesAUserCategoryAndSwipeDeleteRemovesIt() {
        insertCategory("Work");
        CategoryActivity activity = openCategories(4);
        RecyclerView list = list(activity);

        ShadowDialog.reset();
        swipeButton(list, 2, 1);
        // The edit button on Friends, an admin row at position 2, opens no dialog.
        assertNull("admin categories are not renamed", ShadowDialog.getLatestDialog());

        swipeButton(list, 3, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etText);
        assertEquals("Work", name.getText().toString());
        name.setText("Home");
        dialog.findViewById(R.id.btnOK).performClick();
        waitFor("renamed in the database", () -> named("Home") != null);
        int id = named("Home").getCategoryId();
        // The on-screen row shows the new name as well as the stored one.
        assertEquals("Home", text(row(list, 3), R.id.tvCategoyName));

        swipeButton(list, 3, 2);
        waitFor("deleted from the database", () -> named("Home") == null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(id > 3);
    }

    @Test
    public void dragInEditModeStoresTheNewPositions() {
        CategoryActivity activity = openCategories(3);
        RecyclerView list = list(activity);
        TextView edit = activity.findViewById(R.id.tvEdit);
        // Edit mode turns the label into the done text and shows a remove button on each row.
        edit.performClick();
        idle(1100);
        assertEquals(activity.getString(R.string.text_done), edit.getText().toString());
        assertEquals(android.view.View.VISIBLE, row(list, 0).findViewById(R.id.ivRemoveRound).getVisibility());

        // Dragging Secure down one row swaps it with My media on screen at once; the stored order
        // is checked only after edit mode ends.
        dragDownOne(list, 0);
        assertEquals("My media", text(row(list, 0), R.id.tvCategoyName));
        edit.performClick();
        assertEquals(activity.getString(R.string.edit), edit.getText().toString());
        // The stored order is then My media (2), Secure (1), Friends (3), with positions counted
        // from 0.
        waitFor("positions stored", () -> categories().get(0).getCategoryId() == 2);
        List<CategoryItemModel> stored = categories();
        assertEquals(1, stored.get(1).getCategoryId());
        assertEquals(1, stored.get(1).getCategory_position());
        assertEquals(3, stored.get(2).getCategoryId());
    }

    @Test
    public void secureAsksForTheSetPinAndMyMediaOpensItsScreen() {
        // A PIN is set up, so tapping Secure asks for it before opening anything.
        SharedPref.INSTANCE.save(Constant.securePassSetUp, true);
        SharedPref.INSTANCE.save(Constant.securePin, "1234");
        CategoryActivity activity = openCategories(3);
        ShadowDialog.reset();
        row(list(activity), 0).performClick();
        idle(400);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edtPin)).setText("1111");
        pin.findViewById(R.id.btnOK).performClick();
        // A wrong PIN shows a toast and starts no activity.
        assertEquals(activity.getString(R.string.pin_is_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) pin.findViewById(R.id.edtPin)).setText("1234");
        pin.findViewById(R.id.btnOK).performClick();
        assertFalse(pin.isShowing());
        Intent secure = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecureCategoryActivity.class.getName(), secure.getComponent().getClassName());
        // The secure screen receives the category id as param2.
        assertEquals(Constant.secureCategoryId, secure.getIntExtra("param2", 0));

        row(list(activity), 1).performClick();
        idle(400);
        Intent media = shadowOf(activity).getNextStartedActivity();
        // My media opens its own screen without asking for a PIN.
        assertEquals(MediaCategoryActivity.class.getName(), media.getComponent().getClassName());
    }

    @Test
    public void editModeDeleteRemovesTheTappedRowAfterARowAboveWent() {
        insertCategory("Work");
        insertCategory("Home");
        CategoryActivity activity = openCategories(5);
        RecyclerView list = list(activity);
        activity.findViewById(R.id.tvEdit).performClick();
        idle(1100);
        // The holder of the row below is taken before any delete, so after the first delete it is
        // the holder that moves up from position 4 to 3.
        View below = row(list, 4);
        row(list, 3).findViewById(R.id.ivRemoveRound).performClick();
        // This second tap is on the moved holder, and the test then checks that both Work and Home
        // are gone, on screen and in the database.
        below.findViewById(R.id.ivRemoveRound).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        waitFor("both deleted", () -> categories().size() == 3);
    }

    @Test
    public void handleDoesNotDragOnceEditModeEnds() {
        CategoryActivity activity = openCategories(3);
        TextView edit = activity.findViewById(R.id.tvEdit);
        edit.performClick();
        idle(1100);
        edit.performClick();
        idle(1100);
        // Real sleeps and looper time together let the app's background work finish before the
        // drag is tried.
        settle();
        dragDownOne(list(activity), 0);
        // With edit mode off, the drag leaves the order unchanged.
        assertEquals("Secure", text(row(list(activity), 0), R.id.tvCategoyName));
    }

    @Test
    public void endingEditModeStoresThePositionsOfRowsOffScreenToo() {
        // With these 20 rows there are 23 in all, more than the screen lays out.
        for (int i = 0; i < 20; i++) insertCategory("Group " + i);
        CategoryActivity activity = openCategories(23);
        RecyclerView list = list(activity);
        // Confirms the case the test is for: position 22 has no holder yet.
        assertNull("the last row is off screen", list.findViewHolderForAdapterPosition(22));
        activity.findViewById(R.id.tvEdit).performClick();
        idle(1100);
        dragDownOne(list, 0);
        // A copy of the adapter's order right after the drag, taken before ending edit mode.
        List<CategoryItemModel> shown = new ArrayList<>(((CategoryItemAdapter) list.getAdapter()).getList());
        activity.findViewById(R.id.tvEdit).performClick();
        // Each stored row must have as its position its index in that copy, rows never bound
        // included; with 23 rows the lookup loop finds each id.
        waitFor("positions stored", () -> {
            for (CategoryItemModel stored : categories()) {
                int index = 0;
                while (shown.get(index).getCategoryId() != stored.getCategoryId()) index++;
                if (stored.getCategory_position() != index) return false;
            }
            return true;
        });
    }

    @Test
    public void undoRestoresTheOnlyAndTheLastRow() {
        // The fragment is only constructed, never shown; the test uses just restoreItem and
        // getList.
        CategoryListFragment host = new CategoryListFragment();
        CategoryItemAdapter adapter = new CategoryItemAdapter(RuntimeEnvironment.getApplication(), host, host);
        CategoryItemModel work = new CategoryItemModel(4, "Work", 0, 0, false);
        CategoryItemModel home = new CategoryItemModel(5, "Home", 0, 1, false);
        // Restoring into an empty list at 0 and then at the end index 1 keeps both items, in that
        // order.
        adapter.restoreItem(work, 0);
        adapter.restoreItem(home, 1);
        assertEquals(Arrays.asList(work, home), adapter.getList());
    }

    /**
     * Alternates real sleeps, for the app's background threads, with looper time, three times.
     */
    private static void settle() {
        for (int i = 0; i < 3; i++) {
            sleep(200);
            idle(100);
        }
    }

    @Test
    public void listObservesOneQueryOverResumesAndNoneOnceItsViewIsGone() {
        CategoryActivity activity = openCategories(3);
        // Pausing and resuming three times must not add observers; each change below should then
        // redraw the list as often as with a single observer.
        for (int i = 0; i < 3; i++) controller.pause().resume();
        settle();
        RecyclerView list = list(activity);
        // A one-element array, so the anonymous observer can increase the count.
        int[] redraws = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        insertCategory("Work");
        // Adding Work gives four onChanged calls with four rows listed; settling afterwards checks
        // that no more come.
        waitFor("Work listed and counted", () -> redraws[0] >= 4 && list.getAdapter().getItemCount() == 4);
        settle();
        assertEquals("one redraw per category", 4, redraws[0]);
        insertPhrase("Hi", 3, 0, false);
        // A phrase in Friends changes its count and brings another four calls, eight in all.
        waitFor("Friends counted again", () -> redraws[0] >= 8);
        settle();
        assertEquals(8, redraws[0]);

        // Tapping Friends shows its phrase list in the same activity; after that a new phrase must
        // not redraw the category adapter, so the count stays at 8 while the phrase list shows
        // both phrases.
        row(list, 2).performClick();
        idle(400);
        insertPhrase("Bye", 3, 1, false);
        waitFor("Friends shows both", () -> {
            RecyclerView phrases = activity.findViewById(R.id.rvPhrases);
            return phrases != null && phrases.getAdapter().getItemCount() == 2;
        });
        settle();
        assertEquals(8, redraws[0]);
    }
}
