/*
 * Robolectric tests click each dashboard tile and row, then read the intent the activity started
 * next. click and tile both hand over to next(), which runs the main looper so the click's work
 * completes, then takes the next started intent from the activity's shadow. Each check consumes
 * one started intent in turn, so checks must run in the same order as the clicks that started the
 * intents.
 */
package com.lanlario.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.R;
import com.lanlario.pref.SharedPref;
import com.lanlario.ui.category.CategoryActivity;
import com.lanlario.ui.dashboard.DashboardActivity;
import com.lanlario.ui.font.FontsListActivity;
import com.lanlario.ui.language.LanguageActivity;
import com.lanlario.ui.shop.ShopActivity;
import com.lanlario.ui.style.StyleListActivity;
import com.lanlario.ui.tutorialvideo.VideoTutorialActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: each tile and row of the dashboard starts its screen or intent. */
@RunWith(RobolectricTestRunner.class)
public class DashboardNavigationTest {

    private DashboardActivity activity;

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return next();
    }

    /**
     * getChildAt uses the laid out children of the RecyclerView, so position matches the adapter
     * position only while all tiles are on screen.
     */
    private Intent tile(int position) {
        RecyclerView tiles = activity.findViewById(R.id.rvDashBoard);
        tiles.getChildAt(position).performClick();
        return next();
    }

    private Intent next() {
        // The looper runs first, so work the click posted has started its activity before the
        // shadow is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void tilesAndRowsStartTheirScreens() {
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A click within a second of the last one is dropped; the clock starts near zero here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Takes and discards any intent started during setup, so the first tile check reads the
        // tile's own intent.
        shadowOf(activity).getNextStartedActivity();

        assertEquals(CategoryActivity.class.getName(), target(tile(0)));
        assertEquals(StyleListActivity.class.getName(), target(tile(1)));
        // Without the ultimate flag, the languages tile leads to the Shop.
        assertEquals("Languages without Ultimate", ShopActivity.class.getName(), target(tile(2)));
        assertEquals(ShopActivity.class.getName(), target(tile(3)));
        assertEquals(FontsListActivity.class.getName(), target(click(R.id.conFont)));
        assertEquals(VideoTutorialActivity.class.getName(), target(click(R.id.conTutorialVideo)));

        Intent review = click(R.id.conReview);
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=com.lanlario", review.getDataString());
        Intent contact = click(R.id.conContactUs);
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("mailto", contact.getData().getScheme());
        // Each social icon must open an https link; only the scheme is checked, not the address.
        for (int id : new int[] {R.id.ivFb, R.id.ivInsta, R.id.ivTwiter, R.id.ivYoutube}) {
            Intent social = click(id);
            assertEquals(Intent.ACTION_VIEW, social.getAction());
            assertEquals("https", social.getData().getScheme());
        }
    }

    @Test
    public void languagesWithUltimateOpenTheLanguageScreen() {
        // The flag is set before the activity is built, so the dashboard treats the user as
        // Ultimate from the start.
        SharedPref.INSTANCE.save("com.lanlario.ultimate", true);
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears any intent started during setup so that tile(2) reads the tile's intent.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), target(tile(2)));
    }
}
