package com.lanlario.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.MyApplicationKt;
import com.lanlario.database.DaoAccess;
import com.lanlario.ui.style.model.MyKeyBoardStyleModel;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Waiting and database access for the style and font tests. */
final class StyleTestSupport {
    private StyleTestSupport() {}

    static DaoAccess dao() {
        return MyApplicationKt.appDatabase.daoAccess();
    }

    /** Runs a database call off the main thread, as Room requires, and returns its result. */
    static <T> T db(Supplier<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        Thread thread = new Thread(() -> result.set(call.get()));
        thread.start();
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return result.get();
    }

    /** Runs the main looper (and the clock, so safe clicks count) for the given time. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(10);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The app's database outlives a test's Application, so each test starts from no styles. */
    static void clearStyles() {
        db(() -> {
            dao().deleteAllMyKeyboardStyle();
            return null;
        });
    }

    static MyKeyBoardStyleModel insertStyle(String bg, boolean selected) {
        MyKeyBoardStyleModel style = new MyKeyBoardStyleModel(0, "250", "16", "80.0", bg, "#FFFFFF",
                "#000000", selected, false);
        db(() -> {
            dao().insertMyKeyboardStyle(style);
            return null;
        });
        return style;
    }

    /** The first value a LiveData query delivers; the observer is removed again. */
    static <T> T value(LiveData<T> data) {
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        data.observeForever(observer);
        waitFor("query answered", () -> !values.isEmpty());
        data.removeObserver(observer);
        return values.get(0);
    }

    static List<MyKeyBoardStyleModel> styles() {
        return value(dao().fetchAllMyKeyboardStyleList());
    }

    static MyKeyBoardStyleModel onlyStyle() {
        List<MyKeyBoardStyleModel> all = styles();
        assertEquals(1, all.size());
        return all.get(0);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Clicks a row's view (0: the row itself) once the list has laid the row out. */
    static void clickInRow(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        waitFor("row " + position + " shown", () -> list.findViewHolderForAdapterPosition(position) != null);
        idle(1100);
        android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        idle(100);
    }
}
