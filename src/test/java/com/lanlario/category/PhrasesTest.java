/*
 * Robolectric tests drive the phrase screens of CategoryActivity the way a user does: openFriends
 * opens the category list, clicks the Friends row and waits until PhrasesFragment has loaded the
 * expected number of rows. Phrases are seeded through CategoryTestSupport before opening and read
 * back from the table afterwards, so most tests check both the list adapter and the stored rows.
 * shown() reads whichever fragment sits in categoryContainer, so list() and the other helpers
 * follow the list and the add / edit screen as they replace each other. setUp gives each test a
 * fresh database first.
 */
package com.lanlario.category;

import static com.lanlario.TestWaits.db;
import static com.lanlario.TestWaits.dao;
import static com.lanlario.ListGestures.dragDownOne;
import static com.lanlario.TestWaits.idle;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.R;
import com.lanlario.pref.SharedPref;
import com.lanlario.ui.category.CategoryActivity;
import com.lanlario.ui.category.phrases.AddPhrasesFragment;
import com.lanlario.ui.category.phrases.PhraseLanguageSelectionBottomSheet;
import com.lanlario.ui.category.phrases.PhrasesAdapter;
import com.lanlario.ui.category.phrases.PhrasesFragment;
import com.lanlario.ui.category.phrases.PhrasesItemModel;
import com.lanlario.ui.language.model.MyLanguage;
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
import org.robolectric.shadows.ShadowToast;

