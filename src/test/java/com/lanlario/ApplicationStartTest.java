/*
 * Checks the seed of a fresh database: three admin categories, Secure, My media and Friends in
 * that order with Secure under its fixed id, and as many fonts as Constant lists names, the first
 * named Simple. The instanceof check confirms the Application Robolectric created is the app's own
 * class.
 */
package com.lanlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;
import com.lanlario.ui.category.CategoryItemModel;
import com.lanlario.ui.font.model.MyFontDataModel;
import com.lanlario.utils.Constant;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application opens the database, which a first run seeds. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    /** The first value a LiveData query delivers (see TestWaits.value). */
    public static <T> T await(LiveData<T> data) {
        // Observes the LiveData until it delivers its first value and then stops observing.
        return TestWaits.value(data);
    }

    @Test
    public void firstStartSeedsAdminCategoriesAndFonts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The reset comes after the class check, so the counts below come from a seed made in this
        // test, not one left by another.
        TestWaits.freshDatabase();
        List<CategoryItemModel> categories =
                await(MyApplicationKt.appDatabase.daoAccess().fetchAllCategoryListByPosition());
        assertEquals(3, categories.size());
        assertEquals("Secure", categories.get(0).getCategoryName());
        assertEquals(Constant.secureCategoryId, categories.get(0).getCategoryId());
        assertEquals("My media", categories.get(1).getCategoryName());
        assertEquals("Friends", categories.get(2).getCategoryName());
        for (CategoryItemModel category : categories) assertTrue(category.isAdminAdded());

        List<MyFontDataModel> fonts = await(MyApplicationKt.appDatabase.daoAccess().fetchAllFontsByPosition());
        // One stored font per entry in the font name list.
        assertEquals(Constant.INSTANCE.getFontNames().size(), fonts.size());
        assertEquals("Simple", fonts.get(0).getName());
    }
}
