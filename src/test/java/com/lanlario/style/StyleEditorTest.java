/*
 * Each test starts from a reset database and drives AddKeyBoardStyleActivity: it picks palette
 * colours and a colour from the picker dialog, moves the seek bars, presses Save and reads the
 * stored style back through onlyStyle. onlyStyle fails unless exactly one style row exists. A save
 * counts as finished once a shown dialog contains the Yes button, which savedDialog checks. The
 * last test seeds a style, opens the editor with the Intent the style list starts for Edit, and
 * checks that the fields are filled from that row. It then checks that saving updates that same
 * row.
 */
package com.lanlario.style;

import static com.lanlario.TestWaits.idle;
import static com.lanlario.TestWaits.waitFor;
import static com.lanlario.style.StyleTestSupport.clickInRow;
import static com.lanlario.style.StyleTestSupport.insertStyle;
import static com.lanlario.style.StyleTestSupport.onlyStyle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.R;
import com.lanlario.TestWaits;
import com.lanlario.ui.style.StyleListActivity;
import com.lanlario.ui.style.addstyle.AddKeyBoardStyleActivity;
import com.lanlario.ui.style.model.MyKeyBoardStyleModel;
import com.lanlario.utils.ViewUtilsKt;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: the style editor creates a style and edits one in place. */
@RunWith(RobolectricTestRunner.class)
public class StyleEditorTest {

    @Before
    public void setUp() {
        TestWaits.freshDatabase();
    }

    /**
     * setProgress calls any OnSeekBarChangeListener with fromUser false, so the stored values come
     * either from that call or from reading the bar when saving.
     */
    private static void seek(AddKeyBoardStyleActivity editor, int id, int progress) {
        ((SeekBar) editor.findViewById(id)).setProgress(progress);
    }

