/*
 * Robolectric tests open each panel of the input method's phrase board through
 * KeyboardTestSupport. They check what the panel shows, what it saves in SharedPref and what it
 * types into the field. setUp gives every test a fresh database with one plain phrase in category
 * 3 and one encrypted phrase in category 1, and resets the target language and typeface. Each test
 * then calls kb.start() itself, after saving any preference or row that must exist when the board
 * starts. The row, choose and shown helpers find list rows by their text, tap them and read
 * overlay visibility. The AddressGeocoder shadow answers the location test with one fixed address.
 */
package com.lanlario.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.R;
import com.lanlario.TestWaits;
import com.lanlario.keyboardView.keyboardfontadapter.PhasesAdapter;
import com.lanlario.pref.SharedPref;
import com.lanlario.ui.language.model.MyLanguage;
import com.lanlario.ui.shop.ShopActivity;
import com.lanlario.utils.Constant;
import com.lanlario.utils.EncryDecry;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The panels of the phrase board: fonts, languages, voice, secure unlock and my location. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelsTest {
    /**
     * Category ids of the seeded phrases. The SECURE category stays out of the service's category
     * list until the right PIN is entered, as the PIN test checks.
     */
    private static final int SECURE = 1;
    private static final int FRIENDS = 3;
    /**
     * JUnit makes a new test instance per test, so each test gets its own keyboard session.
     */
    private final KeyboardTestSupport kb = new KeyboardTestSupport();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestWaits.freshDatabase();
        KeyboardTestSupport.insertPhrase(FRIENDS, 0, "Hello", "");
        // The secret is stored encrypted, yet the PIN test expects the plain text to be typed, so
        // the board must decrypt it when it inserts the phrase.
        KeyboardTestSupport.insertPhrase(SECURE, 0, "Bank", EncryDecry.INSTANCE.encrypt("secret 123"));
        SharedPref.INSTANCE.save(Constant.TO_LANGUAGE, "en");
        // An empty typeface means no font is chosen. The unpaid font test checks that it is still
        // empty afterwards.
        SharedPref.INSTANCE.save(Constant.typFace, "");
    }

    /** The row of a panel's list, once the list shows it. */
    private View row(int list, String text) {
        // Uses the keyboard's own list by id. The text is matched in the tvFontName view of each
        // row, so this helper only works for lists whose rows carry that view.
        RecyclerView rows = kb.keyboard.findViewById(list);
        // A one-element array lets the lambda store its match, because a lambda cannot assign a
        // local variable. If several rows match, the last one wins.
        View[] found = {null};
        TestWaits.waitFor(text + " listed", () -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (((TextView) row.findViewById(R.id.tvFontName)).getText().toString().equals(text)) found[0] = row;
            }
            return found[0] != null;
        });
        // waitFor fails the test if the row never appears, so a null is never returned.
        return found[0];
    }

    private void choose(int list, String text) {
        row(list, text).performClick();
        // Waits past the board's one-second click guard, so the next click in the test is not
        // dropped.
        TestWaits.idle(1100);
    }

    private int shown(int id) {
        // Returns the View visibility constant (VISIBLE or GONE) that the asserts compare against.
        return kb.keyboard.findViewById(id).getVisibility();
    }

    @Test
    public void unpaidFontChoiceShowsTheOverlayWhoseUnlockOpensTheShop() {
        kb.start();
        kb.click(R.id.btnFonts);
        assertEquals(View.VISIBLE, shown(R.id.llFontsStyle));
        // The font list shows each font's name drawn in that font, so the row must be matched by
        // the converted text, not by plain "Bold".
        choose(R.id.rvFontStyle, Constant.INSTANCE.convert("Bold", "Bold"));
        assertEquals(View.VISIBLE, shown(R.id.llFontsPurchaseDialog));
        // Without access the choice is not saved.
        assertEquals("", SharedPref.INSTANCE.get(Constant.typFace, ""));

        kb.click(R.id.btnUnlock);
        assertEquals(View.GONE, shown(R.id.llFontsPurchaseDialog));
        // The shop launch is recorded on the application's shadow.
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
    }

    @Test
    public void paidFontChoiceShowsThePhrasesInThatFont() {
        kb.start();
        // Saved after start but before the panel opens, so the access check made at selection time
        // already sees it.
        SharedPref.INSTANCE.save("com.lanlario.fontaccess", true); // only a test buys
        kb.click(R.id.btnFonts);
        choose(R.id.rvFontStyle, Constant.INSTANCE.convert("Bold", "Bold"));
        assertEquals(View.GONE, shown(R.id.llFontsStyle));
        assertEquals("Bold", SharedPref.INSTANCE.get(Constant.typFace, ""));
        String bold = Constant.INSTANCE.convert("Hello", "Bold");
        // Cells redraw after the font changes, so the test polls until phrase 1 shows "Hello" in
        // bold.
        TestWaits.waitFor("phrase in bold", () -> kb.cellText(1).equals(bold));
        kb.cell(1).performClick();
        // Tapping a cell types the converted text, not the plain phrase.
        assertEquals(bold, kb.typed());
    }

    @Test
    public void languageChoiceSetsTheLanguagesAndCellsShowTheTranslation() {
        TestWaits.db(() -> {
            TestWaits.dao().insertMyLanguage(new MyLanguage(0, "French", "fr", "en", false));
            return null;
        });
        // Bold is saved first so the test shows that a translation is displayed without the font.
        SharedPref.INSTANCE.save(Constant.typFace, "Bold");
        kb.start();
        kb.click(R.id.btnLanguage);
        assertEquals(View.VISIBLE, shown(R.id.llMyLanguage));
        choose(R.id.rvMyLanguage, "French");
        assertEquals("fr", SharedPref.INSTANCE.get(Constant.TO_LANGUAGE, ""));
        assertEquals("en", SharedPref.INSTANCE.get(Constant.FROM_LANGUAGE, ""));
        assertEquals(View.GONE, shown(R.id.llMyLanguage));
        // Translated text is shown plain; the stand-in translator answers it unchanged.
        TestWaits.waitFor("translated phrase", () -> kb.cellText(1).equals("Hello"));
    }

    @Test
    public void voiceOnSpeaksATappedPhraseAndInsertsIt() {
        kb.start();
        kb.click(R.id.btnVoice);
        // Voice starts off by default, so one tap turns it on.
        assertTrue(SharedPref.INSTANCE.get(Constant.IS_SPEAK_ENABLE, false));
        kb.cell(1).performClick();
        RecyclerView pages = kb.keyboard.findViewById(R.id.reCategory);
        // The adapter exposes its TextToSpeech engine, and the engine's shadow remembers the last
        // text spoken.
        assertEquals("Hello",
                shadowOf(((PhasesAdapter) pages.getAdapter()).getTextToSpeechEngine()).getLastSpokenText());
        assertEquals("Hello", kb.typed());
    }

    @Test
    public void pagesOfPhrasesShareOneSpeechEngine() {
        // With positions 1 to 6 added to the seeded phrase at 0, category 3 holds seven phrases,
        // one more than a page's six cells, so a second page exists.
        for (int i = 1; i < 7; i++) KeyboardTestSupport.insertPhrase(FRIENDS, i, "Phrase " + i, "");
        kb.start();
        // Waits until the first page is bound before the engine is read.
        kb.cell(1);
        RecyclerView pages = kb.keyboard.findViewById(R.id.reCategory);
        TextToSpeech engine = ((PhasesAdapter) pages.getAdapter()).getTextToSpeechEngine();
        pages.scrollToPosition(1);
        TestWaits.waitFor("second page shown", () -> pages.findViewHolderForAdapterPosition(1) != null);
        // assertSame checks object identity, so binding the second page must not create a new
        // engine.
        assertSame(engine, ((PhasesAdapter) pages.getAdapter()).getTextToSpeechEngine());
    }

    @Test
    public void pinPadOpensTheSecureCategoryOnlyForTheRightPin() {
        // No PIN has been set up yet, so the lock shows the setup warning instead of the pad.
        SharedPref.INSTANCE.save(Constant.securePassSetUp, false);
        kb.start();
        kb.click(R.id.btnLock);
        assertEquals(View.VISIBLE, shown(R.id.llPinSetUpDialog));
        kb.click(R.id.btnCancelPinWarning);
        assertEquals(View.GONE, shown(R.id.llPinSetUpDialog));

        SharedPref.INSTANCE.save(Constant.securePassSetUp, true);
        SharedPref.INSTANCE.save(Constant.securePin, "1234");
        kb.click(R.id.btnLock);
        assertEquals(View.VISIBLE, shown(R.id.llEnterPinView));
        // A wrong PIN (9999) keeps the pad open, clears the entered digits and leaves the secure
        // category unloaded.
        for (int key : new int[] {R.id.btnNine, R.id.btnNine, R.id.btnNine, R.id.btnNine, R.id.btnOk}) kb.click(key);
        assertEquals(View.VISIBLE, shown(R.id.llEnterPinView));
        assertEquals("", kb.text(R.id.btnPin));
        assertFalse(kb.service.getCategoryList().stream().anyMatch(c -> c.getCategoryId() == SECURE));

        for (int key : new int[] {R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour, R.id.btnOk}) kb.click(key);
        assertEquals(View.GONE, shown(R.id.llEnterPinView));
        // The category list reloads asynchronously after a correct PIN, hence the wait.
        TestWaits.waitFor("secure category loaded",
                () -> kb.service.getCategoryList().stream().anyMatch(c -> c.getCategoryId() == SECURE));
        // The loop is capped at three taps so a missing category fails the assert below instead of
        // looping forever.
        for (int i = 0; i < 3 && !kb.text(R.id.tvCategoryChangeName).equals("Secure"); i++) kb.click(R.id.btnCategory);
        assertEquals("Secure", kb.text(R.id.tvCategoryChangeName));
        assertEquals("Bank", kb.cellText(1));
        kb.cell(1).performClick();
        // Typing the secure phrase inserts its decrypted text.
        assertEquals("secret 123", kb.typed());
    }

    /** A geocoder that knows one address. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        /**
         * Static, because Robolectric creates the shadow instance itself. The test must set it
         * before start so the lookup finds it.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults. List.of rejects null, so the lookup would
            // throw if address were never set.
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = AddressGeocoder.class)
    public void mapButtonAddsMyLocationAndATapInsertsTheAddress() {
        // With the permission granted, the map button goes straight to location lookup instead of
        // the permission overlay.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, "1 Main Street");
        address.setLocality("Springfield");
        address.setPostalCode("12345");
        address.setAdminArea("Oregon");
        address.setCountryName("USA");
        AddressGeocoder.address = address;
        kb.start();

        kb.click(R.id.btnMap);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(44.05);
        here.setLongitude(-123.09);
        // Delivers the fix to the listeners the map button registered, which then fetch the
        // address.
        shadowOf(locations).simulateLocation(here);
        TestWaits.waitFor("my location shown",
                () -> kb.text(R.id.tvCategoryChangeName).equals(Constant.MY_LOCATION));
        // Cell 2 shows the address label string; tapping it types the address itself.
        assertEquals(app.getString(R.string.my_current_address), kb.cellText(2));
        kb.cell(2).performClick();
        assertEquals("Springfield 12345 Oregon USA", kb.typed());
    }

    @Test
    public void mapButtonWithoutPermissionShowsTheOverlay() {
        // The provider is on but no permission is granted, so the map button shows the permission
        // overlay.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        kb.start();
        kb.click(R.id.btnMap);
        assertEquals(View.VISIBLE, shown(R.id.llGrandPermission));
        kb.click(R.id.btnCancelPermissionDialog);
        assertEquals(View.GONE, shown(R.id.llGrandPermission));

        kb.click(R.id.btnMap);
        // Granting from the overlay hides it and opens this app's details screen in system
        // settings.
        kb.click(R.id.btnGrandPermission);
        assertEquals(View.GONE, shown(R.id.llGrandPermission));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
