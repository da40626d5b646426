/*
 * Robolectric tests run ShopActivity and the CustomDialogUltimatePurchase dialog against billing
 * that reports nothing bought, and set purchase state through SharedPref flags. The first test
 * opens the shop unpaid, where the dialog shows itself under the ShopActivity class name. It
 * switches plans to watch the carousel and its dots change, and counts log lines to show that Get
 * Started starts one purchase and one new billing setup. The second test sets the font access flag
 * and checks that the owned row is marked and that both the row and the dialog refuse a second
 * purchase.
 */
package com.lanlario.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import java.time.Duration;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.lanlario.R;
import com.lanlario.pref.SharedPref;
import com.lanlario.ui.shop.ShopActivity;
import com.lanlario.ui.webview.WebViewActivity;
import com.lanlario.utils.Constant;
import com.lanlario.utils.CustomDialogUltimatePurchase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the Shop and the Pro / Ultimate purchase dialog, with billing that answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ShopPurchaseTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a laid out child, so position only works for rows on screen.
     */
    private static String rowLabel(RecyclerView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.tvPurchase)).getText().toString();
    }

    /**
     * Counts log lines under tag whose message contains text; comparing counts before and after an
     * action shows how many lines the action added.
     */
    private static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(text)) count++;
        return count;
    }

    @Test
    public void unpaidShopShowsRowsAndTheDialogAsksBilling() {
        // The billing library logs each connection attempt, at verbose level.
        ShadowLog.setLoggable("BillingClient", android.util.Log.VERBOSE);
        // With no purchase flag saved, opening the shop also opens the purchase dialog.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        idle();
        CustomDialogUltimatePurchase dialog = (CustomDialogUltimatePurchase) shop.getSupportFragmentManager()
                .findFragmentByTag(ShopActivity.class.getName());
        assertTrue(dialog.getDialog().isShowing());
        View view = dialog.requireView();
        RecyclerView carousel = view.findViewById(R.id.rvUnlimited);
        TabLayout dots = view.findViewById(R.id.indicator);
        // The chosen plan sets the carousel pages: 3 at first, 6 after picking ultimate access,
        // and 3 again after picking font access, with one dot tab per page.
        assertEquals(3, carousel.getAdapter().getItemCount());
        view.findViewById(R.id.rbUltimateAccess).performClick();
        assertEquals(6, carousel.getAdapter().getItemCount());
        assertEquals(6, dots.getTabCount());
        view.findViewById(R.id.rbFontAccess).performClick();
        assertEquals(3, dots.getTabCount());

        // Setup lines logged so far are counted first, because opening the shop may already have
        // connected; the click must add exactly one more.
        int setups = logged("BillingClient", "billing setup");
        view.findViewById(R.id.btnGetStarted).performClick();
        idle();
        // Exactly one purchase-start line from MyApplication shows the click began a single
        // purchase.
        assertEquals(1, logged("MyApplication", Constant.BUY_SUBSCRIPTION_STARTED));
        assertEquals(setups + 1, logged("BillingClient", "billing setup"));

        view.findViewById(R.id.tvPrivacyPolicy).performClick();
        // The privacy link must open WebViewActivity, passing the policy URL in the urlLink extra.
        Intent privacy = shadowOf(shop).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(Constant.PRIVACY_POLICY_URL, privacy.getStringExtra(Constant.urlLink));

        view.findViewById(R.id.imgClose).performClick();
        idle();
        // Closing removes the dialog from the fragment manager; the list behind it has four rows,
        // each labelled Purchase while nothing is owned.
        assertNull(shop.getSupportFragmentManager().findFragmentByTag(ShopActivity.class.getName()));
        RecyclerView rows = shop.findViewById(R.id.rvAllPurchase);
        assertEquals(4, rows.getAdapter().getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++) assertEquals("Purchase", rowLabel(rows, i));
    }

    @Test
    public void ownedItemIsMarkedAndNotBoughtAgain() {
        // With font access owned, the dialog does not open with the shop, row 0 reads Purchased
        // and row 1 still reads Purchase.
        SharedPref.INSTANCE.save("com.lanlario.fontaccess", true);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        idle();
        assertNull(shop.getSupportFragmentManager().findFragmentByTag(ShopActivity.class.getName()));
        // A click within a second of the last one is dropped; the clock starts near zero here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rows = shop.findViewById(R.id.rvAllPurchase);
        assertEquals("Purchased", rowLabel(rows, 0));
        assertEquals("Purchase", rowLabel(rows, 1));
        rows.getChildAt(0).performClick();
        // Clicking an owned row only toasts; no purchase starts.
        assertEquals("Already purchased", ShadowToast.getTextOfLatestToast());

        // Other screens open the dialog over an activity of their own.
        AppCompatActivity other = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A new dialog shown over a plain AppCompatActivity under another tag checks the dialog
        // works outside the shop; with font access owned, Get Started toasts instead of buying.
        CustomDialogUltimatePurchase dialog = new CustomDialogUltimatePurchase();
        dialog.show(other.getSupportFragmentManager(), "purchase");
        idle();
        dialog.requireView().findViewById(R.id.btnGetStarted).performClick();
        assertEquals("Item already purchased", ShadowToast.getTextOfLatestToast());
        dialog.requireView().findViewById(R.id.imgClose).performClick();
        idle();
        // imgClose dismisses the dialog, so it is no longer added to the activity.
        assertFalse(dialog.isAdded());
    }
}
