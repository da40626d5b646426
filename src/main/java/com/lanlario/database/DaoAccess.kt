/*
 * Declares Room's reads and writes for the five tables, grouped by entity. List reads return
 * LiveData, which Room runs off the main thread and emits again whenever the table changes. The
 * other methods block until they finish, and Room rejects them on the main thread because the
 * builder does not allow main-thread queries.
 */
package com.lanlario.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.lanlario.ui.category.CategoryItemModel
import com.lanlario.ui.category.phrases.PhrasesItemModel
import com.lanlario.ui.font.model.MyFontDataModel
import com.lanlario.ui.language.model.MyLanguage
import com.lanlario.ui.style.model.MyKeyBoardStyleModel

@Dao
interface DaoAccess {

    @Query("SELECT * FROM my_keyboard_style")
    fun fetchAllMyKeyboardStyleList(): LiveData<List<MyKeyBoardStyleModel>?>

    /**
     * Returns null when no style is selected; if several are, which one comes back is unspecified
     * because the query has no ORDER BY.
     */
    @Query("SELECT * FROM my_keyboard_style where isSelected = 1 limit 1")
    fun getSelectedStyle(): MyKeyBoardStyleModel?

    @Update
    fun updateMyKeyboardStyle(itemModel: MyKeyBoardStyleModel?)

    @Insert
    fun insertMyKeyboardStyle(keyBoardStyleModel: MyKeyBoardStyleModel?)

    @Delete
    fun deleteMyStyle(styleModel: MyKeyBoardStyleModel?)

    /**
     * Clears every style, whereas deleteMyStyle removes only the row with the model's primary key.
     */
    @Query("DELETE from my_keyboard_style")
    fun deleteAllMyKeyboardStyle()

    @Insert
    fun insertCategory(categoryItemModel: CategoryItemModel?)

    @Update
    fun updateCategory(itemModel: CategoryItemModel?)

    /**
     * Behaves the same as updateCategory: both rewrite the row whose primary key matches.
     */
    @Update
    fun updateCategoryItem(itemModel: CategoryItemModel?)

    @Delete
    fun deleteCategoryItem(itemModel: CategoryItemModel?)

    @Query("SELECT * FROM category_table")
    fun fetchAllCategoryList(): LiveData<List<CategoryItemModel>?>

    /**
     * Follows the saved category_position order, whereas fetchAllCategoryList guarantees no order.
     */
    @Query("SELECT * FROM category_table ORDER BY category_position")
    fun fetchAllCategoryListByPosition(): LiveData<List<CategoryItemModel>?>

    @Insert
    fun insertPhrases(phrasesItemModel: PhrasesItemModel?)

    @Update
    fun updatePhrases(itemModel: PhrasesItemModel?)

    /**
     * Behaves the same as updatePhrases.
     */
    @Update
    fun updatePhrasesItem(itemModel: PhrasesItemModel?)

    @Delete
    fun deletePhrasesItem(itemModel: PhrasesItemModel?)

    @Query("SELECT * FROM phrases_table WHERE categoryId = :categoryId")
    fun fetchPhrasesListByCategoryId(categoryId: Int): LiveData<List<PhrasesItemModel>?>

    /**
     * Returns only the phrases of one category, ordered by phrases_position; an unknown id gives
     * an empty list.
     */
    @Query("SELECT * FROM phrases_table WHERE categoryId = :categoryId ORDER BY phrases_position")
    fun fetchPhrasesListByCategoryIdByPosition(categoryId: Int): LiveData<List<PhrasesItemModel>?>

    @Insert
    fun insertAllFonts(myFontDataModel: MyFontDataModel?)

    /**
     * Returns the number of rows changed, which is 0 when no row has the model's primary key.
     */
    @Update
    fun updateFont(myFontDataModel: MyFontDataModel?): Int

    @Delete
    fun deleteFont(fontDataModel: MyFontDataModel?): Int

    @Query("SELECT * FROM my_fonts_table")
    fun fetchAllFonts(): LiveData<List<MyFontDataModel>?>

    @Query("SELECT * FROM my_fonts_table ORDER BY my_font_position")
    fun fetchAllFontsByPosition(): LiveData<List<MyFontDataModel>?>

    @Insert
    fun insertMyLanguage(myLanguage: MyLanguage?)

    @Delete
    fun deleteMyLanguage(myLanguage: MyLanguage?)

    /**
     * Removes every row with that name; a null name matches nothing, because in SQL a comparison
     * with NULL is never true.
     */
    @Query("DELETE FROM downloaded_languages WHERE name = :name")
    fun deleteMyLanguageByName(name: String?)

    @Query("SELECT * FROM downloaded_languages")
    fun fetchAllMyLanguage(): LiveData<List<MyLanguage>?>

}
