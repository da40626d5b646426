/*
 * Robolectric tests for the Secure category screen. They cover PIN setup and PIN check from the
 * category list, adding phrases through a dialog that stores the text encrypted, editing and
 * deleting through swipe buttons, and reordering through the drag handle. They also cover the
 * purchase prompt on a fourth phrase and the list receiving no updates after the screen is
 * destroyed. Most tests mark the PIN as already set in SharedPref and open the activity directly
 * with the secureIntent extras, which skips the PIN dialogs. Rows come either from the add dialog,
 * where add waits for the expected stored count, or straight from the DAO through store.
 */
package com.lanlario.secure;

import static com.lanlario.secure.SecureTestSupport.dialogWith;
import static com.lanlario.secure.SecureTestSupport.fillAndOk;
import static com.lanlario.TestWaits.idle;
import static com.lanlario.secure.SecureTestSupport.openCategoryList;
import static com.lanlario.secure.SecureTestSupport.opened;
import static com.lanlario.secure.SecureTestSupport.phrases;
import static com.lanlario.ListGestures.row;
import static com.lanlario.ListGestures.stroke;
import static com.lanlario.ListGestures.swipeButton;
import static com.lanlario.secure.SecureTestSupport.tapCategory;
import static com.lanlario.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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
import com.lanlario.TestWaits;
import com.lanlario.pref.SharedPref;
import com.lanlario.ui.category.CategoryActivity;
import com.lanlario.ui.category.phrases.PhrasesItemModel;
import com.lanlario.ui.securecategory.SecureCategoryActivity;
import com.lanlario.utils.Constant;
import com.lanlario.utils.CustomDialogUltimatePurchase;
import com.lanlario.utils.EncryDecry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the Secure category: its PIN, and secure phrases stored encrypted. */
@RunWith(RobolectricTestRunner.class)
public class SecureCategoryTest {

