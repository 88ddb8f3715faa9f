/*
 * Stores and reads CountryCodeArrayList entities in the CountryCodeArrayList table through Room.
 * The constructor prepares insert, delete, update and delete-all statements on one RoomDatabase.
 * Each write method runs its statement for every argument inside one transaction. The countryCodes
 * field is stored as a string via DataConverter's country-code methods. getCountryCodeArrayList
 * rebuilds only the first row, or returns null. Unlike a replacing insert, this insert fails on a
 * duplicate key.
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

import com.obvomex.wishapos.ModelClasses.CountryCodeArrayList;

import java.util.Collections;
import java.util.List;

public final class CountryCodesDao_Impl implements CountryCodesDao {
  private final RoomDatabase __db;

  /**
   * The insert and update bindings encode through this instance, and the read path decodes through
   * it, so both directions use the same string form.
   */
  private final DataConverter __dataConverter = new DataConverter();

  private final EntityInsertionAdapter<CountryCodeArrayList> __insertionAdapterOfCountryCodeArrayList;

  private final EntityDeletionOrUpdateAdapter<CountryCodeArrayList> __deletionAdapterOfCountryCodeArrayList;

  private final EntityDeletionOrUpdateAdapter<CountryCodeArrayList> __updateAdapterOfCountryCodeArrayList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CountryCodesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCountryCodeArrayList = new EntityInsertionAdapter<CountryCodeArrayList>(__db) {
      @Override
      public String createQuery() {
        // ABORT makes an insert whose DATABASE_ID already exists throw instead of replacing the
        // row. Inside insert's transaction, that throw also discards the earlier elements of the
        // same call. nullif stores an id of 0 as NULL.
        return "INSERT OR ABORT INTO `CountryCodeArrayList` (`DATABASE_ID`,`countryCodes`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountryCodeArrayList value) {
        stmt.bindLong(1, value.getDATABASE_ID());
        final String _tmp;
        // The country codes are encoded to a string. A null encoding is bound as SQL NULL rather
        // than passed to bindString.
        _tmp = __dataConverter.fromCountryCodes(value.getCountryCodes());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfCountryCodeArrayList = new EntityDeletionOrUpdateAdapter<CountryCodeArrayList>(__db) {
      @Override
      public String createQuery() {
        // The delete matches on the key only. A missing id affects no rows and raises no error.
        return "DELETE FROM `CountryCodeArrayList` WHERE `DATABASE_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountryCodeArrayList value) {
        stmt.bindLong(1, value.getDATABASE_ID());
      }
    };
    this.__updateAdapterOfCountryCodeArrayList = new EntityDeletionOrUpdateAdapter<CountryCodeArrayList>(__db) {
      @Override
      public String createQuery() {
        // The id is written back unchanged, because the first and third parameters carry the same
        // value, so only countryCodes is effectively updated. A constraint conflict aborts with an
        // exception.
        return "UPDATE OR ABORT `CountryCodeArrayList` SET `DATABASE_ID` = ?,`countryCodes` = ? WHERE `DATABASE_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountryCodeArrayList value) {
        stmt.bindLong(1, value.getDATABASE_ID());
        final String _tmp;
        _tmp = __dataConverter.fromCountryCodes(value.getCountryCodes());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // The WHERE parameter uses the entity's current id to pick the target row.
        stmt.bindLong(3, value.getDATABASE_ID());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so this lower-case name clears the same
        // CountryCodeArrayList table the other statements use.
        final String _query = "DELETE FROM countrycodearraylist";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CountryCodeArrayList... articleModel) {
    // Room throws if this is called from within a suspending transaction, since this method
    // blocks.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any element fails, for example on a duplicate key under ABORT, setTransactionSuccessful
      // is skipped and endTransaction rolls back every row inserted by this call.
      __insertionAdapterOfCountryCodeArrayList.insert(articleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CountryCodeArrayList... articleModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple executes the bound delete once per element within the open transaction.
      __deletionAdapterOfCountryCodeArrayList.handleMultiple(articleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CountryCodeArrayList... articleModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated by its id. Any exception leaves the transaction unmarked, so the
      // whole batch is undone.
      __updateAdapterOfCountryCodeArrayList.handleMultiple(articleModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The reusable statement is acquired before the transaction begins and released after it ends,
    // inside finally, so it returns to the pool even on error.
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
  public CountryCodeArrayList getCountryCodeArrayList() {
    final String _sql = "Select * FROM CountryCodeArrayList";
    // The bind-argument count is zero because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Both column indexes are found by name, and the lookup throws if either column is missing,
      // so the mapping survives a change in column order.
      final int _cursorIndexOfDATABASEID = CursorUtil.getColumnIndexOrThrow(_cursor, "DATABASE_ID");
      final int _cursorIndexOfCountryCodes = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCodes");
      final CountryCodeArrayList _result;
      // Only the first row becomes an object. Further rows are ignored, and an empty table gives
      // null.
      if(_cursor.moveToFirst()) {
        _result = new CountryCodeArrayList();
        _result.setDATABASE_ID(_cursor.getInt(_cursorIndexOfDATABASEID));
        final String _tmp;
        // A NULL countryCodes column is handed to the converter as null instead of being read with
        // getString.
        if (_cursor.isNull(_cursorIndexOfCountryCodes)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCountryCodes);
        }
        _result.setCountryCodes(__dataConverter.toCountryCodeArrayList(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released in finally, whether the mapping
      // succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The list is empty because this class creates DataConverter itself, so no converter has to be
   * supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
