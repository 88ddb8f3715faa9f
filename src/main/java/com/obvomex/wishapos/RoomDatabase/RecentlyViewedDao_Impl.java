/*
 * Room data access object for the recently_viewed_products table, whose rows hold an id and one
 * column that DataConverter turns to and from a String. The constructor builds an insertion
 * adapter, a deletion adapter and an update adapter, plus a shared DELETE-all statement, all bound
 * to the given RoomDatabase. Each write method wraps its work in one transaction that commits only
 * if every row succeeds. The single query reads just the first row back into a
 * RecentlyViewedProducts, or returns null when the table is empty.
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

import com.obvomex.wishapos.ModelClasses.RecentlyViewedProducts;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentlyViewedDao_Impl implements RecentlyViewedDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentlyViewedProducts> __insertionAdapterOfRecentlyViewed;

  private final EntityDeletionOrUpdateAdapter<RecentlyViewedProducts> __deletionAdapterOfRecentlyViewed;

  private final EntityDeletionOrUpdateAdapter<RecentlyViewedProducts> __updateAdapterOfRecentlyViewed;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // One converter instance is shared by the insert and update bindings, which call fromValue, and
  // by the query, which calls toValue.
  private final DataConverter __dataConverter = new DataConverter();

  public RecentlyViewedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentlyViewed = new EntityInsertionAdapter<RecentlyViewedProducts>(__db) {
      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL, so an entity whose id was never set does not insert a
        // literal 0 key. OR ABORT makes a conflicting row throw instead of replacing or skipping
        // it.
        return "INSERT OR ABORT INTO `recently_viewed_products` (`id`,`recentlyViewedProducts`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentlyViewedProducts value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // The converted String goes to parameter 2. A null result is bound as SQL NULL, because
        // bindString does not accept null.
        _tmp = __dataConverter.fromValue(value.recentlyViewedProducts);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfRecentlyViewed = new EntityDeletionOrUpdateAdapter<RecentlyViewedProducts>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `recently_viewed_products` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentlyViewedProducts value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRecentlyViewed = new EntityDeletionOrUpdateAdapter<RecentlyViewedProducts>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `recently_viewed_products` SET `id` = ?,`recentlyViewedProducts` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentlyViewedProducts value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = __dataConverter.fromValue(value.recentlyViewedProducts);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // The entity's id fills both the SET and the WHERE positions, so the matching row keeps
        // its key and only the converted column changes.
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recently_viewed_products";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RecentlyViewedProducts... recentlyViewed) {
    __db.assertNotSuspendingTransaction();
    // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
    // every row of the call, so a batch is stored whole or not at all.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentlyViewed.insert(recentlyViewed);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecentlyViewedProducts... recentlyViewed) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per entity. An id that matches no row simply affects
      // nothing.
      __deletionAdapterOfRecentlyViewed.handleMultiple(recentlyViewed);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecentlyViewedProducts... recentlyViewed) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The same commit-or-roll-back rule as insert applies here. Each entity rewrites the row
      // carrying its own id.
      __updateAdapterOfRecentlyViewed.handleMultiple(recentlyViewed);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The compiled statement is borrowed from the shared holder and handed back after the
    // transaction ends, so repeated calls reuse it.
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
  public RecentlyViewedProducts getRecentlyViewedProducts() {
    final String _sql = "Select * FROM recently_viewed_products";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These lookups throw if either column is missing, rather than reading from a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRecentlyViewedProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "recentlyViewedProducts");
      final RecentlyViewedProducts _result;
      // Only the first row is read and any further rows are ignored. An empty table yields null.
      if(_cursor.moveToFirst()) {
        _result = new RecentlyViewedProducts();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmp;
        // A NULL column reaches toValue as null instead of being read as a String.
        if (_cursor.isNull(_cursorIndexOfRecentlyViewedProducts)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRecentlyViewedProducts);
        }
        _result.recentlyViewedProducts = __dataConverter.toValue(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the query are released in finally, so they are freed even when reading
      // throws.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because DataConverter is built directly in this class rather than supplied
    // by the database.
    return Collections.emptyList();
  }
}
