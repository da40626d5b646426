/*
 * Each test starts from a reset database, seeds custom styles with insertStyle and opens
 * StyleListActivity through open. open waits until My styles lists the expected number of rows.
 * Selection is checked in two places: the database's selected style and the preference stored
 * under selected_type. In these tests that preference holds default_keyboard_style,
 * custom_keyboard_style or purchase_keyboard_style. The tests cover the free-first-style limit on
 * adding, delete and restore falling back to the default, the Abstract pack gated by
 * Constant.ABSTRACT_PURCHASE, a destroyed screen not taking later data, and a preview's font size
 * holding after rebind.
 */
package com.lanlario.style;

import static com.lanlario.TestWaits.dao;
import static com.lanlario.TestWaits.db;
import static com.lanlario.TestWaits.idle;
import static com.lanlario.TestWaits.waitFor;
import static com.lanlario.style.StyleTestSupport.clickInRow;
import static com.lanlario.style.StyleTestSupport.count;
import static com.lanlario.style.StyleTestSupport.insertStyle;
import static com.lanlario.style.StyleTestSupport.keyboard;
import static com.lanlario.style.StyleTestSupport.styles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.ListGestures;
import com.lanlario.R;
import com.lanlario.TestWaits;
import com.lanlario.pref.SharedPref;
import com.lanlario.ui.shop.ShopActivity;
import com.lanlario.ui.style.StyleListActivity;
import com.lanlario.ui.style.adapter.StylePhasesAdapter;
import com.lanlario.ui.style.addstyle.AddKeyBoardStyleActivity;
import com.lanlario.ui.style.model.KeyBoardData;
import com.lanlario.ui.style.model.MyKeyBoardStyleModel;
import com.lanlario.utils.Constant;
import com.lanlario.utils.ViewUtilsKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: the styles list selects, deletes and restores custom styles and gates the packs. */
@RunWith(RobolectricTestRunner.class)
public class StyleListTest {
    /**
     * Preference key for which kind of style the keyboard uses.
     */
    private static final String TYPE = "selected_type";

    @Before
    public void setUp() {
        TestWaits.freshDatabase();
    }

    /**
     * Waits until My styles shows exactly the given count, so a test begins once the first load
     * has arrived.
     */
    private static StyleListActivity open(int styles) {
        StyleListActivity list = Robolectric.buildActivity(StyleListActivity.class).setup().get();
        RecyclerView myStyles = list.findViewById(R.id.rvMyStyle);
        waitFor(styles + " styles listed", () -> count(myStyles) == styles);
        return list;
    }

    @Test
    public void firstStyleIsFreeSecondShowsTheUpgradeDialog() {
        StyleListActivity list = open(0);
        idle(1100);
        list.findViewById(R.id.imgAddKeyBoardStyle).performClick();
        // With no custom styles yet, the add button starts the editor directly.
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddKeyBoardStyleActivity.class.getName(), add.getComponent().getClassName());

        insertStyle("#F44336", false);
        waitFor("style listed", () -> count(list.findViewById(R.id.rvMyStyle)) == 1);
        idle(1100);
        list.findViewById(R.id.imgAddKeyBoardStyle).performClick();
        // With one style stored, the same button starts nothing and shows the upgrade dialog
        // instead.
        assertNull(shadowOf(list).getNextStartedActivity());
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        upgrade.findViewById(R.id.btnUpgrade).performClick();
        // The dialog's upgrade button opens the shop.
        assertEquals(ShopActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectedCustomStyleColoursTheKeyboard() {
        insertStyle("#F44336", false);
        insertStyle("#4CAF50", false);
        StyleListActivity list = open(2);
        RecyclerView myStyles = list.findViewById(R.id.rvMyStyle);
        // Row 1 is the second seeded style, the green one.
        clickInRow(myStyles, 1, R.id.cardMyStyle);
        waitFor("second style selected", () -> {
            // The query goes through db, and the condition is polled until the selection has been
            // written.
            MyKeyBoardStyleModel selected = db(() -> dao().getSelectedStyle());
            return selected != null && "#4CAF50".equals(selected.getKeyBoardBackgroundColor());
        });
        // Picking a custom style also switches the style kind in preferences.
        assertEquals("custom_keyboard_style", SharedPref.INSTANCE.get(TYPE, ""));
        waitFor("tag shown", () -> myStyles.findViewHolderForAdapterPosition(1) != null
                && myStyles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvSelectedTag).getVisibility() == View.VISIBLE);

        View keyboard = keyboard();
        ColorDrawable background = (ColorDrawable) keyboard.findViewById(R.id.llFullKeyBoardLayout).getBackground();
        assertEquals(Color.parseColor("#4CAF50"), background.getColor());
        // The seeded transparency "80.0" reaches the keyboard as an alpha of 0.8 on the voice
        // button.
        assertEquals(0.8f, keyboard.findViewById(R.id.cardVoice).getAlpha(), 0.001f);
    }

