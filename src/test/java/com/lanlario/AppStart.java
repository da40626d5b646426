/*
 * A Robolectric run of the app at a 400x800dp xhdpi size with native graphics, so views draw real
 * pixels. It resets the database and prints how many categories and fonts the seed left, finds the
 * single launcher activity through the package manager and starts it, then starts the keyboard
 * through KeyboardTestSupport. Each of the two screens is drawn into a bitmap and saved as a PNG.
 */
package com.lanlario;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.lanlario.keyboard.KeyboardTestSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start (`mvn test -Dtest=AppStart`; its name keeps it out of the test run): the
 * Application with its database, the launcher activity as the launcher intent resolves it, and the
 * keyboard service on a text field, the two screens written to screenshots in the build directory.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Replaces any database left by an earlier test in the same process with a freshly seeded
        // one.
        TestWaits.freshDatabase();
        System.out.println("Application " + app.getClass().getName() + ": "
                + TestWaits.value(TestWaits.dao().fetchAllCategoryListByPosition()).size() + " categories, "
                + TestWaits.value(TestWaits.dao().fetchAllFontsByPosition()).size() + " fonts");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher activity must be declared; its class is then loaded by the resolved
        // name, so the run follows the manifest.
        assertEquals(1, found.size());
        launcher.setClassName(app, found.get(0).activityInfo.name);
        Activity launched = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        // A second of main-looper time lets the launched screen load and lay out before it is
        // drawn.
        TestWaits.idle(1000);
        screenshot(launched.getWindow().getDecorView(), "screenshot-launcher.png");

        KeyboardTestSupport keyboard = new KeyboardTestSupport();
        keyboard.start();
        screenshot(keyboard.keyboard, "screenshot-keyboard.png");
    }

    private static void screenshot(View view, String name) throws IOException {
        // A view that was never laid out has width or height 0, which createBitmap rejects, so
        // each side is raised to at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The folder comes from the screenshots.dir system property, or is target in the working
        // directory when the property is unset.
        File out = new File(System.getProperty("screenshots.dir", "target"), name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
