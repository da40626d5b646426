/*
 * Robolectric tests check what launching the dashboard shows. The first test confirms that the
 * package's launcher intent resolves to DashboardActivity and that the built activity shows its
 * title, four tiles and a dialog under custom_dialog_tag. In that test, the dialog's positive
 * button must start the input method settings screen and remove the dialog. The second test
 * registers the app's own keyboard as an enabled input method and expects no dialog.
 */
package com.lanlario.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.R;
import com.lanlario.ui.dashboard.DashboardActivity;
import java.time.Duration;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1, launcher part: the launcher intent opens the dashboard, which asks for the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class DashboardStartTest {

    @Test
    public void launcherShowsTilesAndAsksToEnableTheKeyboard() {
        // setPackage limits resolution to this package, so the lookup can only find the app's own
        // launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(DashboardActivity.class.getName(), info.activityInfo.name);

        // The launcher intent is handed to the activity, as a real launch would do.
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lanlario", ((TextView) activity.findViewById(R.id.textViewTitle)).getText().toString());
        RecyclerView tiles = activity.findViewById(R.id.rvDashBoard);
        // getChildCount counts laid out tiles, so all four must fit on screen; the last one is
        // labelled Shop.
        assertEquals(4, tiles.getChildCount());
        assertEquals("Shop", ((TextView) tiles.getChildAt(3).findViewById(R.id.categoryName)).getText().toString());

        // With no enabled input method set up on the shadow, the dashboard shows this dialog as
        // soon as it starts.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("custom_dialog_tag");
        assertTrue(dialog.getDialog().isShowing());
        // The click is followed by an idle so the settings intent and the dialog removal have both
        // happened before the checks.
        dialog.requireView().findViewById(R.id.btnDialogPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("custom_dialog_tag"));
    }

    /** Enabled but with no selected input method recorded: no dialog, and the empty lookup is no crash. */
    @Test
    public void enabledKeyboardAsksNothing() {
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // Registers the app's own input method service as enabled.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                "com.lanlario", "com.lanlario.MyInputMethodService", "Lanlario", null)));
        // The secure default input method setting is unset, so any lookup of the selected method
        // gets null; the test shows this path neither crashes nor shows the dialog.
        assertNull(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD));

        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Idles a full second so a delayed dialog would have appeared before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("custom_dialog_tag"));
    }
}
