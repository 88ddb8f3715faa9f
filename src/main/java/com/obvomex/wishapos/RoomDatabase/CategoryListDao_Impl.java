/*
 * Stores and reads CategoryListData rows in the category_items table through Room. The constructor
 * builds four compiled statements on the same RoomDatabase: insert, delete-by-id, update-by-id and
 * delete-all. The write methods run these statements inside a transaction, so a batch passed as
 * varargs is applied as a unit. The data column is kept as text produced and parsed by one
 * DataConverter. The single read method returns the first stored row, or null when there is none.
 */
package com.obvomex.wishapos.RoomDatabase;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvomex.wishapos.ModelClasses.GenericFilter.CategoryListData;

import java.util.Collections;
import java.util.List;

public final class CategoryListDao_Impl implements CategoryListDao {
  private final RoomDatabase __db;

  /**
   * Writes and reads share this converter, so the encoding on insert and update matches the
   * decoding in getCategorydata.
   */
  private final DataConverter __dataConverter = new DataConverter();

  private final EntityInsertionAdapter<CategoryListData> __insertionAdapterOfCategoryListData;

  private final EntityDeletionOrUpdateAdapter<CategoryListData> __deletionAdapterOfCategoryListData;

  private final EntityDeletionOrUpdateAdapter<CategoryListData> __updateAdapterOfCategoryListData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CategoryListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategoryListData = new EntityInsertionAdapter<CategoryListData>(__db) {
      @Override
      public String createQuery() {
        // REPLACE lets a second insert with the same DATABASE_ID overwrite the earlier row.
        // Through nullif, an id of 0 is written as NULL instead of as the value 0.
        return "INSERT OR REPLACE INTO `category_items` (`DATABASE_ID`,`data`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryListData value) {
        stmt.bindLong(1, value.getDATABASE_ID());
        final String _tmp;
        _tmp = __dataConverter.fromDataContent(value.getData());
        // The converter may return null. That case is bound explicitly as SQL NULL rather than
        // handed to bindString.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfCategoryListData = new EntityDeletionOrUpdateAdapter<CategoryListData>(__db) {
      @Override
      public String createQuery() {
        // The row is matched on the key alone. If no row has that id, the delete does nothing and
        // does not throw.
        return "DELETE FROM `category_items` WHERE `DATABASE_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryListData value) {
        stmt.bindLong(1, value.getDATABASE_ID());
      }
    };
    this.__updateAdapterOfCategoryListData = new EntityDeletionOrUpdateAdapter<CategoryListData>(__db) {
      @Override
      public String createQuery() {
        // The SET clause writes the id back to itself, so the row keeps its key and only data is
        // replaced. ABORT turns a constraint conflict into an exception.
        return "UPDATE OR ABORT `category_items` SET `DATABASE_ID` = ?,`data` = ? WHERE `DATABASE_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryListData value) {
        stmt.bindLong(1, value.getDATABASE_ID());
        final String _tmp;
        _tmp = __dataConverter.fromDataContent(value.getData());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // The third parameter repeats the id so that the WHERE clause finds the row being updated.
        stmt.bindLong(3, value.getDATABASE_ID());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause and no parameters, one compiled statement can serve every call.
        final String _query = "DELETE FROM category_items";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CategoryListData... articleModel) {
    // Room throws here if the call is made inside a suspending transaction, where blocking access
    // is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole array is inserted inside one transaction. An exception partway through leaves
      // the transaction unmarked, so earlier rows from this call are rolled back.
      __insertionAdapterOfCategoryListData.insert(articleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CategoryListData... articleModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element. Elements with unknown ids are simply
      // skipped by the database.
      __deletionAdapterOfCategoryListData.handleMultiple(articleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CategoryListData... articleModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated by its own id inside the same transaction, so a failure undoes the
      // entire batch.
      __updateAdapterOfCategoryListData.handleMultiple(articleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The pooled statement is taken before beginTransaction and returned after endTransaction, in
    // finally, so it is never leaked on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public CategoryListData getCategorydata() {
    final String _sql = "Select * FROM category_items";
    // The zero bind-argument count matches the parameterless query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Resolving columns by name makes the mapping independent of column order. The lookup throws
      // if the table lacks either column.
      final int _cursorIndexOfDATABASEID = CursorUtil.getColumnIndexOrThrow(_cursor, "DATABASE_ID");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final CategoryListData _result;
      // Only the first row is read. Extra rows are ignored, and an empty table returns null.
      if(_cursor.moveToFirst()) {
        _result = new CategoryListData();
        _result.setDATABASE_ID(_cursor.getInt(_cursorIndexOfDATABASEID));
        final String _tmp;
        // A NULL data column is forwarded to the converter as null instead of calling getString.
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfData);
        }
        _result.setData(__dataConverter.toDataContent(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The finally block closes the cursor and releases the query object on both the success and
      // the failure path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No external converters are needed, because this class instantiates DataConverter itself.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
