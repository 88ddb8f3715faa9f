/*
 * Stores and reads BlogCategoryListData rows in the blog_category_items table using the Room
 * library. The constructor compiles one insert adapter, one delete adapter, one update adapter and
 * one shared delete-all statement, all against the same RoomDatabase. Each write method wraps its
 * adapter call in a transaction, so a varargs batch commits together or not at all. The data field
 * crosses the database boundary as a string: the shared DataConverter encodes it on write and
 * decodes it on read. getCategorydata maps only the first row and returns null when the table is
 * empty.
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

import com.obvomex.wishapos.ModelClasses.GenericFilter.BlogCategoryListData;

import java.util.Collections;
import java.util.List;

public final class BlogCategoryListDao_Impl implements BlogCategoryListDao {
  private final RoomDatabase __db;

  /**
   * The insert adapter, the update adapter and the read path all use this one converter, so the
   * string written is the same form that is later parsed back.
   */
  private final DataConverter __dataConverter = new DataConverter();

  private final EntityInsertionAdapter<BlogCategoryListData> __insertionAdapterOfBlogCategoryListData;

  private final EntityDeletionOrUpdateAdapter<BlogCategoryListData> __deletionAdapterOfBlogCategoryListData;

  private final EntityDeletionOrUpdateAdapter<BlogCategoryListData> __updateAdapterOfBlogCategoryListData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BlogCategoryListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlogCategoryListData = new EntityInsertionAdapter<BlogCategoryListData>(__db) {
      @Override
      public String createQuery() {
        // With REPLACE, an entity whose DATABASE_ID already exists overwrites that row instead of
        // failing. nullif turns an id of 0 into NULL, so 0 is never written as a literal key.
        return "INSERT OR REPLACE INTO `blog_category_items` (`DATABASE_ID`,`data`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlogCategoryListData value) {
        stmt.bindLong(1, value.getDATABASE_ID());
        final String _tmp;
        _tmp = __dataConverter.fromDataContent(value.getData());
        // A null result from the converter is bound explicitly as SQL NULL instead of being passed
        // to bindString.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfBlogCategoryListData = new EntityDeletionOrUpdateAdapter<BlogCategoryListData>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound. An entity whose id matches no row deletes nothing and raises no
        // error.
        return "DELETE FROM `blog_category_items` WHERE `DATABASE_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlogCategoryListData value) {
        stmt.bindLong(1, value.getDATABASE_ID());
      }
    };
    this.__updateAdapterOfBlogCategoryListData = new EntityDeletionOrUpdateAdapter<BlogCategoryListData>(__db) {
      @Override
      public String createQuery() {
        // ABORT makes a constraint conflict throw and undo the statement. The first and third
        // parameters both receive the same id, so the key is rewritten to itself and only the data
        // column really changes.
        return "UPDATE OR ABORT `blog_category_items` SET `DATABASE_ID` = ?,`data` = ? WHERE `DATABASE_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlogCategoryListData value) {
        stmt.bindLong(1, value.getDATABASE_ID());
        final String _tmp;
        _tmp = __dataConverter.fromDataContent(value.getData());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // The WHERE slot gets the entity's current id, which is how the row to overwrite is
        // located.
        stmt.bindLong(3, value.getDATABASE_ID());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This statement has no parameters, so it is compiled once and reused through acquire and
        // release.
        final String _query = "DELETE FROM blog_category_items";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BlogCategoryListData... articleModel) {
    // Room rejects this blocking call if the thread is inside a suspending (coroutine)
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element of the array is inserted in turn. If any insert throws,
      // setTransactionSuccessful is skipped, so endTransaction rolls back the rows already written
      // in this call.
      __insertionAdapterOfBlogCategoryListData.insert(articleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BlogCategoryListData... articleModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per element, all inside the surrounding
      // transaction.
      __deletionAdapterOfBlogCategoryListData.handleMultiple(articleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BlogCategoryListData... articleModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated by its own id. A conflict on one element rolls back the whole
      // batch.
      __updateAdapterOfBlogCategoryListData.handleMultiple(articleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released after endTransaction,
    // so it goes back to the pool even when the delete throws.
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
  public BlogCategoryListData getCategorydata() {
    final String _sql = "Select * FROM blog_category_items";
    // The zero is the number of bind arguments; this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, and the lookup throws if either column is missing, so the
      // mapping does not depend on column order.
      final int _cursorIndexOfDATABASEID = CursorUtil.getColumnIndexOrThrow(_cursor, "DATABASE_ID");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final BlogCategoryListData _result;
      // Only the first row is mapped and any others are ignored. An empty table yields null, not
      // an empty object.
      if(_cursor.moveToFirst()) {
        _result = new BlogCategoryListData();
        _result.setDATABASE_ID(_cursor.getInt(_cursorIndexOfDATABASEID));
        final String _tmp;
        // A NULL column reaches the converter as null rather than being read with getString.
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
      // Closing the cursor and releasing the query object happen in finally, so both also run when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The list is empty because DataConverter is created directly as a field, not supplied by the
   * caller.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
