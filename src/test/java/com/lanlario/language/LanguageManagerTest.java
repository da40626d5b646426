/*
 * Robolectric tests cover LanguageActivity. They add languages through the sheet to the From list
 * (tab 0) or the To list (tab 1), refresh and remove them, open the help carousel, and keep state
 * through recreation. Checks span four places: the downloaded translation models, the list on
 * screen, the SharedPref list key, and the downloaded_languages table. The table is written on
 * worker threads, so it is polled with waitFor. setUp deletes every model earlier tests
 * downloaded, then builds the activity. The last three tests mount each row adapter on the
 * screen's list with a recording listener to check the positions rows report after a removal.
 */
package com.lanlario.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lanlario.TestWaits.dao;
import static com.lanlario.TestWaits.value;
import static com.lanlario.TestWaits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.lanlario.R;
import com.lanlario.TestWaits;
import com.lanlario.pref.SharedPref;
import com.lanlario.ui.language.LanguageActivity;
import com.lanlario.ui.language.adapter.DownloadedLangFromAdapter;
import com.lanlario.ui.language.adapter.DownloadedLangToAdapter;
import com.lanlario.ui.language.langdownloaded.DownloadedLangAdapter;
import com.lanlario.ui.language.model.MyLanguage;
import com.lanlario.utils.Constant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the language manager adds, refreshes and removes languages on both tabs; the help carousel. */
@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    /**
     * Kept so recreate() can rebuild the same activity from its saved state.
     */
    private ActivityController<LanguageActivity> controller;
    private LanguageActivity activity;

    @Before
    public void setUp() {
        // The stand-in's set of downloaded models lives as long as the test JVM.
        for (String code : downloaded()) {
            RemoteModelManager.getInstance().deleteDownloadedModel(new TranslateRemoteModel.Builder(code).build());
        }
        controller = Robolectric.buildActivity(LanguageActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** As on a rotation: the activity and its fragments are made again from their saved state. */
    private void recreate() {
        // recreate() makes a new activity instance. The field must be replaced, or later lookups
        // would read the old, destroyed views.
        activity = controller.recreate().get();
        idle();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper so clicks and list updates take effect before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> downloaded() {
        List<String> codes = new ArrayList<>();
        for (TranslateRemoteModel model : RemoteModelManager.getInstance()
                .getDownloadedModels(TranslateRemoteModel.class).getResult()) {
            // Collects the language code of each downloaded model.
            codes.add(model.getLanguage());
        }
        return codes;
    }

    /** Whether downloaded_languages (written on worker threads) holds a row "name/code". */
    private static boolean hasRow(String nameAndCode) {
        for (MyLanguage row : value(dao().fetchAllMyLanguage())) {
            // A row matches when its name and target code, joined by "/", equal the given string.
            if (nameAndCode.equals(row.getName() + "/" + row.getLanguageToCode())) return true;
        }
        return false;
    }

    private void selectTab(int position) {
        TabLayout tabs = activity.findViewById(R.id.translateTabLayout);
        tabs.getTabAt(position).select();
        idle();
    }

    /** "+", pick the language in the sheet's wheel, Add. */
    private void addLanguage(String code) {
        activity.findViewById(R.id.imgAdd).performClick();
        idle();
        addInOpenSheet(code);
    }

    private void addInOpenSheet(String code) {
        // "Ok" is the tag the activity shows its language sheet under. A null here means the "+"
        // tap did not open it.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Ok");
        assertNotNull("the language sheet opens", sheet);
        RecyclerView wheel = sheet.requireView().findViewById(R.id.rvLanguageSupport);
        // The wheel is expected to list languages in the order of
        // TranslateLanguage.getAllLanguages.
        int position = TranslateLanguage.getAllLanguages().indexOf(code);
        // Scrolling first binds the row; otherwise findViewHolderForAdapterPosition would return
        // null for an off-screen position.
        wheel.scrollToPosition(position);
        idle();
        wheel.findViewHolderForAdapterPosition(position).itemView.performClick();
        sheet.requireView().findViewById(R.id.tvAdd).performClick();
        idle();
    }

    /** The rows of the list on screen, by name. */
    private View row(int listId, String name) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // contentEquals compares the CharSequence directly. Returns null when no row has that
            // name, which the removal tests assert.
            if (name.contentEquals(((TextView) child.findViewById(R.id.tvLangName)).getText())) return child;
        }
        return null;
    }

    private void removeWithEdit(int listId, String name) {
        TextView edit = activity.findViewById(R.id.tvEditLang);
        // The button toggles, so it is tapped only while it reads Edit. The next line checks that
        // it switched to Done, which reveals the remove icons.
        if (edit.getText().toString().equals(activity.getString(R.string.edit))) edit.performClick();
        idle();
        assertEquals(activity.getString(R.string.text_done), edit.getText().toString());
        View remove = row(listId, name).findViewById(R.id.ivRemoveLang);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // The remove icon ignores taps within a second of the clock's start; a device is up longer.
        TestWaits.idle(1000);
        remove.performClick();
        idle();
    }

    @Test
    public void addOnTranslateToDownloadsListsAndPublishesIt() {
        // Tab 1 holds the To list.
        selectTab(1);
        addLanguage("fr");

        assertTrue(downloaded().contains("fr"));
        assertNotNull("French listed", row(R.id.rvTransToLang, "French"));
        // The To list's codes are saved under TO_LANGUAGE_LIST.
        assertEquals("fr", SharedPref.INSTANCE.get(Constant.TO_LANGUAGE_LIST, ""));
        waitFor("French row", () -> hasRow("French/fr"));
    }

    @Test
    public void refreshAsksThenDownloadsAgain() {
        selectTab(1);
        addLanguage("fr");
        // The model goes missing, e.g. deleted by the system; the row stays until the next fetch.
        RemoteModelManager.getInstance().deleteDownloadedModel(new TranslateRemoteModel.Builder("fr").build());

        // The refresh icon asks for confirmation first, and the question names the language.
        row(R.id.rvTransToLang, "French").findViewById(R.id.ic_Refresh).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.tvText)).getText().toString().contains("French"));
        ask.findViewById(R.id.btnNo).performClick();
        idle();
        // No must leave the deleted model missing.
        assertFalse("No downloads nothing", downloaded().contains("fr"));

        row(R.id.rvTransToLang, "French").findViewById(R.id.ic_Refresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        idle();
        // Yes downloads the model again, and the row stays listed.
        assertTrue(downloaded().contains("fr"));
        assertNotNull(row(R.id.rvTransToLang, "French"));
    }

    @Test
    public void editThenRemoveTakesItOutOfListAndDatabase() {
        selectTab(1);
        addLanguage("fr");
        waitFor("French row", () -> hasRow("French/fr"));

        removeWithEdit(R.id.rvTransToLang, "French");

        assertEquals(null, row(R.id.rvTransToLang, "French"));
        assertFalse(downloaded().contains("fr"));
        // Removing the only language leaves the saved list empty.
        assertEquals("", SharedPref.INSTANCE.get(Constant.TO_LANGUAGE_LIST, ""));
        waitFor("French row gone", () -> !hasRow("French/fr"));
    }

    @Test
    public void translateFromKeepsItsOwnList() {
        // The activity opens on tab 0, so this goes to the From list.
        addLanguage("de");
        assertNotNull("German listed on From", row(R.id.rvTransFromLang, "German"));
        assertEquals("de", SharedPref.INSTANCE.get(Constant.FROM_LANGUAGE_LIST, ""));
        waitFor("German row", () -> hasRow("German/de"));

        selectTab(1);
        // Languages added on From must not appear on To.
        assertEquals("not on To", null, row(R.id.rvTransToLang, "German"));
        selectTab(0);

        // English's model can never be deleted, yet removing it still takes it out of the list.
        addLanguage("en");
        removeWithEdit(R.id.rvTransFromLang, "English");
        assertEquals(null, row(R.id.rvTransFromLang, "English"));
        assertNotNull(row(R.id.rvTransFromLang, "German"));
        // Removing English leaves only German's code in the saved From list.
        assertEquals("de", SharedPref.INSTANCE.get(Constant.FROM_LANGUAGE_LIST, ""));

        removeWithEdit(R.id.rvTransFromLang, "German");
        assertEquals(null, row(R.id.rvTransFromLang, "German"));
        waitFor("German row gone", () -> !hasRow("German/de"));
    }

    @Test
    public void helpOpensTheCarousel() {
        activity.findViewById(R.id.ivQuestion).performClick();
        idle();
        DialogFragment help = (DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AdvertisementBannerDialog");
        assertTrue(help.getDialog().isShowing());
        RecyclerView pages = help.requireView().findViewById(R.id.rvLangBanner);
        TabLayout dots = help.requireView().findViewById(R.id.langAddBannerIndicator);
        // The carousel has five pages, and the indicator has one dot per page.
        assertEquals(5, pages.getAdapter().getItemCount());
        assertEquals(5, dots.getTabCount());
        assertEquals(activity.getString(R.string.lang_banner_desc_2),
                ((TextView) pages.getChildAt(0).findViewById(R.id.tvLangDesc)).getText().toString());

        pages.scrollToPosition(3);
        idle();
        // The selected dot tracks the scrolled page.
        assertEquals("the dot follows the page", 3, dots.getSelectedTabPosition());

        help.requireView().findViewById(R.id.imgClose).performClick();
        idle();
        // Close dismisses the dialog and detaches its fragment.
        assertFalse(help.isAdded());
    }

    @Test
    public void helpCarouselSurvivesRecreation() {
        activity.findViewById(R.id.ivQuestion).performClick();
        idle();
        recreate();
        DialogFragment help = (DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AdvertisementBannerDialog");
        // The fragment manager restores the dialog fragment under the same tag, still showing
        // after recreation.
        assertTrue(help.getDialog().isShowing());
        RecyclerView pages = help.requireView().findViewById(R.id.rvLangBanner);
        assertEquals(5, pages.getAdapter().getItemCount());
    }

    @Test
    public void translateFromListSurvivesRecreation() {
        addLanguage("de");
        recreate();
        assertNotNull("German still listed", row(R.id.rvTransFromLang, "German"));
    }

    @Test
    public void translateToListSurvivesRecreation() {
        selectTab(1);
        addLanguage("fr");
        recreate();
        assertNotNull("French still listed", row(R.id.rvTransToLang, "French"));
    }

    @Test
    public void languageSheetKeepsItsSideThroughRecreation() {
        selectTab(1);
        // The sheet is opened from the To tab and then recreated, so it must remember which list
        // it adds to.
        activity.findViewById(R.id.imgAdd).performClick();
        idle();
        recreate();
        addInOpenSheet("fr");
        assertEquals("fr", SharedPref.INSTANCE.get(Constant.TO_LANGUAGE_LIST, ""));
        // The From list stays untouched.
        assertEquals("", SharedPref.INSTANCE.get(Constant.FROM_LANGUAGE_LIST, ""));
        assertNotNull("French listed on To", row(R.id.rvTransToLang, "French"));
    }

    /** Records what a language row reports, e.g. "refresh 1 it". */
    private static class Clicks implements DownloadedLangFromAdapter.LanguageItemClick,
            DownloadedLangToAdapter.LanguageItemClick, DownloadedLangAdapter.LanguageItemClick {
        final List<String> seen = new ArrayList<>();
        @Override public void onLanguageItemClick(int position, String data) { seen.add("item " + position + " " + data); }
        @Override public void onLanguageRefreshClick(int position, String data) { seen.add("refresh " + position + " " + data); }
        @Override public void onLanguageDeleteClick(int position, String data) { seen.add("delete " + position + " " + data); }
        /**
         * Two different callbacks from two interfaces record the same "delete" text, so tests
         * cannot tell them apart.
         */
        @Override public void onLanguageClickDelete(int position, String data) { seen.add("delete " + position + " " + data); }
    }

    /** Lists de, fr, it with the adapter, removes the first row and returns Italian's row. */
    private View italianAfterRemovingFirst(RecyclerView.Adapter<?> adapter, Runnable removeFirst) {
        RecyclerView list = activity.findViewById(R.id.rvTransFromLang);
        list.setAdapter(adapter);
        idle();
        removeFirst.run();
        idle();
        // After "de" is removed, Italian sits at position 1.
        return row(R.id.rvTransFromLang, "Italian");
    }

    @Test
    public void fromRowReportsItsPositionAfterARemoval() {
        Clicks clicks = new Clicks();
        DownloadedLangFromAdapter adapter = new DownloadedLangFromAdapter(activity, clicks);
        adapter.addData(Arrays.asList("de", "fr", "it"));
        italianAfterRemovingFirst(adapter, () -> adapter.removeItem(0)).findViewById(R.id.ic_Refresh).performClick();
        // The row reports position 1, not its original 2, so it must read its current position
        // when tapped.
        assertEquals(Arrays.asList("refresh 1 it"), clicks.seen);
    }

    @Test
    public void toRowReportsItsPositionAfterARemoval() {
        Clicks clicks = new Clicks();
        DownloadedLangToAdapter adapter = new DownloadedLangToAdapter(activity, clicks);
        adapter.addData(Arrays.asList("de", "fr", "it"));
        italianAfterRemovingFirst(adapter, () -> adapter.removeItem(0)).findViewById(R.id.ic_Refresh).performClick();
        assertEquals(Arrays.asList("refresh 1 it"), clicks.seen);
    }

    @Test
    public void downloadedRowReportsItsPositionAfterARemoval() {
        Clicks clicks = new Clicks();
        DownloadedLangAdapter adapter = new DownloadedLangAdapter(activity, clicks);
        adapter.addData(Arrays.asList("de", "fr", "it"));
        // This adapter reports a tap on the whole row rather than on a refresh icon.
        italianAfterRemovingFirst(adapter, () -> adapter.removeItem(0)).performClick();
        assertEquals(Arrays.asList("item 1 it"), clicks.seen);
    }
}
