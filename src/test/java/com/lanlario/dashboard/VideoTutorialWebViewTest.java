/*
 * Robolectric tests cover the tutorial list and the web view it opens. The first test taps a row
 * in VideoTutorialActivity and captures the intent that row starts. It builds WebViewActivity from
 * that same intent, then checks the toolbar title, the loaded URL and how the two back paths
 * behave. The second test builds WebViewActivity from hand-made intents, one per URL constant, to
 * check the title picked for each. Both tests read the title through the title helper.
 */
package com.lanlario.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.R;
import com.lanlario.ui.tutorialvideo.VideoTutorialActivity;
import com.lanlario.ui.webview.WebViewActivity;
import com.lanlario.utils.Constant;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Job 3: a tutorial row opens the web view on its link; the web view titles by type and goes back through history. */
@RunWith(RobolectricTestRunner.class)
public class VideoTutorialWebViewTest {

    /**
     * Reaches the title through the toolbar include. Every title assertion depends on llToolbar
     * containing a textViewTitle TextView.
     */
    private static String title(WebViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.llToolbar).findViewById(R.id.textViewTitle)).getText().toString();
    }

    @Test
    public void tutorialRowOpensWebViewWhichGoesBackThroughHistory() {
        // setup() runs create, start and resume, so the list is laid out and getChildAt can reach
        // its rows.
        VideoTutorialActivity tutorials = Robolectric.buildActivity(VideoTutorialActivity.class).setup().get();
        // A click within a second of the last one is dropped; the clock starts near zero here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rows = tutorials.findViewById(R.id.rvVideoTutorial);
        // getChildAt counts laid-out children, which matches adapter positions here only because
        // the list has not been scrolled. Child 1 is the second tutorial.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("Translating phrases in the keyboard",
                ((TextView) rows.getChildAt(1).findViewById(R.id.tvVideoTitle)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.llTutorialItem).performClick();
        // Robolectric records the started intent without launching anything, so the test builds
        // the target activity itself from this intent.
        Intent opened = shadowOf(tutorials).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        String link = opened.getStringExtra(Constant.urlLink);
        // The link is passed as the failure message so a mismatch prints what was sent. startsWith
        // tolerates anything appended after the video path.
        assertTrue(link, link.startsWith("https://youtu.be/xRBoDL984l8"));

        // Building from the captured intent keeps its extras, so the web view reads the same
        // urlLink extra the row put there.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        assertEquals("Tutorial videos", title(web));
        WebView webView = web.findViewById(R.id.webView);
        ShadowWebView shadowWeb = shadowOf(webView);
        // The web view must load the link exactly as the row sent it.
        assertEquals(link, shadowWeb.getLastLoadedUrl());

        // The user follows a link inside the page, then goes back twice.
        shadowWeb.pushEntryToHistory(link);
        // With two history entries, the first back step stays inside the page history instead of
        // closing the screen.
        shadowWeb.pushEntryToHistory("https://youtu.be/next");
        // The toolbar back icon must call goBack once and leave the activity running, as the next
        // two asserts check.
        web.findViewById(R.id.imageViewBack).performClick();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // After one goBack only the first entry remains, so system back now finishes the activity.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void titleFollowsTheType() {
        // Each case pairs a URL constant with the title expected for it.
        String[][] cases = {
                {Constant.PRIVACY_POLICY_URL, "Privacy policy"},
                {Constant.TERMS_OF_USE_URL, "Terms of use"},
        };
        for (String[] c : cases) {
            // The same constant goes in as both the link and the title extra, so the title is
            // derived from that value. The intent has no component; buildActivity supplies it.
            Intent intent = new Intent().putExtra(Constant.urlLink, c[0]).putExtra(Constant.WEB_View_TITLE, c[0]);
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(c[1], title(web));
        }
    }
}
