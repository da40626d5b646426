/*
 * Shared helper for the keyboard tests. It holds the service, host activity, text field and input
 * view of one keyboard session, plus ways to seed phrases, read views and tap keys. start must run
 * before any other instance method, because each of them reads the service, field or keyboard that
 * start sets. insertPhrase is static so tests can seed rows before start. Actions end with an idle
 * or a waitFor so that work posted to the main looper settles before the next assertion.
 */
package com.lanlario.keyboard;

import static com.lanlario.TestWaits.dao;
import static com.lanlario.TestWaits.db;
import static com.lanlario.TestWaits.idle;
import static com.lanlario.TestWaits.sleep;
import static com.lanlario.TestWaits.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.MyInputMethodService;
import com.lanlario.R;
import com.lanlario.keyboardView.fullKeyboard.CustomInputMethodView;
import com.lanlario.ui.category.phrases.PhrasesItemModel;
import com.lanlario.utils.AppUtils;
import com.lanlario.utils.Constant;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the keyboard as the system does (create, startInput with a text field's connection,
 * onCreateInputView, onStartInputView), shows its view under the field, and taps it.
 */
public class KeyboardTestSupport {
    MyInputMethodService service;
    Activity activity;
    EditText field;
    /**
     * The service's input view. start places it under the field so it gets laid out and receives
     * touches.
     */
    public View keyboard;

    static void insertPhrase(int categoryId, int position, String name, String secure) {
        db(() -> {
            // The position orders phrases within a category: the test data at positions 0 and 1
            // appear in cells 1 and 2.
            dao().insertPhrases(new PhrasesItemModel(0, name, categoryId, position, secure, "", false));
            return null;
        });
    }

    /** Starts the keyboard on a fresh text field and waits until the phrase board shows its category. */
    public void start() {
        // Clears the shared typed-text buffer and resets the font choice. Both live in shared
        // objects that outlast a single test.
        AppUtils.Companion.getText().clear();
        Constant.INSTANCE.setFontSelected("Simple");
        service = Robolectric.buildService(MyInputMethodService.class).create().get();
        ActivityController<Activity> screenController = Robolectric.buildActivity(Activity.class).setup();
        activity = screenController.get();
        field = new EditText(activity);
        EditorInfo info = new EditorInfo();
        // Hands over the field's input connection through the InputMethod interface, as the system
        // does, so the service types into this field.
        InputMethod inputMethod = service.onCreateInputMethodInterface();
        inputMethod.startInput(field.onCreateInputConnection(info), info);
        keyboard = service.onCreateInputView();
        service.onStartInputView(info, false);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(field);
        screen.addView(keyboard, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.setContentView(screen);
        // Gives the window focus so the field's focus request takes effect.
        screenController.windowFocusChanged(true);
        field.requestFocus();
        // The board shows its category half a second after the categories load; the phrases,
        // read at the same time, must be there by then, as they are on a device.
        for (int i = 0; i < 1000 && service.getAllPhrasesList().stream().allMatch(List::isEmpty); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        waitFor("a category shown", () -> text(R.id.tvCategoryChangeName).length() > 0);
        idle(1100); // past the one-second guard of safe clicks
    }

    String text(int id) {
        return ((TextView) keyboard.findViewById(id)).getText().toString();
    }

    String typed() {
        return field.getText().toString();
    }

    void click(int id) {
        // performClick returns false when the view has no click listener, so this fails on a dead
        // button. The 1100 ms idle passes the click guard.
        assertTrue(keyboard.findViewById(id).performClick());
        idle(1100);
    }

    /** The phrase cell (1 to 6) of the first page, once its text is shown. */
    View cell(int slot) {
        RecyclerView pages = keyboard.findViewById(R.id.reCategory);
        int[] cells = {R.id.llFirstPhrase, R.id.llSecondPhrase, R.id.llThirdPhrase,
                R.id.llFourthPhrase, R.id.llFivePhrase, R.id.llSixPhrase};
        waitFor("phrase cell " + slot + " shown", () -> {
            RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(0);
            // The page may not be bound yet, hence the null check. Child 0 of a cell is its
            // TextView, and empty text means it is still loading.
            return page != null && page.itemView.findViewById(cells[slot - 1]) != null
                    && ((TextView) ((ViewGroup) page.itemView.findViewById(cells[slot - 1])).getChildAt(0))
                            .getText().length() > 0;
        });
        // Looked up again because the lambda above cannot hand the view out.
        return pages.findViewHolderForAdapterPosition(0).itemView.findViewById(cells[slot - 1]);
    }

    String cellText(int slot) {
        return ((TextView) ((ViewGroup) cell(slot)).getChildAt(0)).getText().toString();
    }

    CustomInputMethodView qwerty() {
        return keyboard.findViewById(R.id.keyboardNormal);
    }

    int page() {
        // The page type follows the asserts in the QWERTY test: 0 letters, 1 shifted, 2 and 3
        // symbols.
        return qwerty().getKeyboard().getPageType();
    }

    /** Touches the key of the shown page whose first code is the given one. */
    void tapKey(int code) {
        CustomInputMethodView view = qwerty();
        Keyboard.Key target = null;
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Only codes[0] is compared, and the last matching key wins.
            if (key.codes[0] == code) target = key;
        }
        assertNotNull("key " + code + " on page " + page(), target);
        // Aims at the key's centre. Key coordinates leave out the view's padding, so the padding
        // is added back.
        float x = view.getPaddingLeft() + target.x + target.width / 2f;
        float y = view.getPaddingTop() + target.y + target.height / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one down time, so the view treats them as a single press and
            // release at the same point.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(50);
    }

    void type(String letters) {
        // Each char widens to its int value, so this reaches only keys whose first code equals
        // that character, e.g. 'h' is 104.
        for (char letter : letters.toCharArray()) tapKey(letter);
    }
}
