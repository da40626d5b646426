/*
 * Room database for categories, phrases, fonts, keyboard styles and downloaded languages, reached
 * through one lazily built shared instance. getInstance uses double-checked locking on a volatile
 * field, so concurrent first calls build the database only once, bound to the application context.
 * When the database is first created, the seed callback writes the default categories and font
 * rows with raw inserts, so its column names must match the entity fields.
 */
package com.lanlario.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanlario.R
import com.lanlario.ui.category.CategoryItemModel
import com.lanlario.ui.category.phrases.PhrasesItemModel
import com.lanlario.ui.font.model.MyFontDataModel
import com.lanlario.ui.language.model.MyLanguage
import com.lanlario.ui.style.model.MyKeyBoardStyleModel
import com.lanlario.utils.Constant

@Database(entities = [CategoryItemModel::class, PhrasesItemModel::class, MyFontDataModel::class,MyKeyBoardStyleModel::class,MyLanguage::class],  version = AppDatabase.CURRENT_VERSION)
abstract class AppDatabase: RoomDatabase() {
    abstract fun daoAccess(): DaoAccess

    companion object {
        /**
         * The builder adds no migrations, so raising this requires adding one to keep existing
         * data.
         */
        const val CURRENT_VERSION = 1
        const val DATABASE_NAME = "phraseborad_db"
        const val PHRASES_TABLE = "phrases_table"
        const val CATEGORY_TABLE = "category_table"
        const val MY_FONTS_TABLE = "my_fonts_table"
        /**
         * The seed inserts use these names, while DaoAccess queries spell the same table and
         * column names out literally, so a rename must change both.
         */
        const val CATEGORY_POSITION = "category_position"
        const val PHRASES_POSITION = "phrases_position"
        const val MY_FONT_POSITION = "my_font_position"
        const val MY_KEYBOARD_STYLE = "my_keyboard_style"
        const val DOWNLOADED_LANGUAGES = "downloaded_languages"

        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                .addCallback(FirstRunSeed(context.applicationContext))
                .build().also { instance = it }
        }
    }

    /**
     * Fills a new database: the admin categories (Secure with id Constant.secureCategoryId, My
     * media, Friends) and one font row per font that Constant.convert knows.
     */
    private class FirstRunSeed(private val context: Context) : Callback() {
        /**
         * Runs only when the database file is first created, not on later opens.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            val categories = listOf(R.string.category_secure, R.string.category_media, R.string.category_friends)
            categories.forEachIndexed { index, name ->
                db.insert(CATEGORY_TABLE, SQLiteDatabase.CONFLICT_ABORT, ContentValues().apply {
                    // Ids start at 1 and positions at 0: the first entry gets id 1 and position 0,
                    // the third gets id 3 and position 2.
                    put("categoryId", index + 1)
                    put("categoryName", context.getString(name))
                    put("phraseCount", 0)
                    put(CATEGORY_POSITION, index)
                    put("isAdminAdded", true)
                })
            }
            Constant.fontNames.forEachIndexed { index, name ->
                db.insert(MY_FONTS_TABLE, SQLiteDatabase.CONFLICT_ABORT, ContentValues().apply {
                    put("name", name)
                    // Every font starts unselected and keeps the order of Constant.fontNames as
                    // its position.
                    put("whichFont", false)
                    put(MY_FONT_POSITION, index)
                })
            }
        }
    }
}
