package com.lanlario.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.lanlario.ui.category.CategoryItemModel
import com.lanlario.ui.category.phrases.PhrasesItemModel
import com.lanlario.ui.font.model.MyFontDataModel
import com.lanlario.ui.language.model.MyLanguage
import com.lanlario.ui.style.model.MyKeyBoardStyleModel

/**
 * Room builds one table per listed entity. Adding an entity or changing a column requires raising
 * CURRENT_VERSION.
 */
@Database(entities = [CategoryItemModel::class, PhrasesItemModel::class, MyFontDataModel::class,MyKeyBoardStyleModel::class,MyLanguage::class],  version = AppDatabase.CURRENT_VERSION)
abstract class AppDatabase: RoomDatabase() {
    abstract fun daoAccess(): DaoAccess

    companion object {
        const val CURRENT_VERSION = 1
        /**
         * These names must match the literal table and column names in DaoAccess queries, which do
         * not reference the constants.
         */
        const val DATABASE_NAME = "phraseborad_db"
        const val PHRASES_TABLE = "phrases_table"
        const val CATEGORY_TABLE = "category_table"
        const val MY_FONTS_TABLE = "my_fonts_table"
        const val CATEGORY_POSITION = "category_position"
        const val PHRASES_POSITION = "phrases_position"
        const val MY_FONT_POSITION = "my_font_position"
        const val MY_KEYBOARD_STYLE = "my_keyboard_style"
        const val DOWNLOADED_LANGUAGES = "downloaded_languages"
    }
}
