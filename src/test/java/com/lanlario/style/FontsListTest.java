/*
 * Each test starts from a reset database, counts all fonts once and then drives
 * FontsListActivity's two lists, My fonts and All fonts, checking both the stored font rows and
 * the row counts on screen. One test moves a font out with the add button and back again. Another
 * destroys the screen and then checks that a later database change never reaches its All fonts
 * list. Two tests feed hand-built touch events to the first row's drag handle and check the saved
 * my-font positions. The helpers re-read the database on every call, so each polled condition sees
 * the newest stored state.
 */
package com.lanlario.style;

import static com.lanlario.TestWaits.dao;
import static com.lanlario.TestWaits.db;
import static com.lanlario.TestWaits.idle;
import static com.lanlario.TestWaits.value;
import static com.lanlario.TestWaits.waitFor;
import static com.lanlario.style.StyleTestSupport.clickInRow;
import static com.lanlario.style.StyleTestSupport.count;
import static com.lanlario.style.StyleTestSupport.keyboard;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.R;
import com.lanlario.TestWaits;
import com.lanlario.ui.font.FontsListActivity;
import com.lanlario.ui.font.model.MyFontDataModel;
import com.lanlario.utils.Constant;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 11: fonts move between My fonts and All fonts, and My fonts reorder by drag. */
@RunWith(RobolectricTestRunner.class)
public class FontsListTest {
    /**
     * Number of fonts after the reset, counted in setUp; the checks take every one of them to
     * start in My fonts, since the first wait expects My fonts to list exactly this many.
     */
    private int total;

    /**
     * Reads the whole font table in position order; built anew on each call, so a waitFor
     * condition that uses it follows background writes.
     */
    private static List<MyFontDataModel> fonts() {
        return value(dao().fetchAllFontsByPosition());
    }

    @Before
    public void setUp() {
        TestWaits.freshDatabase();
        // Counted after the reset so that total reflects the state each test starts from, not rows
        // left by another test.
        total = fonts().size();
    }

    /**
     * Linear search by name; a missing font throws an AssertionError carrying that name, so a
     * failed wait reports which font vanished.
     */
    private static MyFontDataModel font(String name) {
        for (MyFontDataModel font : fonts()) if (font.getName().equals(name)) return font;
        throw new AssertionError(name);
    }

    @Test
    public void minusMovesAFontToAllFontsAndPlusBack() {
        FontsListActivity screen = Robolectric.buildActivity(FontsListActivity.class).setup().get();
        RecyclerView mine = screen.findViewById(R.id.rvMyFontList);
        waitFor("my fonts listed", () -> count(mine) == total);
        // The font at index 1 of Constant's list is taken to be the one in row 1 of My fonts; the
        // wait on its flag checks that pairing.
        String name = Constant.INSTANCE.getFontNames().get(1);
        clickInRow(mine, 1, R.id.imgAdd);
        waitFor("font moved to all fonts", () -> font(name).getWhichFont());
        RecyclerView all = screen.findViewById(R.id.rvAllFontList);
        // After the move, All fonts holds exactly one row and My fonts one fewer; both lists are
        // looked up again by id each poll.
        waitFor("all fonts listed", () -> count(all) == 1 && count(screen.findViewById(R.id.rvMyFontList)) == total - 1);
        RecyclerView strip = keyboard().findViewById(R.id.rvFullKeyboardFont);
        // A newly started keyboard view lists only My fonts in its font strip, so it must show
        // total - 1 too.
        waitFor("keyboard strip shows my fonts", () -> count(strip) == total - 1);

        // Row 0 is the only row in All fonts, so this returns the same font.
        clickInRow(all, 0, R.id.imgAdd);
        waitFor("font back in my fonts", () -> !font(name).getWhichFont());
        waitFor("my fonts relisted", () -> count(screen.findViewById(R.id.rvMyFontList)) == total);
        // An ItemTouchHelper registers itself as an item decoration, so a count of 1 after the
        // relist shows the list has exactly one drag helper, not one per reload.
        assertEquals("one drag helper", 1, ((RecyclerView) screen.findViewById(R.id.rvMyFontList)).getItemDecorationCount());
    }

    @Test
    public void aClosedFontsScreenIsNoLongerUpdated() {
        ActivityController<FontsListActivity> screen = Robolectric.buildActivity(FontsListActivity.class).setup();
        waitFor("my fonts listed", () -> count(screen.get().findViewById(R.id.rvMyFontList)) == total);
        // The screen is destroyed before the data changes, so any later list delivery would reach
        // a dead activity.
        screen.pause().stop().destroy();
        MyFontDataModel moved = fonts().get(1);
        moved.setWhichFont(true);
        db(() -> dao().updateFont(moved));
        waitFor("font stored", () -> font(moved.getName()).getWhichFont());
        // Two rounds of sleeping and idling give background work and posted main-thread work time
        // to arrive; if the closed screen still observed the table, All fonts would then show the
        // moved font.
        TestWaits.sleep(300);
        idle(100);
        TestWaits.sleep(300);
        idle(100);
        // count returns 0 both for a list with no adapter and for an empty one, so either outcome
        // passes.
        assertEquals("the closed screen got no list", 0, count(screen.get().findViewById(R.id.rvAllFontList)));
    }

