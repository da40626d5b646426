/*
 * Robolectric tests exercise the two boards of MyInputMethodService, typing into the field that
 * KeyboardTestSupport connects to the service. setUp seeds category 3 with "Hello" and "Thanks" at
 * positions 0 and 1 and then starts the keyboard. Every test therefore begins on Friends with
 * those phrases in cells 1 and 2. The tests cover category cycling, phrase cells and edit keys,
 * reloads after new input or database changes, and cursor placement. They also cover the QWERTY
 * board's pages, special keys and font strip.
 */
package com.lanlario.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.R;
import com.lanlario.MyInputMethodService;
import com.lanlario.TestWaits;
import com.lanlario.ui.category.CategoryItemModel;
import com.lanlario.utils.Constant;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phrase board and the QWERTY board, driven as the system runs the input method. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private static final int FRIENDS = 3;
    private final KeyboardTestSupport kb = new KeyboardTestSupport();

    @Before
    public void setUp() {
        TestWaits.freshDatabase();
        KeyboardTestSupport.insertPhrase(FRIENDS, 0, "Hello", "");
        KeyboardTestSupport.insertPhrase(FRIENDS, 1, "Thanks", "");
        kb.start();
    }

    @Test
    public void boardShowsTheCategoriesWithoutTheSecureOneAndTheButtonCyclesThem() {
        // Cell slots are 1-based and follow phrase positions: position 0 fills slot 1, position 1
        // fills slot 2.
        assertEquals("Friends", kb.text(R.id.tvCategoryChangeName));
        assertEquals("Hello", kb.cellText(1));
        assertEquals("Thanks", kb.cellText(2));

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            kb.click(R.id.btnCategory);
            shown.add(kb.text(R.id.tvCategoryChangeName));
        }
        // Only two categories take part in the cycle, so starting on Friends the button
        // alternates: My media, Friends, My media. The secure category never appears.
        assertEquals(List.of("My media", "Friends", "My media"), shown);
    }

    @Test
    public void phraseCellsSpaceBackspaceAndDoneEditTheField() {
        // A one-element array lets the listener lambda record the action id. -1 means no action
        // has arrived yet.
        int[] action = {-1};
        kb.field.setOnEditorActionListener((v, id, event) -> {
            action[0] = id;
            return true;
        });
        kb.cell(1).performClick();
        assertEquals("Hello", kb.typed());
        kb.click(R.id.btnSpace);
        // A phrase tap adds no separator; spaces come only from the space key.
        assertEquals("Hello ", kb.typed());
        kb.cell(2).performClick();
        assertEquals("Hello Thanks", kb.typed());

        kb.click(R.id.btnBackSpace);
        // Backspace right after a phrase removes the whole phrase, not just its last letter.
        assertEquals("Hello ", kb.typed());
        kb.click(R.id.btnBackSpace);
        kb.click(R.id.btnBackSpace);
        assertEquals("", kb.typed());

        // The field holds "a" plus a surrogate pair, three chars in all, so selection 3 puts the
        // cursor after the emoji.
        kb.field.setText("a\uD83D\uDE00");
        kb.field.setSelection(3);
        kb.click(R.id.btnBackSpace); // an empty phrase buffer deletes one character, the emoji whole
        assertEquals("a", kb.typed());

        kb.click(R.id.btnDone);
        assertEquals(EditorInfo.IME_ACTION_DONE, action[0]); // a single-line field declares done
    }

    @Test
    public void aNewInputAndDatabaseChangesListEachCategoryAndPhraseOnce() {
        // Starting a new field must not add a second copy of the lists already loaded. The idle
        // then passes the click guard.
        kb.service.onStartInputView(new EditorInfo(), false); // the next field
        TestWaits.idle(1100);
        TestWaits.db(() -> {
            TestWaits.dao().insertCategory(new CategoryItemModel(0, "Work", 0, 4, false));
            return null;
        });
        KeyboardTestSupport.insertPhrase(FRIENDS, 2, "Bye", "");
        // Polls until both the new category and the new phrase have reached the service's lists.
        TestWaits.waitFor("Work and Bye loaded", () -> kb.service.getCategoryList().stream()
                .anyMatch(c -> c.getCategoryName().equals("Work")) && kb.service.getAllPhrasesList().stream()
                .anyMatch(l -> l.stream().anyMatch(p -> p.getPhrasesName().equals("Bye"))));
        // The extra idle gives any duplicate reload time to land before the lists are counted.
        TestWaits.idle(600);
        // New categories come last, after the two seeded ones.
        assertEquals(List.of("My media", "Friends", "Work"), kb.service.getCategoryList().stream()
                .map(CategoryItemModel::getCategoryName).collect(Collectors.toList()));
        // Index 1 is Friends. Three phrases means "Bye" was added once to the two seeded ones.
        assertEquals(3, kb.service.getAllPhrasesList().get(1).size());
    }

    @Test
    public void backspaceOfAPhraseLeavesTheCursorAtTheEnd() {
        kb.cell(1).performClick();
        kb.click(R.id.btnSpace);
        kb.cell(2).performClick();
        kb.click(R.id.btnBackSpace);
        assertEquals("Hello ", kb.typed());
        // 6 is the length of "Hello ". Removing "Thanks" from the end must not leave the cursor
        // inside the text.
        assertEquals(6, kb.field.getSelectionStart());
    }

    @Test
    public void combinedCharacterKeyLeavesTheCursorAfterItsTwoCharacters() {
        kb.field.setText("ab");
        kb.field.setSelection(1);
        // The key is sent with null key codes. It inserts two characters at cursor 1, so the
        // cursor should end at 1 + 2 = 3.
        kb.service.onKey(MyInputMethodService.Companion.getKEYCODE_MYA_TI_MYA_NA(), null);
        assertEquals("a\u103b\u103ab", kb.typed());
        assertEquals(3, kb.field.getSelectionStart());
    }

    @Test
    public void qwertyTypesWithOneShotShiftSymbolsDeleteAndEnter() {
        kb.click(R.id.btnKeyboard);
        assertEquals(View.VISIBLE, kb.keyboard.findViewById(R.id.llFrameFullKeyboard).getVisibility());
        assertEquals(View.GONE, kb.keyboard.findViewById(R.id.llFrameCustomKeyboard).getVisibility());
        // A positive height proves the board was laid out; tapKey needs real key positions to aim
        // its touches.
        assertTrue(kb.qwerty().getHeight() > 0);

        kb.type("hi");
        assertEquals("hi", kb.typed());
        // Code -1 is shift and switches to page 1. Shift lasts for one letter: after "H" the board
        // is back on page 0.
        kb.tapKey(-1); // shift
        assertEquals(1, kb.page());
        kb.type("H");
        assertEquals(0, kb.page());
        kb.type("o ");
        assertEquals("hiHo ", kb.typed());

        // The page keys move between pages in this order: -104 to 2, -101 to 3, -102 back to 2,
        // -103 to 0.
        kb.tapKey(-104); // ?123
        assertEquals(2, kb.page());
        kb.type("1");
        kb.tapKey(-101); // =\<
        assertEquals(3, kb.page());
        // A symbol does not switch pages back; only shift is one-shot.
        kb.type("€");
        assertEquals(3, kb.page());
        kb.tapKey(-102); // ?123 of the second symbol page
        assertEquals(2, kb.page());
        kb.tapKey(-103); // ABC
        assertEquals(0, kb.page());
        assertEquals("hiHo 1€", kb.typed());

        // Code -5 deletes one character.
        kb.tapKey(-5);
        assertEquals("hiHo 1", kb.typed());

        int[] key = {0};
        kb.field.setOnKeyListener((v, code, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) key[0] = code; // a whole press
            return false;
        });
        // Code -4 is enter. It is sent as a key event that may arrive after this call, hence the
        // wait.
        kb.tapKey(-4);
        TestWaits.waitFor("enter pressed and let go", () -> key[0] == KeyEvent.KEYCODE_ENTER);

        // This button returns from QWERTY to the phrase board.
        kb.click(R.id.btnFullKeyboard);
        assertEquals(View.VISIBLE, kb.keyboard.findViewById(R.id.llFrameCustomKeyboard).getVisibility());
    }

    @Test
    public void fontStripOfTheFullKeyboardTypesInThatFont() {
        kb.click(R.id.btnKeyboard);
        RecyclerView strip = kb.keyboard.findViewById(R.id.rvFullKeyboardFont);
        // The strip shows each font's name drawn in that font, so the item is matched by its
        // converted text.
        String bold = Constant.INSTANCE.convert("Bold", "Bold");
        View[] item = {null};
        TestWaits.waitFor("Bold on the font strip", () -> {
            for (int i = 0; i < strip.getChildCount(); i++) {
                View child = strip.getChildAt(i);
                if (((TextView) child.findViewById(R.id.tvFont)).getText().toString().equals(bold)) item[0] = child;
            }
            return item[0] != null;
        });
        item[0].performClick();
        TestWaits.idle(100);
        // Picking a font keeps the board on the letter page.
        assertEquals(0, kb.page());

        kb.type("hi");
        assertEquals(Constant.INSTANCE.convert("hi", "Bold"), kb.typed());
        // Guards against convert returning its input unchanged, which would make the previous
        // assert meaningless.
        assertNotEquals("hi", kb.typed());
    }
}
