package com.lanlario;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import com.lanlario.database.AppDatabase;
import com.lanlario.database.DaoAccess;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.robolectric.RuntimeEnvironment;

/** Database access off the main thread and waiting on the main looper, for the app's tests. */
public final class TestWaits {
    private TestWaits() {}

    /**
     * Gives this test's Application a database of its own, seeded as on a first run. The app keeps
     * one database per process, and Robolectric keeps the app's statics from test to test.
     */
    public static void freshDatabase() {
        try {
            java.lang.reflect.Field instance = AppDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            AppDatabase old = (AppDatabase) instance.get(null);
            if (old != null) old.close();
            instance.set(null, null);
            RuntimeEnvironment.getApplication().deleteDatabase(AppDatabase.DATABASE_NAME);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MyApplicationKt.appDatabase = AppDatabase.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    public static DaoAccess dao() {
        return MyApplicationKt.appDatabase.daoAccess();
    }

    /** Runs a database call off the main thread, as Room requires, and returns its result. */
    public static <T> T db(Supplier<T> call) {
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
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, with time passing, until the condition holds (ten seconds at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle(10);
            sleep(5);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Real time, for the app's background threads. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The first value a LiveData query delivers; the observer is removed again. */
    public static <T> T value(LiveData<T> data) {
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        data.observeForever(observer);
        waitFor("query answered", () -> !values.isEmpty());
        data.removeObserver(observer);
        return values.get(0);
    }
}