    /**
     * Builds a single-pointer event with equal down and event times, dispatches it straight to the
     * view, returns it to the pool, then idles briefly so the list handles it before the next
     * event.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle(20);
    }

    /** The middle of the first row's drag handle, in the list's coordinates. */
    private static float[] firstHandle(RecyclerView mine) {
        View handle = mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDragDrop);
        int[] list = new int[2];
        int[] at = new int[2];
        mine.getLocationInWindow(list);
        handle.getLocationInWindow(at);
        // Window positions are subtracted to get list-relative coordinates, then half the handle's
        // size is added: a list at (0, 200) and a 48 x 48 handle at (16, 230) give (40, 54).
        return new float[] {at[0] - list[0] + handle.getWidth() / 2f, at[1] - list[1] + handle.getHeight() / 2f};
    }

    @Test
    public void dragReordersMyFonts() {
        FontsListActivity screen = Robolectric.buildActivity(FontsListActivity.class).setup().get();
        RecyclerView mine = screen.findViewById(R.id.rvMyFontList);
        // Row 1 must be laid out because the drag passes over it.
        waitFor("rows shown", () -> mine.findViewHolderForAdapterPosition(1) != null);
        String first = Constant.INSTANCE.getFontNames().get(0);
        String second = Constant.INSTANCE.getFontNames().get(1);
        // Press the first row's handle and drag it down past the second row.
        float[] at = firstHandle(mine);
        float x = at[0];
        float y = at[1];
        float row = mine.findViewHolderForAdapterPosition(0).itemView.getHeight();
        touch(mine, MotionEvent.ACTION_DOWN, x, y);
        // Six equal moves reach 1.5 row heights below the handle's centre; with 120 px rows each
        // step adds 30 px, ending 180 px down.
        for (int step = 1; step <= 6; step++) touch(mine, MotionEvent.ACTION_MOVE, x, y + row * 1.5f * step / 6);
        touch(mine, MotionEvent.ACTION_UP, x, y + row * 1.5f);
        // Scrolled at once, the two moved rows are off screen when the drag's rebind comes.
        mine.scrollToPosition(total - 1);
        idle(1100);
        // The two fonts swap stored positions: the first goes to 1 and the second to 0.
        waitFor("positions saved", () -> font(first).getMy_font_position() == 1 && font(second).getMy_font_position() == 0);
        RecyclerView shown = screen.findViewById(R.id.rvMyFontList);
        shown.scrollToPosition(0);
        // Row 0's font label must now show the second font, in the form Constant.convert gives for
        // its name.
        waitFor("new order shown", () -> shown.findViewHolderForAdapterPosition(0) != null
                && Constant.INSTANCE.convert(second, second).equals(
                ((TextView) shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvFontType)).getText().toString()));
    }

    @Test
    public void aSlowDragAcrossRowsIsSavedWhenItEnds() {
        FontsListActivity screen = Robolectric.buildActivity(FontsListActivity.class).setup().get();
        RecyclerView mine = screen.findViewById(R.id.rvMyFontList);
        // Row 3 must be laid out because the drag ends three rows down.
        waitFor("rows shown", () -> mine.findViewHolderForAdapterPosition(3) != null);
        String first = Constant.INSTANCE.getFontNames().get(0);
        float[] at = firstHandle(mine);
        float row = mine.findViewHolderForAdapterPosition(0).itemView.getHeight();
        touch(mine, MotionEvent.ACTION_DOWN, at[0], at[1]);
        for (int step = 1; step <= 9; step++) {
            // Each step adds a third of a row plus a 0.2-row offset: steps 3, 6 and 9 land at 1.2,
            // 2.2 and 3.2 rows below the start, just inside each new row.
            touch(mine, MotionEvent.ACTION_MOVE, at[0], at[1] + row * (step / 3f + 0.2f));
            // The finger rests on each row it reaches for over a second.
            for (int i = 0; step % 3 == 0 && i < 40; i++) {
                idle(30);
                TestWaits.sleep(10);
            }
        }
        // The finger lifts at the same 3.2-row offset as the last move, so lifting adds no extra
        // distance.
        touch(mine, MotionEvent.ACTION_UP, at[0], at[1] + row * 3.2f);
        // Only the position where the drag ended is checked: the first font ends at position 3.
        waitFor("dragged three rows down", () -> font(first).getMy_font_position() == 3);
    }
}
