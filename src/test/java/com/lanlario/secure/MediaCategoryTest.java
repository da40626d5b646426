/*
 * Robolectric tests for the media category screen. Each test starts from an empty database and
 * reaches the screen by tapping the category at index 1 in the category list. It then works the
 * add button, the edit toggle, the drag handle and the remove buttons. It checks both the
 * adapter's rows and the phrases stored under MEDIA_ID. Rows come either straight from the DAO
 * through store, or from a generated PNG fed back as a gallery result through pick. The activity
 * controller is kept in a static field, so a test can destroy the screen and then check that later
 * database changes no longer reach its list.
 */
package com.lanlario.secure;

import static com.lanlario.TestWaits.idle;
import static com.lanlario.secure.SecureTestSupport.openCategoryList;
import static com.lanlario.secure.SecureTestSupport.opened;
import static com.lanlario.secure.SecureTestSupport.phrases;
import static com.lanlario.ListGestures.dragDownOne;
import static com.lanlario.ListGestures.row;
import static com.lanlario.secure.SecureTestSupport.tapCategory;
import static com.lanlario.TestWaits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.lanlario.R;
import com.lanlario.TestWaits;
import com.lanlario.ui.category.phrases.PhrasesItemModel;
import com.lanlario.ui.mediacategory.MediaCategoryActivity;
import com.lanlario.ui.mediacategory.MediaPhrasesAdapter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: My media: an image from the gallery or camera becomes a row; delete removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUriImageSource.class)
public class MediaCategoryTest {
    /**
     * Category id the tests insert under and read back through phrases. The assertions only hold
     * if the screen opened by openMedia lists this category.
     */
    private static final int MEDIA_ID = 2;
    /**
     * Set by each call to openMedia, replacing the previous test's controller.
     * aPhraseListHasOneObserverAndNoneOnceClosed uses it to run the screen through pause, stop and
     * destroy.
     */
    private static ActivityController<MediaCategoryActivity> screen;

    @Before
    public void setUp() {
        // Counts such as phrases(MEDIA_ID).size() == 1 after one pick rely on each test starting
        // with no stored phrases.
        TestWaits.freshDatabase();
    }

    private static MediaCategoryActivity openMedia() {
        // tapCategory returns the intent the list started, or null, which the next assertions
        // reject.
        Intent intent = tapCategory(openCategoryList(), 1);
        // Clears the application's record of started activities, so this launch does not show up
        // as a pending start later in the test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertNotNull("media screen started", intent);
        assertEquals(MediaCategoryActivity.class.getName(), intent.getComponent().getClassName());
        // Builds a real media activity from that same intent; setup drives it through create,
        // start and resume.
        screen = Robolectric.buildActivity(MediaCategoryActivity.class, intent).setup();
        return opened(screen.get());
    }

    /** Stores image phrases named m0, m1 ... at the given positions. */
    private static void store(int... positions) {
        for (int i = 0; i < positions.length; i++) {
            // Names follow the argument index, not the position. For example, store(0, 0) gives m0
            // and m1, both at position 0. Id 0 is passed for every row.
            PhrasesItemModel item = new PhrasesItemModel(0, "m" + i, MEDIA_ID, positions[i], null, null, false);
            TestWaits.db(() -> {
                TestWaits.dao().insertPhrases(item);
                return null;
            });
        }
    }

