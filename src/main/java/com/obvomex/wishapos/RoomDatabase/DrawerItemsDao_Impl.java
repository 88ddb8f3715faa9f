/*
 * Stores the drawer response, with its message, flags, categories, banners and share data, as rows
 * of the DrawerItems table and reads one back. Each write call runs in its own transaction through
 * adapters that share bindColumns for the nine column parameters. The four list and object fields
 * become text through the DataConverter field and are parsed back in getDrawer. deleteAll empties
 * the table with a reused compiled statement, and getDrawer maps only the first row the query
 * returns.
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

import com.obvomex.wishapos.ModelClasses.GenericDrawer.DrawerItems;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the DrawerItems table. The list and array fields are stored as JSON text through
 * DataConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DrawerItemsDao_Impl implements DrawerItemsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DrawerItems> __insertionAdapterOfDrawerItems;

  private final DataConverter __dataConverter = new DataConverter();

  private final EntityDeletionOrUpdateAdapter<DrawerItems> __deletionAdapterOfDrawerItems;

  private final EntityDeletionOrUpdateAdapter<DrawerItems> __updateAdapterOfDrawerItems;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DrawerItemsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDrawerItems = new EntityInsertionAdapter<DrawerItems>(__db) {
      @Override
      public String createQuery() {
        // DATABASE_ID is the third parameter here. nullif turns 0 into NULL so SQLite assigns the
        // next id, while a non-zero id already in use aborts the insert.
        return "INSERT OR ABORT INTO `DrawerItems` (`msg`,`isImagesAttached`,`DATABASE_ID`,`error`,`success`,`mainCategory`,`data`,`banners`,`shareAppData`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DrawerItems value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfDrawerItems = new EntityDeletionOrUpdateAdapter<DrawerItems>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DrawerItems` WHERE `DATABASE_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DrawerItems value) {
        // Deletes by primary key only; every other field of the object is ignored.
        stmt.bindLong(1, value.getDATABASE_ID());
      }
    };
    this.__updateAdapterOfDrawerItems = new EntityDeletionOrUpdateAdapter<DrawerItems>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 9 set every column, including the key with its own value, and parameter
        // 10 picks the row by DATABASE_ID.
        return "UPDATE OR ABORT `DrawerItems` SET `msg` = ?,`isImagesAttached` = ?,`DATABASE_ID` = ?,`error` = ?,`success` = ?,`mainCategory` = ?,`data` = ?,`banners` = ?,`shareAppData` = ? WHERE `DATABASE_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DrawerItems value) {
        bindColumns(stmt, value);
        stmt.bindLong(10, value.getDATABASE_ID());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM drawerItems";
        return _query;
      }
    };
  }

  // Binds the nine columns in table order; insert and update share them as parameters 1 to 9.
  private void bindColumns(SupportSQLiteStatement stmt, DrawerItems value) {
    bindText(stmt, 1, value.getMsg());
    // The boolean is stored as 1 or 0 to fit the NOT NULL INTEGER column, and getDrawer reads any
    // non-zero value back as true.
    stmt.bindLong(2, value.isImagesAttached() ? 1 : 0);
    stmt.bindLong(3, value.getDATABASE_ID());
    bindText(stmt, 4, value.getError());
    bindText(stmt, 5, value.getSuccess());
    bindText(stmt, 6, __dataConverter.fromMainCategoriesArraylist(value.getMainCategory()));
    bindText(stmt, 7, __dataConverter.fromDataArray(value.getData()));
    bindText(stmt, 8, __dataConverter.fromBanners(value.getBanners()));
    bindText(stmt, 9, __dataConverter.fromShareContent(value.getShareAppData()));
  }

  // bindString does not take null, so null fields become SQL NULL.
  private static void bindText(SupportSQLiteStatement stmt, int index, String text) {
    if (text == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, text);
    }
  }

  @Override
  public void insert(final DrawerItems... address) {
    // Refuses to run inside a suspending withTransaction block.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The inserted id is not written back into the object. If any item fails, the transaction
      // ends unmarked and none of the batch is kept.
      __insertionAdapterOfDrawerItems.insert(address);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DrawerItems... address) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each object is matched by its id, and missing rows are passed over.
      __deletionAdapterOfDrawerItems.handleMultiple(address);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DrawerItems... address) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An object that still holds id 0 updates nothing, since SQLite AUTOINCREMENT ids start at
      // 1.
      __updateAdapterOfDrawerItems.handleMultiple(address);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction, so the
    // compiled statement can be handed out again, also after a failure.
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

  /**
   * Reads the first row, or null when the table is empty.
   */
  @Override
  public DrawerItems getDrawer() {
    // There is no ORDER BY or LIMIT. The query returns every row but only the first is mapped, and
    // when there are several rows, which one comes first is not fixed by the query.
    final String _sql = "SELECT * FROM drawerItems";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
      final int _cursorIndexOfIsImagesAttached = CursorUtil.getColumnIndexOrThrow(_cursor, "isImagesAttached");
      final int _cursorIndexOfDATABASEID = CursorUtil.getColumnIndexOrThrow(_cursor, "DATABASE_ID");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "success");
      final int _cursorIndexOfMainCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "mainCategory");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfBanners = CursorUtil.getColumnIndexOrThrow(_cursor, "banners");
      final int _cursorIndexOfShareAppData = CursorUtil.getColumnIndexOrThrow(_cursor, "shareAppData");
      final DrawerItems _result;
      if(_cursor.moveToFirst()) {
        _result = new DrawerItems();
        _result.setMsg(_cursor.getString(_cursorIndexOfMsg));
        _result.setImagesAttached(_cursor.getInt(_cursorIndexOfIsImagesAttached) != 0);
        _result.setDATABASE_ID(_cursor.getInt(_cursorIndexOfDATABASEID));
        _result.setError(_cursor.getString(_cursorIndexOfError));
        _result.setSuccess(_cursor.getString(_cursorIndexOfSuccess));
        // getString returns null for a NULL column, and each converter maps null back to null.
        _result.setMainCategory(__dataConverter.toMainCategoriesArrayList(_cursor.getString(_cursorIndexOfMainCategory)));
        _result.setData(__dataConverter.toDataArray(_cursor.getString(_cursorIndexOfData)));
        _result.setBanners(__dataConverter.toBanners(_cursor.getString(_cursorIndexOfBanners)));
        _result.setShareAppData(__dataConverter.toShareContent(_cursor.getString(_cursorIndexOfShareAppData)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a converter throws while parsing a
      // column.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No converter needs supplying through the builder, because the DAO makes its own
    // DataConverter.
    return Collections.emptyList();
  }
}