    @Test
    public void deletingTheSelectedStyleFallsBackToTheDefault() {
        insertStyle("#F44336", true);
        // Starts with this custom style both flagged in the table and chosen in preferences, the
        // state that deleting must undo.
        SharedPref.INSTANCE.save(TYPE, "custom_keyboard_style");
        StyleListActivity list = open(1);
        clickInRow(list.findViewById(R.id.rvMyStyle), 0, R.id.tvDeleteStyle);
        // The delete confirmation is a DialogFragment found by this tag; its positive button
        // confirms.
        DialogFragment confirm = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("custom_dialog_tag");
        confirm.getDialog().findViewById(R.id.btnDialogPositive).performClick();
        waitFor("style deleted", () -> styles().isEmpty());
        assertEquals("default_keyboard_style", SharedPref.INSTANCE.get(TYPE, ""));
        // After deleting the selected style, the kind returns to default and no style is flagged
        // as selected.
        assertNull(db(() -> dao().getSelectedStyle()));
    }

    @Test
    public void restoreSetsTheDefaultStyle() {
        insertStyle("#F44336", true);
        SharedPref.INSTANCE.save(TYPE, "custom_keyboard_style");
        StyleListActivity list = open(1);
        idle(1100);
        list.findViewById(R.id.textViewRestore).performClick();
        // The kind is checked right after the click, while clearing the table is waited for, since
        // it happens in the background.
        assertEquals("default_keyboard_style", SharedPref.INSTANCE.get(TYPE, ""));
        waitFor("styles cleared", () -> styles().isEmpty());
    }

    @Test
    public void premiumPackItemIsSelectedOnlyWhenOwned() {
        StyleListActivity list = open(0);
        RecyclerView abstractPack = list.findViewById(R.id.rvAbstarct);
        // The Abstract pack lists five items and shows its purchase badge while not owned.
        assertEquals(5, count(abstractPack));
        assertEquals(View.VISIBLE, list.findViewById(R.id.purchaseAbstract).getVisibility());
        clickInRow(abstractPack, 1, R.id.llKeyboardParent);
        // The default argument equals the expected value, so an unset key also passes; what
        // matters is that the click did not switch to the pack.
        assertEquals("default_keyboard_style", SharedPref.INSTANCE.get(TYPE, "default_keyboard_style"));
        assertEquals(View.GONE, abstractPack.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvSelectedTag).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.purchaseAbstract).getVisibility());
        // The click left the ownership flag false and the item unmarked.
        assertFalse(SharedPref.INSTANCE.get(Constant.ABSTRACT_PURCHASE, false));

        // Test-only ownership flag: the pack's item becomes the keyboard's style.
        SharedPref.INSTANCE.save(Constant.ABSTRACT_PURCHASE, true);
        clickInRow(abstractPack, 1, R.id.llKeyboardParent);
        assertEquals("purchase_keyboard_style", SharedPref.INSTANCE.get(TYPE, ""));
        // The chosen pack item read back through convertStringToObject carries the pack's bundle
        // id and, for row 1, the image Abstract2.
        KeyBoardData chosen = ViewUtilsKt.convertStringToObject("purchase_keyboard_style", KeyBoardData.class);
        assertEquals(Constant.ABSTRACT_PURCHASE, chosen.getBundleId());
        assertEquals("Abstract2", chosen.getImage());
        idle(100);
        assertEquals(View.VISIBLE, abstractPack.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvSelectedTag).getVisibility());

        // Restore goes back to the default style, and the pack's item no longer shows as chosen.
        list.findViewById(R.id.textViewRestore).performClick();
        idle(100);
        assertEquals("default_keyboard_style", SharedPref.INSTANCE.get(TYPE, ""));
        // After restore, row 1's tag is hidden again.
        assertEquals(View.GONE, abstractPack.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvSelectedTag).getVisibility());
    }

    @Test
    public void aClosedStylesScreenIsNoLongerUpdated() {
        ActivityController<StyleListActivity> screen = Robolectric.buildActivity(StyleListActivity.class).setup();
        idle(100);
        // The screen is destroyed before the style is inserted, so only a leaked observer could
        // fill its list.
        screen.pause().stop().destroy();
        insertStyle("#F44336", false);
        waitFor("style stored", () -> styles().size() == 1);
        TestWaits.sleep(300);
        idle(100);
        TestWaits.sleep(300);
        idle(100);
        // Two rounds of sleeping and idling give any delivery time to arrive; the destroyed
        // screen's style list must still be empty.
        assertTrue("the closed screen got no list", screen.get().getMyKeyboardStyle().isEmpty());
    }

    @Test
    public void changedFontSizeOfAStylePreviewStaysOnRebind() {
        insertStyle("#F44336", false);
        StyleListActivity list = open(1);
        // Each style row holds its own nested list of preview phrases; the test works on the one
        // in row 0.
        RecyclerView pages = ListGestures.row(list.findViewById(R.id.rvMyStyle), 0).findViewById(R.id.rvStylePhrases);
        ((StylePhasesAdapter) pages.getAdapter()).changeFontSize(20);
        // Idling lets the adapter rebind its rows after the size change.
        idle(100);
        TextView first = ListGestures.row(pages, 0).findViewById(R.id.tvFirstPhrase);
        // 20 sp converted with the display metrics is the expected text size in pixels: at a
        // scaled density of 2.0 it is 40 px.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                first.getResources().getDisplayMetrics()), first.getTextSize(), 0.01f);
    }
}