    private static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data list rather than the bound views, so rows scrolled off screen
        // are included in the order.
        for (PhrasesItemModel item : ((MediaPhrasesAdapter) list.getAdapter()).getData()) names.add(item.getPhrasesName());
        return names;
    }

    /** Picks a small image from the gallery through the add button; returns the image. */
    private static byte[] pick(MediaCategoryActivity activity) throws IOException {
        // clickAdd returns null when CAMERA is not granted, so callers grant it first. The
        // negative button is the gallery choice, as the GET_CONTENT check below confirms.
        clickAdd(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 4 by 4 RGB image as PNG bytes. The bytes are returned so the caller can
        // compare them with the copy the screen keeps.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] image = png.toByteArray();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Lets the activity's content resolver open the picked uri and read these bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        // Delivers the gallery result as RESULT_OK with the uri as data, through the same request
        // the picker started.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return image;
    }

    /** Taps add; returns the camera-or-gallery dialog, or null. */
    private static AlertDialog clickAdd(MediaCategoryActivity activity) {
        // Resetting first means getLatestDialog cannot return a dialog from an earlier tap, so
        // null truly means this tap showed none.
        ShadowDialog.reset();
        activity.findViewById(R.id.ivAddItem).performClick();
        idle(100);
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void galleryImageBecomesARowAndDeleteRemovesIt() throws Exception {
        // Granted up front, so the add tap inside pick shows the choice dialog at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MediaCategoryActivity activity = openMedia();
        RecyclerView list = activity.findViewById(R.id.rvPhrases);

        byte[] image = pick(activity);

        waitFor("image stored", () -> phrases(MEDIA_ID).size() == 1);
        PhrasesItemModel stored = phrases(MEDIA_ID).get(0);
        // The stored img is a file uri. Its bytes must equal the picked PNG, which shows the
        // screen copied the content rather than keeping the content uri.
        Uri kept = Uri.parse(stored.getImg());
        assertEquals("file", kept.getScheme());
        assertArrayEquals("the picked image is kept", image, Files.readAllBytes(new File(kept.getPath()).toPath()));
        waitFor("row shown", () -> list.getAdapter().getItemCount() == 1);
        assertNotNull("the image is shown", ((ImageView) row(list, 0).findViewById(R.id.tvPhrasesImage)).getDrawable());

        // Idles between the edit toggle and the remove tap, giving the screen time to finish
        // pending UI work.
        idle(1100);
        activity.findViewById(R.id.tvEdit).performClick();
        idle(1100);
        row(list, 0).findViewById(R.id.ivRemoveRound).performClick();
        waitFor("image deleted", () -> phrases(MEDIA_ID).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void addAsksForTheCameraPermissionBeforeOfferingCameraOrGallery() {
        MediaCategoryActivity activity = openMedia();
        // Without the permission no dialog appears, and a CAMERA request is made instead.
        assertNull(clickAdd(activity));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        // Takes any activity started for result off the queue, so the one read after the positive
        // tap is the camera intent.
        shadowOf(activity).getNextStartedActivityForResult();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        idle(1100);
        clickAdd(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is started with the same request code constant as the picker,
        // REQUEST_IMAGE_PICKER.
        assertEquals(MediaCategoryActivity.REQUEST_IMAGE_PICKER, camera.requestCode);
        // A cancelled result with null data must store nothing, which is checked after 500 ms of
        // idling.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        idle(500);
        assertTrue("a cancelled pick adds nothing", phrases(MEDIA_ID).isEmpty());
    }

    @Test
    public void deleteAfterADragRemovesTheTappedRow() {
        // Three rows, m0 to m2, at positions 0 to 2.
        store(0, 1, 2);
        MediaCategoryActivity activity = openMedia();
        RecyclerView list = activity.findViewById(R.id.rvPhrases);
        activity.findViewById(R.id.tvEdit).performClick();
        // Dragging row 0 down one place swaps m0 below m1, giving m1, m0, m2.
        dragDownOne(list, 0);
        assertEquals(Arrays.asList("m1", "m0", "m2"), shown(list));
        // Row 1 now holds m0. Removing it checks that delete acts on the moved item, not on m1,
        // which first sat at index 1.
        row(list, 1).findViewById(R.id.ivRemoveRound).performClick();
        assertEquals(Arrays.asList("m1", "m2"), shown(list));
        waitFor("m0 deleted", () -> phrases(MEDIA_ID).size() == 2 && phrases(MEDIA_ID).get(0).getPhrasesName().equals("m1"));
    }

    @Test
    public void theHandleDragsNoRowOnceEditingEnds() {
        store(0, 1);
        MediaCategoryActivity activity = openMedia();
        RecyclerView list = activity.findViewById(R.id.rvPhrases);
        // Edit is turned on and then off again, so the following drag must leave the order m0, m1.
        activity.findViewById(R.id.tvEdit).performClick();
        idle(1100);
        activity.findViewById(R.id.tvEdit).performClick();
        idle(1100);
        dragDownOne(list, 0);
        assertEquals(Arrays.asList("m0", "m1"), shown(list));
    }

    @Test
    public void endingEditingStoresTheOrderOfRowsOffScreenToo() {
        // Eight rows all stored at position 0, so their stored positions cannot already match any
        // order.
        store(0, 0, 0, 0, 0, 0, 0, 0);
        MediaCategoryActivity activity = openMedia();
        RecyclerView list = activity.findViewById(R.id.rvPhrases);
        assertNull("the last row is off screen", list.findViewHolderForAdapterPosition(7));
        activity.findViewById(R.id.tvEdit).performClick();
        dragDownOne(list, 0);
        activity.findViewById(R.id.tvEdit).performClick();
        List<String> order = shown(list);
        // Waits until each stored position equals that row's index in the adapter list. The names
        // m0 to m7 are unique, so indexOf finds exactly one row. Position 7, never bound to a
        // view, must be stored too.
        waitFor("order stored", () -> {
            for (PhrasesItemModel item : phrases(MEDIA_ID)) {
                if (item.getPhrases_position() != order.indexOf(item.getPhrasesName())) return false;
            }
            return true;
        });
    }

    @Test
    public void aPhraseListHasOneObserverAndNoneOnceClosed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MediaCategoryActivity activity = openMedia();
        RecyclerView list = activity.findViewById(R.id.rvPhrases);
        pick(activity);
        waitFor("row shown", () -> list.getAdapter().getItemCount() == 1);
        TestWaits.sleep(300); // the pick's own refresh may still be on its way
        idle(100);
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
        store(1);
        waitFor("second row shown", () -> list.getAdapter().getItemCount() == 2);
        TestWaits.sleep(300);
        idle(100);
        assertEquals("one refresh per change", 1, refreshes[0]);

        // After destroy, the next insert must not reach the list. The doubled sleep and idle give
        // a late update time to arrive before the count is checked.
        screen.pause().stop().destroy();
        store(2);
        TestWaits.sleep(300);
        idle(100);
        TestWaits.sleep(300);
        idle(100);
        assertEquals("the closed screen got no list", 2, list.getAdapter().getItemCount());
    }
}
