/*
 * Reads and writes dashboard sections in the DashboardItems table for blocking callers. Insert,
 * update and delete each run their adapter inside one transaction, so a batch is applied whole or
 * rolled back. deleteAll reuses one compiled statement, and getDashboardArrayList rebuilds objects
 * from the rows. bindColumns fills the same six parameters for insert and update, turning style
 * and value into text through the DAO's own DataConverter; the read path turns them back.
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

import com.obvomex.wishapos.ModelClasses.DashboardModel.DashboardItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the DashboardItems table, one row per dashboard section. The style and the product
 * list are stored as JSON text through DataConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DashboardItemsDao_Impl implements DashboardItemsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DashboardItems> __insertionAdapterOfDashboardItems;

  private final DataConverter __dataConverter = new DataConverter();

  private final EntityDeletionOrUpdateAdapter<DashboardItems> __deletionAdapterOfDashboardItems;

  private final EntityDeletionOrUpdateAdapter<DashboardItems> __updateAdapterOfDashboardItems;

  // Compiled once and reused: acquire hands out the cached statement when no other call holds it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DashboardItemsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDashboardItems = new EntityInsertionAdapter<DashboardItems>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next AUTOINCREMENT id; for
        // example, a new item with id 0 gets 4 after rows 1 to 3. Any other id is stored as given,
        // and an id already in use aborts with a constraint error.
        return "INSERT OR ABORT INTO `DashboardItems` (`DATABASE_ID`,`name`,`position`,`style`,`value`,`label`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DashboardItems value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfDashboardItems = new EntityDeletionOrUpdateAdapter<DashboardItems>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key only, so an object whose id is not in the table deletes
        // nothing.
        return "DELETE FROM `DashboardItems` WHERE `DATABASE_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DashboardItems value) {
        stmt.bindLong(1, value.getDATABASE_ID());
      }
    };
    this.__updateAdapterOfDashboardItems = new EntityDeletionOrUpdateAdapter<DashboardItems>(__db) {
      @Override
      public String createQuery() {
        // The key is written back with its own value, so the row keeps its id, and WHERE parameter
        // 7 selects the row.
        return "UPDATE OR ABORT `DashboardItems` SET `DATABASE_ID` = ?,`name` = ?,`position` = ?,`style` = ?,`value` = ?,`label` = ? WHERE `DATABASE_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DashboardItems value) {
        bindColumns(stmt, value);
        stmt.bindLong(7, value.getDATABASE_ID());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dashboardItems";
        return _query;
      }
    };
  }

  // Binds the columns in table order; insert and update share them as parameters 1 to 6.
  private void bindColumns(SupportSQLiteStatement stmt, DashboardItems value) {
    stmt.bindLong(1, value.getDATABASE_ID());
    bindText(stmt, 2, value.getName());
    bindText(stmt, 3, value.getPosition());
    bindText(stmt, 4, __dataConverter.fromStyle(value.getStyle()));
    bindText(stmt, 5, __dataConverter.fromValue(value.getValue()));
    bindText(stmt, 6, value.getLabel());
  }

  // Null is bound with bindNull, because bindString does not accept a null string.
  private static void bindText(SupportSQLiteStatement stmt, int index, String text) {
    if (text == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, text);
    }
  }

  @Override
  public void insert(final DashboardItems... address) {
    // Throws when called from inside a suspending withTransaction block, which blocking DAO calls
    // may not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The generated id is not copied back into the objects, so an item inserted with id 0 still
      // holds 0, and a later update or delete through it matches no row. If one item fails, the
      // whole batch is dropped, because endTransaction then runs without setTransactionSuccessful.
      __insertionAdapterOfDashboardItems.insert(address);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends DashboardItems> address) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each object is deleted by its id in turn, and objects whose row is already gone are passed
      // over without error.
      __deletionAdapterOfDashboardItems.handleMultiple(address);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DashboardItems... address) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDashboardItems.handleMultiple(address);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it returns to the shared slot even when the delete throws.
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
   * Reads every row; an empty table gives an empty list, never null.
   */
  @Override
  public List<DashboardItems> getDashboardArrayList() {
    // There is no ORDER BY, so row order is whatever SQLite returns. The table name differs in
    // case from the CREATE statement, but SQLite matches table names without regard to case.
    final String _sql = "SELECT * FROM dashboardItems";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once by name before the loop, and a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfDATABASEID = CursorUtil.getColumnIndexOrThrow(_cursor, "DATABASE_ID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final List<DashboardItems> _result = new ArrayList<DashboardItems>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DashboardItems _item;
        _item = new DashboardItems();
        _item.setDATABASE_ID(_cursor.getInt(_cursorIndexOfDATABASEID));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setPosition(_cursor.getString(_cursorIndexOfPosition));
        // getString returns null for a NULL column, and each converter maps null back to null.
        _item.setStyle(__dataConverter.toStyle(_cursor.getString(_cursorIndexOfStyle)));
        _item.setValue(__dataConverter.toValue(_cursor.getString(_cursorIndexOfValue)));
        _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // DataConverter is created with new inside this class, so no converter instance has to be
    // supplied through the database builder.
    return Collections.emptyList();
  }
}