    @Before
    public void setUp() {
        // Stored counts such as size() == rowsAfter in add depend on the database starting empty.
        TestWaits.freshDatabase();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Fails with "secure screen started" on a null intent, and checks the target class before
     * building the activity through setup.
     */
    private static SecureCategoryActivity open(Intent intent) {
        assertNotNull("secure screen started", intent);
        assertEquals(SecureCategoryActivity.class.getName(), intent.getComponent().getClassName());
        return opened(Robolectric.buildActivity(SecureCategoryActivity.class, intent).setup().get());
    }

    private static Intent secureIntent() {
        // Title in param1 and the secure category id in param2. Callers merge these into an
        // explicit intent for SecureCategoryActivity.
        return new Intent().putExtra("param1", "Secure").putExtra("param2", Constant.secureCategoryId);
    }

    private static Dialog clickAdd(SecureCategoryActivity activity) {
        activity.findViewById(R.id.ivAddItem).performClick();
        idle(100);
        // dialogWith returns null when no dialog holds edtDisplayName.
        // aFourthOwnPhraseNeedsAPurchase relies on that null when the limit is reached.
        return dialogWith(R.id.edtDisplayName);
    }

    /**
     * rowsAfter is the expected stored total, so the third add passes 3. The trailing idle lets
     * the screen settle before the next tap.
     */
    private static void add(SecureCategoryActivity activity, String name, String text, int rowsAfter) {
        // The same text goes into edtText and edtReText, so the match check in the dialog passes.
        fillAndOk(clickAdd(activity), R.id.edtDisplayName, name, R.id.edtText, text, R.id.edtReText, text);
        waitFor(name + " stored", () -> phrases(Constant.secureCategoryId).size() == rowsAfter);
        idle(1100);
    }

    private static void store(String name, int position) {
        // The secret stored is the name itself, encrypted with EncryDecry. For example, store("A",
        // 0) stores A as both name and, encrypted, as secret. The img field is null.
        PhrasesItemModel item = new PhrasesItemModel(0, name, Constant.secureCategoryId, position,
                EncryDecry.INSTANCE.encrypt(name), null, false);
        TestWaits.db(() -> {
            TestWaits.dao().insertPhrases(item);
            return null;
        });
    }

    private static String shownName(RecyclerView list, int position) {
        // Reads the bound row view, so the row must be on screen.
        return ((TextView) row(list, position).findViewById(R.id.tvPhrasesName)).getText().toString();
    }

    @Test
    public void firstOpeningSetsAPinAndTheNextOneChecksIt() {
        CategoryActivity list = openCategoryList();
        SecureCategoryActivity secure = open(tapCategory(list, 0));
        Dialog setPin = dialogWith(R.id.edtRePin);
        // A three-digit PIN is rejected with the pin_validation toast. The dialog stays open and
        // securePassSetUp stays false.
        fillAndOk(setPin, R.id.edtPin, "123", R.id.edtRePin, "123");
        assertEquals(string(R.string.pin_validation), ShadowToast.getTextOfLatestToast());
        assertTrue(setPin.isShowing());
        assertFalse(SharedPref.INSTANCE.get(Constant.securePassSetUp, false));
        // 1234 against 1243 gives the not-same toast. Only matching values close the dialog and
        // save the PIN.
        fillAndOk(setPin, R.id.edtPin, "1234", R.id.edtRePin, "1243");
        assertEquals(string(R.string.please_enter_re_pin_not_same), ShadowToast.getTextOfLatestToast());
        fillAndOk(setPin, R.id.edtPin, "1234", R.id.edtRePin, "1234");
        assertFalse(setPin.isShowing());
        assertFalse(secure.isFinishing());
        assertEquals("1234", SharedPref.INSTANCE.get(Constant.securePin, ""));

        // Once a PIN exists, the tap starts nothing; it shows a dialog with edtPin but no
        // edtRePin.
        assertNull("the PIN is asked first", tapCategory(list, 0));
        Dialog check = dialogWith(R.id.edtPin);
        assertNull(check.findViewById(R.id.edtRePin));
        fillAndOk(check, R.id.edtPin, "4321");
        assertEquals(string(R.string.pin_is_wrong), ShadowToast.getTextOfLatestToast());
        // The wrong PIN 4321 only shows a toast. The right one then starts the secure screen
        // without asking for a new PIN.
        assertNull("a wrong PIN opens nothing", shadowOf(list).getNextStartedActivity());
        fillAndOk(check, R.id.edtPin, "1234");
        open(shadowOf(list).getNextStartedActivity());
        assertNull("no new PIN is asked", dialogWith(R.id.edtRePin));
    }

    @Test
    public void securePhrasesAreStoredEncryptedEditedReorderedAndDeleted() {
        // Marking the PIN as set lets the screen open without the setup dialog.
        SharedPref.INSTANCE.save(Constant.securePassSetUp, true);
        SecureCategoryActivity activity = open(new Intent(RuntimeEnvironment.getApplication(),
                SecureCategoryActivity.class).putExtras(secureIntent()));
        RecyclerView list = activity.findViewById(R.id.rvPhrases);

        Dialog dialog = clickAdd(activity);
        // s3cret against s3creT differ only in case, which is enough to keep the dialog open with
        // a toast. Afterward only edtReText is refilled.
        fillAndOk(dialog, R.id.edtDisplayName, "Bank", R.id.edtText, "s3cret", R.id.edtReText, "s3creT");
        assertEquals(string(R.string.please_text_and_re_text_same), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        fillAndOk(dialog, R.id.edtReText, "s3cret");
        assertFalse(dialog.isShowing());
        waitFor("Bank stored", () -> phrases(Constant.secureCategoryId).size() == 1);
        PhrasesItemModel bank = phrases(Constant.secureCategoryId).get(0);
        assertEquals("Bank", bank.getPhrasesName());
        // The stored secret differs from the plain text but decrypts back to it.
        assertNotEquals("s3cret", bank.getSecure());
        assertEquals("s3cret", EncryDecry.INSTANCE.decrypt(bank.getSecure()));
        waitFor("Bank shown", () -> shownName(list, 0).equals("Bank"));

        idle(1100);
        // Swipe button 1 opens the edit dialog, whose fields show the decrypted secret. Button 2,
        // used later, deletes.
        swipeButton(list, 0, 1);
        Dialog edit = dialogWith(R.id.titleHeading);
        assertEquals(string(R.string.edit_secure_phrases), ((TextView) edit.findViewById(R.id.titleHeading)).getText().toString());
        assertEquals("s3cret", ((EditText) edit.findViewById(R.id.edtText)).getText().toString());
        assertEquals("s3cret", ((EditText) edit.findViewById(R.id.edtReText)).getText().toString());
        fillAndOk(edit, R.id.edtDisplayName, "Bank card");
        waitFor("Bank renamed", () -> phrases(Constant.secureCategoryId).get(0).getPhrasesName().equals("Bank card"));

        add(activity, "Mail", "pw", 2);
        waitFor("both shown", () -> list.getAdapter().getItemCount() == 2 && shownName(list, 1).equals("Mail"));
        activity.findViewById(R.id.tvEdit).performClick();
        View handle = row(list, 0).findViewById(R.id.ic_arrow);
        // Starts at the centre of row 0's drag handle and moves down 1.5 row heights in 12 steps,
        // carrying Bank card below Mail.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row(list, 0).getTop() + handle.getTop() + handle.getHeight() / 2f;
        stroke(list, x, y, x, y + 1.5f * row(list, 0).getHeight(), 12);
        idle(1100);
        // Ending edit mode stores the new order, after which Mail is first in the database.
        activity.findViewById(R.id.tvEdit).performClick();
        waitFor("new order stored", () -> phrases(Constant.secureCategoryId).get(0).getPhrasesName().equals("Mail"));

        idle(1100);
        // After the reorder, row 1 is Bank card, so its delete button leaves only Mail.
        swipeButton(list, 1, 2);
        waitFor("Bank card deleted", () -> phrases(Constant.secureCategoryId).size() == 1);
        assertEquals("Mail", phrases(Constant.secureCategoryId).get(0).getPhrasesName());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aFourthOwnPhraseNeedsAPurchase() {
        SharedPref.INSTANCE.save(Constant.securePassSetUp, true);
        SecureCategoryActivity activity = open(new Intent(RuntimeEnvironment.getApplication(),
                SecureCategoryActivity.class).putExtras(secureIntent()));
        add(activity, "One", "1", 1);
        add(activity, "Two", "2", 2);
        add(activity, "Three", "3", 3);
        // The fourth add shows no phrase dialog. Instead it shows a CustomDialogUltimatePurchase
        // fragment tagged with the activity's class name.
        assertNull(clickAdd(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SecureCategoryActivity.class.getName())
                instanceof CustomDialogUltimatePurchase);
        ((CustomDialogUltimatePurchase) activity.getSupportFragmentManager()
                .findFragmentByTag(SecureCategoryActivity.class.getName())).dismiss();
        // With this preference key set to true, the fourth add goes through and reaches four
        // stored rows.
        SharedPref.INSTANCE.save("com.lanlario.proyearly", true);
        idle(1100);
        add(activity, "Four", "4", 4);
    }

    @Test
    public void editCancelKeepsTheScreenAndOkKeepsThePhrasesPlace() {
        SharedPref.INSTANCE.save(Constant.securePassSetUp, true);
        store("A", 0);
        store("B", 1);
        SecureCategoryActivity activity = open(new Intent(RuntimeEnvironment.getApplication(),
                SecureCategoryActivity.class).putExtras(secureIntent()));
        RecyclerView list = activity.findViewById(R.id.rvPhrases);
        waitFor("both shown", () -> list.getAdapter().getItemCount() == 2);
        // Swipe button 1 on row 1 opens the edit dialog for B. Cancel must close only the dialog,
        // not the screen.
        swipeButton(list, 1, 1);
        Dialog edit = dialogWith(R.id.titleHeading);
        edit.findViewById(R.id.btnCancel).performClick();
        assertFalse(edit.isShowing());
        assertFalse("cancel closes only the dialog", activity.isFinishing());

        idle(1100);
        swipeButton(list, 1, 1);
        fillAndOk(dialogWith(R.id.titleHeading), R.id.edtDisplayName, "B2");
        // After renaming, the phrase at index 1 is B2 and still has position 1, so an edit keeps
        // the row's place.
        waitFor("B renamed in its place", () -> phrases(Constant.secureCategoryId).get(1).getPhrasesName().equals("B2")
                && phrases(Constant.secureCategoryId).get(1).getPhrases_position() == 1);
    }

    @Test
    public void aPhraseListHasOneObserverAndNoneOnceClosed() {
        SharedPref.INSTANCE.save(Constant.securePassSetUp, true);
        ActivityController<SecureCategoryActivity> screen = Robolectric.buildActivity(SecureCategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SecureCategoryActivity.class).putExtras(secureIntent())).setup();
        SecureCategoryActivity activity = opened(screen.get());
        RecyclerView list = activity.findViewById(R.id.rvPhrases);
        add(activity, "One", "1", 1);
        // A one-element array, so the anonymous observer can increment a counter that the test
        // reads afterward.
        int[] refreshes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        // One direct DAO insert must lead to exactly one onChanged on the adapter.
        store("Two", 1);
        waitFor("Two shown", () -> list.getAdapter().getItemCount() == 2);
        TestWaits.sleep(300);
        idle(100);
        assertEquals("one refresh per change", 1, refreshes[0]);

        // After destroy, the Three insert must not reach the list. The doubled sleep and idle give
        // a late update time to arrive before the count is checked at 2.
        screen.pause().stop().destroy();
        store("Three", 2);
        TestWaits.sleep(300);
        idle(100);
        TestWaits.sleep(300);
        idle(100);
        assertEquals("the closed screen got no list", 2, list.getAdapter().getItemCount());
    }
}
