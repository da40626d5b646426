/*
 * Maps five SQLite tables (categories, phrases, fonts, keyboard styles and downloaded languages)
 * to their model objects for the DaoAccess interface, using Room's statement, cursor and LiveData
 * helpers. The constructor builds one reusable statement object per insert, delete, update and
 * bulk-delete operation, all tied to the shared RoomDatabase. Each write method runs its statement
 * inside a transaction that commits only if the statement returns without throwing. Most reads
 * return LiveData whose query runs again whenever the invalidation tracker reports a change to the
 * watched table; getSelectedStyle instead runs once and returns. Every read turns cursor rows into
 * models, mapping NULL text to null and integer flags to booleans.
 */
package com.lanlario.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanlario.ui.category.CategoryItemModel;
import com.lanlario.ui.category.phrases.PhrasesItemModel;
import com.lanlario.ui.font.model.MyFontDataModel;
import com.lanlario.ui.language.model.MyLanguage;
import com.lanlario.ui.style.model.MyKeyBoardStyleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Suppresses the unchecked and deprecation warnings raised by the raw Room helper types and by
 * overriding finalize in the query callables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoAccess_Impl implements DaoAccess {
  // Shared by every adapter, prepared statement and query below; all transactions and invalidation
  // tracking run through this one database object.
  private final RoomDatabase __db;

  // Each insertion adapter compiles its INSERT once and reuses it, binding a fresh model into the
  // same statement on every insert call.
  private final EntityInsertionAdapter<CategoryItemModel> __insertionAdapterOfCategoryItemModel;

  private final EntityInsertionAdapter<PhrasesItemModel> __insertionAdapterOfPhrasesItemModel;

  private final EntityInsertionAdapter<MyFontDataModel> __insertionAdapterOfMyFontDataModel;

  private final EntityInsertionAdapter<MyKeyBoardStyleModel> __insertionAdapterOfMyKeyBoardStyleModel;

  private final EntityInsertionAdapter<MyLanguage> __insertionAdapterOfMyLanguage;

  // Each deletion adapter binds only the primary key, so a delete matches by id alone; other field
  // values in the passed model are ignored.
  private final EntityDeletionOrUpdateAdapter<CategoryItemModel> __deletionAdapterOfCategoryItemModel;

  private final EntityDeletionOrUpdateAdapter<PhrasesItemModel> __deletionAdapterOfPhrasesItemModel;

  private final EntityDeletionOrUpdateAdapter<MyFontDataModel> __deletionAdapterOfMyFontDataModel;

  private final EntityDeletionOrUpdateAdapter<MyKeyBoardStyleModel> __deletionAdapterOfMyKeyBoardStyleModel;

  private final EntityDeletionOrUpdateAdapter<MyLanguage> __deletionAdapterOfMyLanguage;

  // Each update adapter rewrites every column of the row whose key matches the model's key; there
  // is no font-free or partial update path.
  private final EntityDeletionOrUpdateAdapter<CategoryItemModel> __updateAdapterOfCategoryItemModel;

  private final EntityDeletionOrUpdateAdapter<PhrasesItemModel> __updateAdapterOfPhrasesItemModel;

  private final EntityDeletionOrUpdateAdapter<MyFontDataModel> __updateAdapterOfMyFontDataModel;

  private final EntityDeletionOrUpdateAdapter<MyKeyBoardStyleModel> __updateAdapterOfMyKeyBoardStyleModel;

  // Reusable statement with no parameters that empties the keyboard style table; it must be
  // acquired and released around each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMyKeyboardStyle;

  // Reusable statement that deletes language rows by exact name match, binding the name as its
  // single parameter.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMyLanguageByName;

  // Builds all statement wrappers up front, but none of them touches the database until a DAO
  // method acquires or runs it.
  public DaoAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The five-column category INSERT; bind fills the placeholders in the same order as the column
    // list, indexes 1 to 5.
    this.__insertionAdapterOfCategoryItemModel = new EntityInsertionAdapter<CategoryItemModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so a new model with id 0 leaves key choice to
        // the table, while an id such as 7 is written as 7. OR ABORT makes a duplicate key throw
        // and roll back the statement.
        return "INSERT OR ABORT INTO `category_table` (`categoryId`,`categoryName`,`phraseCount`,`category_position`,`isAdminAdded`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryItemModel value) {
        // Binding indexes are 1-based and must match the column order in createQuery; reordering
        // one without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getCategoryId());
        // Nullable text is bound with bindNull rather than bindString, because binding a null
        // String directly is not accepted by the statement.
        if (value.getCategoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryName());
        }
        stmt.bindLong(3, value.getPhraseCount());
        stmt.bindLong(4, value.getCategory_position());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as an integer: true becomes 1 and
        // false becomes 0, and reads below treat any nonzero value as true.
        _tmp = value.isAdminAdded() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    // Phrase INSERT with seven columns; categoryid links a phrase to a category by number only,
    // with no cascade visible here.
    this.__insertionAdapterOfPhrasesItemModel = new EntityInsertionAdapter<PhrasesItemModel>(__db) {
      @Override
      public String createQuery() {
        // As with categories, a phrase id of 0 becomes NULL through nullif so the table can pick
        // the key.
        return "INSERT OR ABORT INTO `phrases_table` (`phrasesId`,`phrasesName`,`categoryid`,`phrases_position`,`secure`,`img`,`isAdminAdded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhrasesItemModel value) {
        stmt.bindLong(1, value.getPhrasesId());
        if (value.getPhrasesName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhrasesName());
        }
        // The category link is written as a plain integer; nothing here checks that a category
        // with that id exists.
        stmt.bindLong(3, value.getCategoryid());
        stmt.bindLong(4, value.getPhrases_position());
        // secure and img are optional text; each null value is stored as SQL NULL and comes back
        // as null on read.
        if (value.getSecure() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecure());
        }
        if (value.getImg() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImg());
        }
        final int _tmp;
        _tmp = value.isAdminAdded() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    // Font INSERT with four columns; whichFont is the only flag and is stored as 0 or 1.
    this.__insertionAdapterOfMyFontDataModel = new EntityInsertionAdapter<MyFontDataModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `my_fonts_table` (`id`,`name`,`whichFont`,`my_font_position`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyFontDataModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final int _tmp;
        // getWhichFont returns a boolean, turned into 1 or 0 before binding in slot 3.
        _tmp = value.getWhichFont() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getMy_font_position());
      }
    };
    // Keyboard style INSERT with nine columns; the six style values are all stored as text, even
    // height, size and transparency, so any parsing happens outside this class.
    this.__insertionAdapterOfMyKeyBoardStyleModel = new EntityInsertionAdapter<MyKeyBoardStyleModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT applies here too: inserting a style whose nonzero id already exists throws and
        // nothing is written.
        return "INSERT OR ABORT INTO `my_keyboard_style` (`id`,`keyboardHeight`,`fontSize`,`btnTransparency`,`keyBoardBackgroundColor`,`btnColor`,`fontColor`,`isSelected`,`isDefault`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyKeyBoardStyleModel value) {
        // An id of 0 reaches nullif and is stored as NULL; any other id is stored as given.
        stmt.bindLong(1, value.getId());
        if (value.getKeyboardHeight() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKeyboardHeight());
        }
        if (value.getFontSize() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFontSize());
        }
        if (value.getBtnTransparency() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBtnTransparency());
        }
        if (value.getKeyBoardBackgroundColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getKeyBoardBackgroundColor());
        }
        if (value.getBtnColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBtnColor());
        }
        if (value.getFontColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFontColor());
        }
        // isSelected and isDefault are separate flags bound to slots 8 and 9; nothing in this
        // insert clears isSelected on other rows, so several rows can hold 1.
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    // Language INSERT with five columns: name, the two language codes and the selected flag, plus
    // the id handled by nullif.
    this.__insertionAdapterOfMyLanguage = new EntityInsertionAdapter<MyLanguage>(__db) {
      @Override
      public String createQuery() {
        // Names are not constrained by this statement, so two rows with the same name can coexist;
        // deleteMyLanguageByName would then remove both.
        return "INSERT OR ABORT INTO `downloaded_languages` (`id`,`name`,`languageToCode`,`languageFromCode`,`isSelected`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyLanguage value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getLanguageToCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLanguageToCode());
        }
        if (value.getLanguageFromCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLanguageFromCode());
        }
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    // Deletes a category by categoryId only; phrases whose categoryid points at it are not touched
    // by this statement.
    this.__deletionAdapterOfCategoryItemModel = new EntityDeletionOrUpdateAdapter<CategoryItemModel>(__db) {
      @Override
      public String createQuery() {
        // If no row has the given categoryId, the DELETE affects zero rows and no error is raised.
        return "DELETE FROM `category_table` WHERE `categoryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryItemModel value) {
        // Only slot 1 exists in this DELETE, so only the key is read from the model.
        stmt.bindLong(1, value.getCategoryId());
      }
    };
    this.__deletionAdapterOfPhrasesItemModel = new EntityDeletionOrUpdateAdapter<PhrasesItemModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `phrases_table` WHERE `phrasesId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhrasesItemModel value) {
        // The phrase is identified solely by phrasesId; a model with an id that was never saved
        // deletes nothing.
        stmt.bindLong(1, value.getPhrasesId());
      }
    };
    this.__deletionAdapterOfMyFontDataModel = new EntityDeletionOrUpdateAdapter<MyFontDataModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `my_fonts_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyFontDataModel value) {
        // Binding the font id here determines the count that deleteFont returns: 1 when a row
        // matched, 0 otherwise.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfMyKeyBoardStyleModel = new EntityDeletionOrUpdateAdapter<MyKeyBoardStyleModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `my_keyboard_style` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyKeyBoardStyleModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfMyLanguage = new EntityDeletionOrUpdateAdapter<MyLanguage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `downloaded_languages` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyLanguage value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Category UPDATE that writes all five columns and finds the row by its current key.
    this.__updateAdapterOfCategoryItemModel = new EntityDeletionOrUpdateAdapter<CategoryItemModel>(__db) {
      @Override
      public String createQuery() {
        // The key is both set and matched, so the row keeps its id; for categoryId 5 the statement
        // is SET categoryId = 5 ... WHERE categoryId = 5.
        return "UPDATE OR ABORT `category_table` SET `categoryId` = ?,`categoryName` = ?,`phraseCount` = ?,`category_position` = ?,`isAdminAdded` = ? WHERE `categoryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryItemModel value) {
        stmt.bindLong(1, value.getCategoryId());
        if (value.getCategoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryName());
        }
        stmt.bindLong(3, value.getPhraseCount());
        stmt.bindLong(4, value.getCategory_position());
        final int _tmp;
        _tmp = value.isAdminAdded() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // Slot 6 is the WHERE parameter and must carry the same id as slot 1; binding a different
        // value would move the row to a new key.
        stmt.bindLong(6, value.getCategoryId());
      }
    };
    // Phrase UPDATE that rewrites all seven columns, including the category link, so changing
    // categoryid on the model moves the phrase.
    this.__updateAdapterOfPhrasesItemModel = new EntityDeletionOrUpdateAdapter<PhrasesItemModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `phrases_table` SET `phrasesId` = ?,`phrasesName` = ?,`categoryid` = ?,`phrases_position` = ?,`secure` = ?,`img` = ?,`isAdminAdded` = ? WHERE `phrasesId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhrasesItemModel value) {
        stmt.bindLong(1, value.getPhrasesId());
        if (value.getPhrasesName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhrasesName());
        }
        stmt.bindLong(3, value.getCategoryid());
        stmt.bindLong(4, value.getPhrases_position());
        if (value.getSecure() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecure());
        }
        if (value.getImg() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImg());
        }
        final int _tmp;
        _tmp = value.isAdminAdded() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // Slot 8 holds the key for the WHERE clause; a phrase with no matching id updates nothing.
        stmt.bindLong(8, value.getPhrasesId());
      }
    };
    // Font UPDATE with five parameters: four column values then the key again for the WHERE
    // clause.
    this.__updateAdapterOfMyFontDataModel = new EntityDeletionOrUpdateAdapter<MyFontDataModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `my_fonts_table` SET `id` = ?,`name` = ?,`whichFont` = ?,`my_font_position` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyFontDataModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final int _tmp;
        _tmp = value.getWhichFont() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getMy_font_position());
        // The fifth slot repeats the id for the WHERE clause, so the update targets exactly the
        // row whose id the model holds.
        stmt.bindLong(5, value.getId());
      }
    };
    // Style UPDATE that overwrites every column, so a model with null text fields clears those
    // columns to NULL.
    this.__updateAdapterOfMyKeyBoardStyleModel = new EntityDeletionOrUpdateAdapter<MyKeyBoardStyleModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `my_keyboard_style` SET `id` = ?,`keyboardHeight` = ?,`fontSize` = ?,`btnTransparency` = ?,`keyBoardBackgroundColor` = ?,`btnColor` = ?,`fontColor` = ?,`isSelected` = ?,`isDefault` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyKeyBoardStyleModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getKeyboardHeight() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKeyboardHeight());
        }
        if (value.getFontSize() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFontSize());
        }
        if (value.getBtnTransparency() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBtnTransparency());
        }
        if (value.getKeyBoardBackgroundColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getKeyBoardBackgroundColor());
        }
        if (value.getBtnColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBtnColor());
        }
        if (value.getFontColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFontColor());
        }
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // Slot 10 is the key for the WHERE clause, after the nine SET values in slots 1 to 9.
        stmt.bindLong(10, value.getId());
      }
    };
    // Bulk delete with no WHERE clause; every keyboard style row is removed, including any row
    // flagged isDefault.
    this.__preparedStmtOfDeleteAllMyKeyboardStyle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM my_keyboard_style";
        return _query;
      }
    };
    // Matching uses SQL equality, so a null name bound here matches no rows, because NULL = NULL
    // is not true in SQL.
    this.__preparedStmtOfDeleteMyLanguageByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM downloaded_languages WHERE name = ?";
        return _query;
      }
    };
  }

  // Inserts one category; the id chosen by the table is not returned to the caller.
  @Override
  public void insertCategory(final CategoryItemModel categoryItemModel) {
    // Fails fast if this thread is inside a suspending Room transaction, where a blocking call
    // here is not allowed.
    __db.assertNotSuspendingTransaction();
    // The insert runs inside its own transaction so a failure leaves no partial write and the
    // invalidation tracker sees one change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategoryItemModel.insert(categoryItemModel);
      // Reached only if insert did not throw; without this mark, endTransaction rolls the work
      // back.
      __db.setTransactionSuccessful();
    } finally {
      // Always closes the transaction, committing if marked successful and rolling back if an
      // exception skipped the mark.
      __db.endTransaction();
    }
  }

  @Override
  public void insertPhrases(final PhrasesItemModel phrasesItemModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhrasesItemModel.insert(phrasesItemModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts a single font row per call, following the same transaction pattern as insertCategory.
  @Override
  public void insertAllFonts(final MyFontDataModel myFontDataModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyFontDataModel.insert(myFontDataModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMyKeyboardStyle(final MyKeyBoardStyleModel keyBoardStyleModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyKeyBoardStyleModel.insert(keyBoardStyleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMyLanguage(final MyLanguage myLanguage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyLanguage.insert(myLanguage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the category whose categoryId matches the model; a missing row is not an error.
  @Override
  public void deleteCategoryItem(final CategoryItemModel itemModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the bound DELETE and returns the number of rows removed; this method discards
      // that count.
      __deletionAdapterOfCategoryItemModel.handle(itemModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhrasesItem(final PhrasesItemModel itemModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPhrasesItemModel.handle(itemModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Unlike the other deletes, this one returns the row count, so callers can tell whether a font
  // with that id existed.
  @Override
  public int deleteFont(final MyFontDataModel fontDataModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // The total starts at 0 and adds the single delete's count, giving 0 or 1 when ids are
      // unique.
      _total +=__deletionAdapterOfMyFontDataModel.handle(fontDataModel);
      __db.setTransactionSuccessful();
      // Returning inside try still runs finally, so endTransaction commits before the caller
      // receives the count.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMyStyle(final MyKeyBoardStyleModel styleModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMyKeyBoardStyleModel.handle(styleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMyLanguage(final MyLanguage myLanguage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMyLanguage.handle(myLanguage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the category row with the model's values; an unknown id changes nothing and raises no
  // error.
  @Override
  public void updateCategory(final CategoryItemModel itemModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCategoryItemModel.handle(itemModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePhrases(final PhrasesItemModel itemModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPhrasesItemModel.handle(itemModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Uses the same update adapter as updateCategory, so the two methods run identical SQL with
  // identical binding.
  @Override
  public void updateCategoryItem(final CategoryItemModel itemModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCategoryItemModel.handle(itemModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same statement and behaviour as updatePhrases.
  @Override
  public void updatePhrasesItem(final PhrasesItemModel itemModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPhrasesItemModel.handle(itemModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of font rows changed, 0 when no row has the model's id.
  @Override
  public int updateFont(final MyFontDataModel myFontDataModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle binds the model and runs the UPDATE; its return value is the count of rows changed.
      _total +=__updateAdapterOfMyFontDataModel.handle(myFontDataModel);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMyKeyboardStyle(final MyKeyBoardStyleModel itemModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMyKeyBoardStyleModel.handle(itemModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every keyboard style row in one statement inside a single transaction.
  @Override
  public void deleteAllMyKeyboardStyle() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; it is taken before the transaction and
    // released only in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMyKeyboardStyle.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows deleted, which this method discards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release follows endTransaction so the shared statement is freed even when the delete
      // throws; skipping it would keep the statement from being reused.
      __preparedStmtOfDeleteAllMyKeyboardStyle.release(_stmt);
    }
  }

  // Deletes every language row whose name equals the argument; a name with no matches deletes
  // nothing.
  @Override
  public void deleteMyLanguageByName(final String name) {
    __db.assertNotSuspendingTransaction();
    // The parameter is bound before the transaction opens, so binding happens outside the
    // transaction but the delete runs inside it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMyLanguageByName.acquire();
    // A null name is bound as SQL NULL, which the equality test never matches, so the call then
    // deletes nothing.
    if (name == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMyLanguageByName.release(_stmt);
    }
  }

  // Returns live category rows in whatever order SQLite yields them, since the query has no ORDER
  // BY.
  @Override
  public LiveData<List<CategoryItemModel>> fetchAllCategoryList() {
    final String _sql = "SELECT * FROM category_table";
    // Acquires a pooled query object with zero parameters; it stays alive for as long as the
    // LiveData may run the query again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches category_table and reruns call after each committed change to it; false
    // means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"category_table"}, false, new Callable<List<CategoryItemModel>>() {
      @Override
      public List<CategoryItemModel> call() throws Exception {
        // Runs the query with no cancellation signal; the cursor reflects the table at the moment
        // of this run only.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run; a renamed or missing column throws here
          // instead of reading the wrong value.
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
          final int _cursorIndexOfPhraseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "phraseCount");
          final int _cursorIndexOfCategoryPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "category_position");
          final int _cursorIndexOfIsAdminAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdminAdded");
          // The list is sized from the row count, so an empty table yields an empty list rather
          // than null.
          final List<CategoryItemModel> _result = new ArrayList<CategoryItemModel>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row once and ends at
          // the last.
          while(_cursor.moveToNext()) {
            final CategoryItemModel _item;
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final int _tmpPhraseCount;
            _tmpPhraseCount = _cursor.getInt(_cursorIndexOfPhraseCount);
            final int _tmpCategory_position;
            _tmpCategory_position = _cursor.getInt(_cursorIndexOfCategoryPosition);
            final boolean _tmpIsAdminAdded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAdminAdded);
            // Any nonzero integer counts as true; a stored 2 would read as true, while only 0
            // reads as false.
            _tmpIsAdminAdded = _tmp != 0;
            _item = new CategoryItemModel(_tmpCategoryId,_tmpCategoryName,_tmpPhraseCount,_tmpCategory_position,_tmpIsAdminAdded);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally so an exception while mapping rows still frees it.
          _cursor.close();
        }
      }

      // The pooled query is returned when this callable is garbage collected, since the LiveData
      // may call it again at any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same mapping as fetchAllCategoryList, with rows sorted by category_position from lowest to
  // highest.
  @Override
  public LiveData<List<CategoryItemModel>> fetchAllCategoryListByPosition() {
    // Rows with equal positions have no secondary sort, so their relative order is not fixed.
    final String _sql = "SELECT * FROM category_table ORDER BY category_position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"category_table"}, false, new Callable<List<CategoryItemModel>>() {
      @Override
      public List<CategoryItemModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
          final int _cursorIndexOfPhraseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "phraseCount");
          final int _cursorIndexOfCategoryPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "category_position");
          final int _cursorIndexOfIsAdminAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdminAdded");
          final List<CategoryItemModel> _result = new ArrayList<CategoryItemModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CategoryItemModel _item;
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final int _tmpPhraseCount;
            _tmpPhraseCount = _cursor.getInt(_cursorIndexOfPhraseCount);
            final int _tmpCategory_position;
            _tmpCategory_position = _cursor.getInt(_cursorIndexOfCategoryPosition);
            final boolean _tmpIsAdminAdded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAdminAdded);
            _tmpIsAdminAdded = _tmp != 0;
            _item = new CategoryItemModel(_tmpCategoryId,_tmpCategoryName,_tmpPhraseCount,_tmpCategory_position,_tmpIsAdminAdded);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns live phrases for one category, in unspecified order.
  @Override
  public LiveData<List<PhrasesItemModel>> fetchPhrasesListByCategoryId(final int categoryId) {
    // SQLite column names are case-insensitive, so categoryId here matches the categoryid column.
    final String _sql = "SELECT * FROM phrases_table WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The category id is bound once when the LiveData is created; to watch another category, call
    // this method again.
    _statement.bindLong(_argIndex, categoryId);
    // Only phrases_table is watched, so changes to category_table alone do not rerun this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"phrases_table"}, false, new Callable<List<PhrasesItemModel>>() {
      @Override
      public List<PhrasesItemModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPhrasesId = CursorUtil.getColumnIndexOrThrow(_cursor, "phrasesId");
          final int _cursorIndexOfPhrasesName = CursorUtil.getColumnIndexOrThrow(_cursor, "phrasesName");
          final int _cursorIndexOfCategoryid = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryid");
          final int _cursorIndexOfPhrasesPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "phrases_position");
          final int _cursorIndexOfSecure = CursorUtil.getColumnIndexOrThrow(_cursor, "secure");
          final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
          final int _cursorIndexOfIsAdminAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdminAdded");
          final List<PhrasesItemModel> _result = new ArrayList<PhrasesItemModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PhrasesItemModel _item;
            final int _tmpPhrasesId;
            _tmpPhrasesId = _cursor.getInt(_cursorIndexOfPhrasesId);
            final String _tmpPhrasesName;
            if (_cursor.isNull(_cursorIndexOfPhrasesName)) {
              _tmpPhrasesName = null;
            } else {
              _tmpPhrasesName = _cursor.getString(_cursorIndexOfPhrasesName);
            }
            final int _tmpCategoryid;
            _tmpCategoryid = _cursor.getInt(_cursorIndexOfCategoryid);
            final int _tmpPhrases_position;
            _tmpPhrases_position = _cursor.getInt(_cursorIndexOfPhrasesPosition);
            final String _tmpSecure;
            if (_cursor.isNull(_cursorIndexOfSecure)) {
              _tmpSecure = null;
            } else {
              _tmpSecure = _cursor.getString(_cursorIndexOfSecure);
            }
            final String _tmpImg;
            if (_cursor.isNull(_cursorIndexOfImg)) {
              _tmpImg = null;
            } else {
              _tmpImg = _cursor.getString(_cursorIndexOfImg);
            }
            final boolean _tmpIsAdminAdded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAdminAdded);
            _tmpIsAdminAdded = _tmp != 0;
            _item = new PhrasesItemModel(_tmpPhrasesId,_tmpPhrasesName,_tmpCategoryid,_tmpPhrases_position,_tmpSecure,_tmpImg,_tmpIsAdminAdded);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same filter as fetchPhrasesListByCategoryId, with rows sorted by phrases_position in ascending
  // order.
  @Override
  public LiveData<List<PhrasesItemModel>> fetchPhrasesListByCategoryIdByPosition(final int categoryId) {
    // For positions 3, 1 and 2 in one category, the list comes back ordered 1, 2, 3.
    final String _sql = "SELECT * FROM phrases_table WHERE categoryId = ? ORDER BY phrases_position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"phrases_table"}, false, new Callable<List<PhrasesItemModel>>() {
      @Override
      public List<PhrasesItemModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPhrasesId = CursorUtil.getColumnIndexOrThrow(_cursor, "phrasesId");
          final int _cursorIndexOfPhrasesName = CursorUtil.getColumnIndexOrThrow(_cursor, "phrasesName");
          final int _cursorIndexOfCategoryid = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryid");
          final int _cursorIndexOfPhrasesPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "phrases_position");
          final int _cursorIndexOfSecure = CursorUtil.getColumnIndexOrThrow(_cursor, "secure");
          final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
          final int _cursorIndexOfIsAdminAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdminAdded");
          final List<PhrasesItemModel> _result = new ArrayList<PhrasesItemModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PhrasesItemModel _item;
            final int _tmpPhrasesId;
            _tmpPhrasesId = _cursor.getInt(_cursorIndexOfPhrasesId);
            final String _tmpPhrasesName;
            if (_cursor.isNull(_cursorIndexOfPhrasesName)) {
              _tmpPhrasesName = null;
            } else {
              _tmpPhrasesName = _cursor.getString(_cursorIndexOfPhrasesName);
            }
            final int _tmpCategoryid;
            _tmpCategoryid = _cursor.getInt(_cursorIndexOfCategoryid);
            final int _tmpPhrases_position;
            _tmpPhrases_position = _cursor.getInt(_cursorIndexOfPhrasesPosition);
            final String _tmpSecure;
            if (_cursor.isNull(_cursorIndexOfSecure)) {
              _tmpSecure = null;
            } else {
              _tmpSecure = _cursor.getString(_cursorIndexOfSecure);
            }
            final String _tmpImg;
            if (_cursor.isNull(_cursorIndexOfImg)) {
              _tmpImg = null;
            } else {
              _tmpImg = _cursor.getString(_cursorIndexOfImg);
            }
            final boolean _tmpIsAdminAdded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAdminAdded);
            _tmpIsAdminAdded = _tmp != 0;
            _item = new PhrasesItemModel(_tmpPhrasesId,_tmpPhrasesName,_tmpCategoryid,_tmpPhrases_position,_tmpSecure,_tmpImg,_tmpIsAdminAdded);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns live font rows sorted by my_font_position from lowest to highest.
  @Override
  public LiveData<List<MyFontDataModel>> fetchAllFontsByPosition() {
    final String _sql = "SELECT * FROM my_fonts_table ORDER BY my_font_position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"my_fonts_table"}, false, new Callable<List<MyFontDataModel>>() {
      @Override
      public List<MyFontDataModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfWhichFont = CursorUtil.getColumnIndexOrThrow(_cursor, "whichFont");
          final int _cursorIndexOfMyFontPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "my_font_position");
          final List<MyFontDataModel> _result = new ArrayList<MyFontDataModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyFontDataModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpWhichFont;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfWhichFont);
            // The stored 0 or 1 from insert reads back as false or true; any other nonzero value
            // also reads as true.
            _tmpWhichFont = _tmp != 0;
            final int _tmpMy_font_position;
            _tmpMy_font_position = _cursor.getInt(_cursorIndexOfMyFontPosition);
            _item = new MyFontDataModel(_tmpId,_tmpName,_tmpWhichFont,_tmpMy_font_position);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same mapping as fetchAllFontsByPosition but without sorting, so row order is left to SQLite.
  @Override
  public LiveData<List<MyFontDataModel>> fetchAllFonts() {
    final String _sql = "SELECT * FROM my_fonts_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"my_fonts_table"}, false, new Callable<List<MyFontDataModel>>() {
      @Override
      public List<MyFontDataModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfWhichFont = CursorUtil.getColumnIndexOrThrow(_cursor, "whichFont");
          final int _cursorIndexOfMyFontPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "my_font_position");
          final List<MyFontDataModel> _result = new ArrayList<MyFontDataModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyFontDataModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpWhichFont;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfWhichFont);
            _tmpWhichFont = _tmp != 0;
            final int _tmpMy_font_position;
            _tmpMy_font_position = _cursor.getInt(_cursorIndexOfMyFontPosition);
            _item = new MyFontDataModel(_tmpId,_tmpName,_tmpWhichFont,_tmpMy_font_position);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns every keyboard style row as live data, in unspecified order.
  @Override
  public LiveData<List<MyKeyBoardStyleModel>> fetchAllMyKeyboardStyleList() {
    final String _sql = "SELECT * FROM my_keyboard_style";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"my_keyboard_style"}, false, new Callable<List<MyKeyBoardStyleModel>>() {
      @Override
      public List<MyKeyBoardStyleModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfKeyboardHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardHeight");
          final int _cursorIndexOfFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontSize");
          final int _cursorIndexOfBtnTransparency = CursorUtil.getColumnIndexOrThrow(_cursor, "btnTransparency");
          final int _cursorIndexOfKeyBoardBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "keyBoardBackgroundColor");
          final int _cursorIndexOfBtnColor = CursorUtil.getColumnIndexOrThrow(_cursor, "btnColor");
          final int _cursorIndexOfFontColor = CursorUtil.getColumnIndexOrThrow(_cursor, "fontColor");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final List<MyKeyBoardStyleModel> _result = new ArrayList<MyKeyBoardStyleModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyKeyBoardStyleModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpKeyboardHeight;
            if (_cursor.isNull(_cursorIndexOfKeyboardHeight)) {
              _tmpKeyboardHeight = null;
            } else {
              _tmpKeyboardHeight = _cursor.getString(_cursorIndexOfKeyboardHeight);
            }
            final String _tmpFontSize;
            if (_cursor.isNull(_cursorIndexOfFontSize)) {
              _tmpFontSize = null;
            } else {
              _tmpFontSize = _cursor.getString(_cursorIndexOfFontSize);
            }
            final String _tmpBtnTransparency;
            if (_cursor.isNull(_cursorIndexOfBtnTransparency)) {
              _tmpBtnTransparency = null;
            } else {
              _tmpBtnTransparency = _cursor.getString(_cursorIndexOfBtnTransparency);
            }
            final String _tmpKeyBoardBackgroundColor;
            if (_cursor.isNull(_cursorIndexOfKeyBoardBackgroundColor)) {
              _tmpKeyBoardBackgroundColor = null;
            } else {
              _tmpKeyBoardBackgroundColor = _cursor.getString(_cursorIndexOfKeyBoardBackgroundColor);
            }
            final String _tmpBtnColor;
            if (_cursor.isNull(_cursorIndexOfBtnColor)) {
              _tmpBtnColor = null;
            } else {
              _tmpBtnColor = _cursor.getString(_cursorIndexOfBtnColor);
            }
            final String _tmpFontColor;
            if (_cursor.isNull(_cursorIndexOfFontColor)) {
              _tmpFontColor = null;
            } else {
              _tmpFontColor = _cursor.getString(_cursorIndexOfFontColor);
            }
            // Both flags are decoded independently, so one row can be both selected and default.
            final boolean _tmpIsSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp != 0;
            final boolean _tmpIsDefault;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_1 != 0;
            _item = new MyKeyBoardStyleModel(_tmpId,_tmpKeyboardHeight,_tmpFontSize,_tmpBtnTransparency,_tmpKeyBoardBackgroundColor,_tmpBtnColor,_tmpFontColor,_tmpIsSelected,_tmpIsDefault);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs a one-shot blocking query and returns the selected style, or null when no row has
  // isSelected = 1.
  @Override
  public MyKeyBoardStyleModel getSelectedStyle() {
    // Only rows stored with exactly 1 match; a row holding some other nonzero flag value would be
    // skipped here though the LiveData readers treat it as selected.
    final String _sql = "SELECT * FROM my_keyboard_style WHERE isSelected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking read, so it carries the same guard against running inside a suspending transaction
    // as the writes.
    __db.assertNotSuspendingTransaction();
    // The query runs at once on the calling thread, with no invalidation tracking, so the result
    // does not update later.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKeyboardHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardHeight");
      final int _cursorIndexOfFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontSize");
      final int _cursorIndexOfBtnTransparency = CursorUtil.getColumnIndexOrThrow(_cursor, "btnTransparency");
      final int _cursorIndexOfKeyBoardBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "keyBoardBackgroundColor");
      final int _cursorIndexOfBtnColor = CursorUtil.getColumnIndexOrThrow(_cursor, "btnColor");
      final int _cursorIndexOfFontColor = CursorUtil.getColumnIndexOrThrow(_cursor, "fontColor");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final MyKeyBoardStyleModel _result;
      // Only the first matching row is read; if several rows are flagged selected, which one comes
      // first is not fixed because there is no ORDER BY.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpKeyboardHeight;
        if (_cursor.isNull(_cursorIndexOfKeyboardHeight)) {
          _tmpKeyboardHeight = null;
        } else {
          _tmpKeyboardHeight = _cursor.getString(_cursorIndexOfKeyboardHeight);
        }
        final String _tmpFontSize;
        if (_cursor.isNull(_cursorIndexOfFontSize)) {
          _tmpFontSize = null;
        } else {
          _tmpFontSize = _cursor.getString(_cursorIndexOfFontSize);
        }
        final String _tmpBtnTransparency;
        if (_cursor.isNull(_cursorIndexOfBtnTransparency)) {
          _tmpBtnTransparency = null;
        } else {
          _tmpBtnTransparency = _cursor.getString(_cursorIndexOfBtnTransparency);
        }
        final String _tmpKeyBoardBackgroundColor;
        if (_cursor.isNull(_cursorIndexOfKeyBoardBackgroundColor)) {
          _tmpKeyBoardBackgroundColor = null;
        } else {
          _tmpKeyBoardBackgroundColor = _cursor.getString(_cursorIndexOfKeyBoardBackgroundColor);
        }
        final String _tmpBtnColor;
        if (_cursor.isNull(_cursorIndexOfBtnColor)) {
          _tmpBtnColor = null;
        } else {
          _tmpBtnColor = _cursor.getString(_cursorIndexOfBtnColor);
        }
        final String _tmpFontColor;
        if (_cursor.isNull(_cursorIndexOfFontColor)) {
          _tmpFontColor = null;
        } else {
          _tmpFontColor = _cursor.getString(_cursorIndexOfFontColor);
        }
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        final boolean _tmpIsDefault;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_1 != 0;
        _result = new MyKeyBoardStyleModel(_tmpId,_tmpKeyboardHeight,_tmpFontSize,_tmpBtnTransparency,_tmpKeyBoardBackgroundColor,_tmpBtnColor,_tmpFontColor,_tmpIsSelected,_tmpIsDefault);
      } else {
        // An empty match returns null rather than throwing, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData queries, the pooled statement can be released right away because
      // nothing will run it again.
      _statement.release();
    }
  }

  // Returns every downloaded language as live data, in unspecified order.
  @Override
  public LiveData<List<MyLanguage>> fetchAllMyLanguage() {
    final String _sql = "SELECT * FROM downloaded_languages";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"downloaded_languages"}, false, new Callable<List<MyLanguage>>() {
      @Override
      public List<MyLanguage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLanguageToCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageToCode");
          final int _cursorIndexOfLanguageFromCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageFromCode");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final List<MyLanguage> _result = new ArrayList<MyLanguage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyLanguage _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpLanguageToCode;
            if (_cursor.isNull(_cursorIndexOfLanguageToCode)) {
              _tmpLanguageToCode = null;
            } else {
              _tmpLanguageToCode = _cursor.getString(_cursorIndexOfLanguageToCode);
            }
            final String _tmpLanguageFromCode;
            if (_cursor.isNull(_cursorIndexOfLanguageFromCode)) {
              _tmpLanguageFromCode = null;
            } else {
              _tmpLanguageFromCode = _cursor.getString(_cursorIndexOfLanguageFromCode);
            }
            final boolean _tmpIsSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            // Decodes the selected flag as nonzero-is-true, matching the 1 or 0 written on insert.
            _tmpIsSelected = _tmp != 0;
            _item = new MyLanguage(_tmpId,_tmpName,_tmpLanguageToCode,_tmpLanguageFromCode,_tmpIsSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column maps straight to an int, boolean or String and
  // needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