    @Test
    public void newStyleFromPaletteAndPickerIsSaved() {
        AddKeyBoardStyleActivity editor = Robolectric.buildActivity(AddKeyBoardStyleActivity.class).setup().get();
        clickInRow(editor.findViewById(R.id.rvBgColor), 1, 0);          // clr_red
        clickInRow(editor.findViewById(R.id.rvButtonColors), 2, 0);     // clr_green
        RecyclerView fonts = editor.findViewById(R.id.rvFontColors);
        // The last entry of the font colour list opens the picker dialog instead of choosing a
        // colour.
        clickInRow(fonts, fonts.getAdapter().getItemCount() - 1, 0);    // the colour picker
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ArrayList<View> swatches = new ArrayList<>();
        // Swatches are found by their content description, the colour's hex; findViewsWithText
        // matches content descriptions by case-insensitive substring, so "#9C27B0" gives one
        // swatch.
        picker.getWindow().getDecorView().findViewsWithText(swatches, "#9C27B0", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatches.get(0).performClick();
        // Clicking the swatch only marks it; OK is what hands the colour back to the editor.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        seek(editor, R.id.seekKeyboardHeight, 300);
        seek(editor, R.id.seekFontHeight, 20);
        seek(editor, R.id.seekBarBtnTransparency, 40);

        editor.findViewById(R.id.tvSave).performClick();
        // Save writes in the background, so the test polls for the confirmation dialog before
        // reading the table.
        waitFor("save dialog", () -> savedDialog() != null);
        MyKeyBoardStyleModel saved = onlyStyle();
        // Red and green come from palette row 1 of the background list and row 2 of the button
        // list; the picker's purple becomes the font colour.
        assertEquals("#F44336", saved.getKeyBoardBackgroundColor());
        assertEquals("#4CAF50", saved.getBtnColor());
        assertEquals("#9C27B0", saved.getFontColor());
        // Height and font size are stored as the bar's integer progress in text, transparency as a
        // float in text, so 40 is stored as "40.0".
        assertEquals("300", saved.getKeyboardHeight());
        assertEquals("20", saved.getFontSize());
        assertEquals("40.0", saved.getBtnTransparency());
        // A style with changed colours is not stored as the default one.
        assertFalse(saved.isDefault());

        savedDialog().findViewById(R.id.btnYes).performClick();
        // Yes on the confirmation dialog closes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void resetReturnsTheEditorToTheDefaultStyle() {
        AddKeyBoardStyleActivity editor = Robolectric.buildActivity(AddKeyBoardStyleActivity.class).setup().get();
        clickInRow(editor.findViewById(R.id.rvBgColor), 1, 0);
        clickInRow(editor.findViewById(R.id.rvButtonColors), 2, 0);
        seek(editor, R.id.seekFontHeight, 25);
        // Reset follows two colour changes and a font size change, so each saved value below must
        // be the editor's starting one.
        editor.findViewById(R.id.tvReset).performClick();
        editor.findViewById(R.id.tvSave).performClick();
        waitFor("save dialog", () -> savedDialog() != null);
        MyKeyBoardStyleModel saved = onlyStyle();
        // The default background is the keyboard_bg colour resource as getColorRes gives it, not a
        // fixed hex.
        assertEquals(ViewUtilsKt.getColorRes(editor, R.color.keyboard_bg), saved.getKeyBoardBackgroundColor());
        assertEquals("#FFFFFF", saved.getBtnColor());
        assertEquals("14", saved.getFontSize());
        assertEquals("100.0", saved.getBtnTransparency());
        // After a reset the saved style is flagged as the default.
        assertTrue(saved.isDefault());
    }

    /**
     * Gives null unless the newest dialog is showing and holds the Yes button, so waitFor keeps
     * polling past any other dialog, such as a progress spinner.
     */
    private static Dialog savedDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btnYes) != null ? dialog : null;
    }

    @Test
    public void editOpensFilledInAndSavesTheSameRow() {
        // The seeded row has height "250", font size "16" and transparency "80.0", which the
        // editor's bars must show.
        insertStyle("#F44336", false);
        StyleListActivity list = Robolectric.buildActivity(StyleListActivity.class).setup().get();
        RecyclerView myStyles = list.findViewById(R.id.rvMyStyle);
        waitFor("style listed", () -> StyleTestSupport.count(myStyles) == 1);
        int id = onlyStyle().getId();
        clickInRow(myStyles, 0, R.id.tvEditStyle);
        // Edit does not open the editor in place; it starts it through an Intent, which the test
        // catches and uses to build the editor.
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AddKeyBoardStyleActivity.class.getName(), edit.getComponent().getClassName());

        AddKeyBoardStyleActivity editor = Robolectric.buildActivity(AddKeyBoardStyleActivity.class, edit).setup().get();
        assertEquals(250, ((SeekBar) editor.findViewById(R.id.seekKeyboardHeight)).getProgress());
        assertEquals(16, ((SeekBar) editor.findViewById(R.id.seekFontHeight)).getProgress());
        // A stored "80.0" appears as progress 80.
        assertEquals(80, ((SeekBar) editor.findViewById(R.id.seekBarBtnTransparency)).getProgress());
        RecyclerView bg = editor.findViewById(R.id.rvBgColor);
        waitFor("palette shown", () -> bg.findViewHolderForAdapterPosition(1) != null);
        // Red sits in palette row 1 (as in the first test), so that row's selected mark must be
        // visible.
        assertEquals(View.VISIBLE, bg.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgSelected).getVisibility());

        seek(editor, R.id.seekFontHeight, 22);
        editor.findViewById(R.id.tvSave).performClick();
        waitFor("save dialog", () -> savedDialog() != null);
        MyKeyBoardStyleModel saved = onlyStyle();
        // The same id and a single row show the edit replaced the row rather than adding one.
        assertEquals(id, saved.getId());
        assertEquals("22", saved.getFontSize());
        assertEquals("#F44336", saved.getKeyBoardBackgroundColor());
    }
}