/** Job 6: the phrases of a category: list, add, edit, delete, reorder, speak, languages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PhrasesTest {
    /**
     * Category id that the seeded phrases use; openFriends reaches the same category by clicking
     * category row 2, so the two must stay in step.
     */
    private static final int FRIENDS = 3;

    private CategoryActivity activity;

    @Before
    public void setUp() {
        // Runs before each test, so rows inserted by one test do not show up in another.
        freshDatabase();
    }

    private Fragment shown() {
        // Looked up anew on each call, because adding, saving and going back swap the fragment in
        // this container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.categoryContainer);
    }

    private RecyclerView list() {
        return shown().requireView().findViewById(R.id.rvPhrases);
    }

    /** Opens Friends from the category list, as a user does, and waits for its rows. */
    private void openFriends(int rows) {
        // Three categories are expected, and Friends is the one at adapter row 2.
        activity = openCategories(3);
        RecyclerView categories = activity.findViewById(R.id.rvCategory);
        row(categories, 2).performClick();
        // Idles so the fragment change started by the click has happened before the instanceof
        // check.
        idle(400);
        assertTrue(shown() instanceof PhrasesFragment);
        // Both conditions are needed: with rows == 0, an empty adapter alone would match before
        // the fragment has loaded anything, so loaded() keeps openFriends(0) from returning too
        // early.
        waitFor(rows + " phrases listed", () -> loaded() && list().getAdapter().getItemCount() == rows);
        idle(1100);
    }

    /** The fragment has had its phrases from Room (the add button counts them). */
    private boolean loaded() {
        // A RuntimeException counts as not loaded yet, so waitFor keeps polling instead of
        // failing. Examples are a ClassCastException while another fragment is shown, or a
        // NullPointerException while no fragment is shown.
        try {
            return ((PhrasesFragment) shown()).getDataList() != null;
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    private void clickAddItem() {
        shown().requireView().findViewById(R.id.ivAddItem).performClick();
        // Idling lets the click's result (the add screen or the purchase dialog) appear before the
        // caller checks shown().
        idle(1100);
    }

    /** Types into the add / edit screen and saves; the screen goes back to the list. */
    private void save(String phrase) {
        assertTrue(shown() instanceof AddPhrasesFragment);
        ((EditText) shown().requireView().findViewById(R.id.etPhrases)).setText(phrase);
        idle(1100);
        shown().requireView().findViewById(R.id.ivSave).performClick();
        // The save finishes asynchronously, so the helper waits for the list fragment to return
        // instead of idling for a fixed time.
        waitFor("back on the list", () -> shown() instanceof PhrasesFragment);
        idle(1100);
    }

    @Test
    public void openedCategoryListsItsPhrasesAndTheSpeakerSpeaksOne() {
        // Inserted out of order, with position 1 before position 0, so the list has to sort by
        // position to show Hi in row 0.
        insertPhrase("See you", FRIENDS, 1, false);
        insertPhrase("Hi", FRIENDS, 0, false);
        openFriends(2);
        assertEquals("Friends", text(shown().requireView(), R.id.tvTitle));
        // Row text is awaited because a row may not show its phrase as soon as it appears; the
        // assert on row 0 depends on this wait.
        waitFor("rows translated in", () -> text(row(list(), 1), R.id.tvPhrasesName).equals("See you"));
        assertEquals("Hi", text(row(list(), 0), R.id.tvPhrasesName));

        // The ic_arrow view in a row speaks that row's phrase; the TextToSpeech shadow records the
        // last text it was asked to speak.
        row(list(), 1).findViewById(R.id.ic_arrow).performClick();
        PhrasesFragment fragment = (PhrasesFragment) shown();
        assertEquals("See you", shadowOf(fragment.getTextToSpeechEngine()).getLastSpokenText());
    }

    @Test
    public void addRefusesAnEmptyPhraseThenSavesAndEditRenamesIt() {
        openFriends(0);
        clickAddItem();
        // Saving with the field still empty must only toast, leaving the add screen up, so the
        // save() call below still finds AddPhrasesFragment.
        shown().requireView().findViewById(R.id.ivSave).performClick();
        assertEquals(activity.getString(R.string.please_enter_phrases), ShadowToast.getTextOfLatestToast());
        save("Hello there");
        waitFor("phrase listed", () -> list().getAdapter().getItemCount() == 1);
        List<PhrasesItemModel> stored = phrases(FRIENDS);
        assertEquals("Hello there", stored.get(0).getPhrasesName());
        // The id is kept so the edit below can be checked to update this row rather than insert a
        // second one.
        int id = stored.get(0).getPhrasesId();

        waitFor("row shown", () -> text(row(list(), 0), R.id.tvPhrasesName).equals("Hello there"));
        // Clicking a row opens the same add / edit screen, already filled with that phrase.
        row(list(), 0).performClick();
        idle(100);
        EditText field = shown().requireView().findViewById(R.id.etPhrases);
        assertEquals("Hello there", field.getText().toString());
        save("Hello again");
        stored = phrases(FRIENDS);
        // One stored row with the unchanged id shows the edit updated the row in place.
        assertEquals(1, stored.size());
        assertEquals(id, stored.get(0).getPhrasesId());
        assertEquals("Hello again", stored.get(0).getPhrasesName());
    }

    @Test
    public void swipeDeleteAndDragChangeTheTable() {
        insertPhrase("One", FRIENDS, 0, false);
        insertPhrase("Two", FRIENDS, 1, false);
        insertPhrase("Three", FRIENDS, 2, false);
        openFriends(3);
        // Swipes row 2 (Three) and taps a button on it; the test expects this to delete the row
        // from the table and from the adapter.
        swipeButton(list(), 2, 2);
        waitFor("Three deleted", () -> phrases(FRIENDS).size() == 2);
        assertEquals(2, list().getAdapter().getItemCount());

        // tvEdit toggles edit mode: the first click allows dragging, and the second ends it and
        // stores the new order.
        shown().requireView().findViewById(R.id.tvEdit).performClick();
        idle(1100);
        dragDownOne(list(), 0);
        shown().requireView().findViewById(R.id.tvEdit).performClick();
        // Dragging row 0 down one turns [One, Two] into [Two, One], so Two is stored first and One
        // gets position 1.
        waitFor("order stored", () -> phrases(FRIENDS).get(0).getPhrasesName().equals("Two"));
        assertEquals(1, phrases(FRIENDS).get(1).getPhrases_position());
    }

    @Test
    public void freeUsersAddThreePhrasesAndAdminPhrasesDoNotCount() {
        // Of the three seeded rows one is admin, so only One and Two count toward the free limit;
        // one more add is allowed, and it makes three.
        insertPhrase("Admin", FRIENDS, 0, true);
        insertPhrase("One", FRIENDS, 1, false);
        insertPhrase("Two", FRIENDS, 2, false);
        openFriends(3);
        clickAddItem();
        assertTrue(shown() instanceof AddPhrasesFragment);
        save("Three");
        waitFor("Three listed", () -> list().getAdapter().getItemCount() == 4);

        // A fourth counted phrase is refused: the list stays shown and a purchase dialog opens
        // instead.
        clickAddItem();
        assertTrue(shown() instanceof PhrasesFragment);
        // The purchase dialog is shown under the PhrasesFragment class name as its tag.
        String tag = PhrasesFragment.class.getName();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof CustomDialogUltimatePurchase);
        ((CustomDialogUltimatePurchase) activity.getSupportFragmentManager().findFragmentByTag(tag)).dismiss();
        idle(100);

        // With the ultimate flag set, the same click opens the add screen; the flag is set back to
        // false afterwards so it does not stay on.
        SharedPref.INSTANCE.save("com.lanlario.ultimate", true);
        clickAddItem();
        assertTrue(shown() instanceof AddPhrasesFragment);
        SharedPref.INSTANCE.save("com.lanlario.ultimate", false);
    }

    @Test
    public void languageSheetDoneSavesFromAndTo() {
        db(() -> {
            dao().insertMyLanguage(new MyLanguage(0, "French", "fr", "en", false));
            return null;
        });
        // Sets the current to-language to de before the sheet opens, so the test can see where
        // that value ends up.
        SharedPref.INSTANCE.save(Constant.TO_LANGUAGE, "de");
        openFriends(0);
        shown().requireView().findViewById(R.id.imgTranslate).performClick();
        idle(1100);
        PhraseLanguageSelectionBottomSheet sheet = (PhraseLanguageSelectionBottomSheet)
                activity.getSupportFragmentManager().findFragmentByTag("Ok");
        RecyclerView languages = sheet.requireView().findViewById(R.id.rvLanguagePhrase);
        // Two rows are expected: the no_selection entry at row 0 and French at row 1.
        waitFor("French offered", () -> languages.getAdapter().getItemCount() == 2);
        assertEquals(activity.getString(R.string.no_selection), text(row(languages, 0), R.id.tvName));
        row(languages, 1).performClick();
        sheet.requireView().findViewById(R.id.ivDoneDialog).performClick();
        idle(500);
        // After Done, the former to-language de has become the from-language, and the chosen
        // French fr the to-language; en is only the default for a missing value.
        assertEquals("de", SharedPref.INSTANCE.get(Constant.FROM_LANGUAGE, "en"));
        assertEquals("fr", SharedPref.INSTANCE.get(Constant.TO_LANGUAGE, "en"));
    }

    @Test
    public void undoRestoresTheOnlyAndTheLastPhrase() {
        // Builds the adapter directly, without an activity, to test restoreItem from an empty
        // list: restoring at index 0, then at index 1 (the end of the list), must give [one, two].
        PhrasesFragment host = new PhrasesFragment();
        PhrasesAdapter adapter = new PhrasesAdapter(RuntimeEnvironment.getApplication(), host, host);
        PhrasesItemModel one = new PhrasesItemModel(1, "One", FRIENDS, 0, "", "", false);
        PhrasesItemModel two = new PhrasesItemModel(2, "Two", FRIENDS, 1, "", "", false);
        adapter.restoreItem(one, 0);
        adapter.restoreItem(two, 1);
        assertEquals(Arrays.asList(one, two), adapter.getPhrasesList());
    }

    @Test
    public void endingEditModeStoresThePositionsOfRowsOffScreenToo() {
        // All twenty rows start at position 0, so stored positions only come out 0 to 19 if ending
        // edit mode writes every row.
        for (int i = 0; i < 20; i++) insertPhrase("Phrase " + i, FRIENDS, 0, false);
        openFriends(20);
        // On the h1000dp screen the list cannot show all twenty rows; row 19 has no view holder,
        // so the check below covers rows that were never bound.
        assertNull("the last row is off screen", list().findViewHolderForAdapterPosition(19));
        shown().requireView().findViewById(R.id.tvEdit).performClick();
        idle(1100);
        dragDownOne(list(), 0);
        // Copies the adapter's order after the drag and before edit mode ends, to serve as the
        // expected order.
        List<PhrasesItemModel> order = new ArrayList<>(((PhrasesAdapter) list().getAdapter()).getPhrasesList());
        shown().requireView().findViewById(R.id.tvEdit).performClick();
        // Each stored row's position must equal its index in the copy; for example, the row shown
        // second before the drag must be stored at 0. The inner search assumes every stored id
        // appears in the copy.
        waitFor("positions stored", () -> {
            for (PhrasesItemModel stored : phrases(FRIENDS)) {
                int index = 0;
                while (order.get(index).getPhrasesId() != stored.getPhrasesId()) index++;
                if (stored.getPhrases_position() != index) return false;
            }
            return true;
        });
    }

    @Test
    public void speakerDoesNotDragOnceEditModeEnds() {
        insertPhrase("One", FRIENDS, 0, false);
        insertPhrase("Two", FRIENDS, 1, false);
        openFriends(2);
        // Edit mode is turned on and straight off again; the drag that follows must leave the
        // order unchanged.
        shown().requireView().findViewById(R.id.tvEdit).performClick();
        idle(1100);
        shown().requireView().findViewById(R.id.tvEdit).performClick();
        idle(1100);
        // The sleep and idle give any delayed work from ending edit mode time to run before the
        // drag.
        sleep(300);
        idle(100);
        dragDownOne(list(), 0);
        assertEquals("One", text(row(list(), 0), R.id.tvPhrasesName));
    }

    @Test
    public void backBeforeTheSaveEndsKeepsTheListShown() {
        openFriends(0);
        clickAddItem();
        ((EditText) shown().requireView().findViewById(R.id.etPhrases)).setText("Hi");
        idle(1100);
        shown().requireView().findViewById(R.id.ivSave).performClick();
        // Back is pressed right after the save click, before the save has finished; the test then
        // waits for the row to be stored and checks that the list is still shown.
        activity.onBackPressed();
        waitFor("saved", () -> phrases(FRIENDS).size() == 1);
        sleep(100);
        idle(1100);
        assertTrue(shown() instanceof PhrasesFragment);
    }

    private static void insertLanguage(String name, String code) {
        db(() -> {
            // Stored with the same fixed arguments as the language row in
            // languageSheetDoneSavesFromAndTo.
            dao().insertMyLanguage(new MyLanguage(0, name, code, "en", false));
            return null;
        });
    }

    private PhraseLanguageSelectionBottomSheet openSheet() {
        // Opens the sheet from the imgTranslate button and returns the fragment found under the
        // tag "Ok".
        shown().requireView().findViewById(R.id.imgTranslate).performClick();
        idle(1100);
        return (PhraseLanguageSelectionBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("Ok");
    }

    @Test
    public void dismissedLanguageSheetNoLongerFollowsTheTable() {
        insertLanguage("French", "fr");
        openFriends(0);
        PhraseLanguageSelectionBottomSheet first = openSheet();
        // The first sheet offers two entries: the no-selection row plus French.
        waitFor("French offered", () -> first.getLanguageList().size() == 2);
        first.dismiss();
        idle(500);
        // German is added only after the first sheet is dismissed; the second sheet must list
        // three entries while the first keeps two.
        insertLanguage("German", "de");
        PhraseLanguageSelectionBottomSheet second = openSheet();
        waitFor("German offered", () -> second.getLanguageList().size() == 3);
        // Gives any late update to the first sheet time to arrive before its size is checked.
        sleep(300);
        idle(100);
        assertEquals(2, first.getLanguageList().size());
    }

    @Test
    public void recreatedLanguageSheetStillReportsToThePhrases() {
        insertLanguage("French", "fr");
        openFriends(0);
        openSheet();
        // recreate destroys and rebuilds the activity, so the activity field is refreshed and the
        // sheet is looked up again in the new fragment manager.
        controller.recreate();
        activity = controller.get();
        idle(1100);
        PhraseLanguageSelectionBottomSheet sheet = (PhraseLanguageSelectionBottomSheet)
                activity.getSupportFragmentManager().findFragmentByTag("Ok");
        RecyclerView languages = sheet.requireView().findViewById(R.id.rvLanguagePhrase);
        waitFor("French offered", () -> languages.getAdapter().getItemCount() == 2);
        row(languages, 1).performClick();
        // Picking French in the restored sheet must reach the new PhrasesFragment's adapter, whose
        // current to-language code then reads fr.
        assertEquals("fr", ((PhrasesFragment) shown()).getAdapter().getCurrentLang().getLanguageToCode());
        sheet.dismiss();
        idle(500);
    }
}
