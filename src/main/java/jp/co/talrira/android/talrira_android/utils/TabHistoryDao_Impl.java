/*
 * Implements TabHistoryDao over Room for the tab_history table, whose rows hold an integer
 * history_id, a nullable text activity_id and an integer tab_id. insertHistory writes one row with
 * INSERT OR REPLACE inside its own transaction. fetchTabHistory reads every row back on the
 * calling thread and maps each one to a TabHistory object.
 */
package jp.co.talrira.android.talrira_android.utils;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TabHistoryDao_Impl implements TabHistoryDao {
  private final RoomDatabase __db;

  // Binds TabHistory fields to the placeholders in order: history_id, activity_id, tab_id.
  private final EntityInsertionAdapter<TabHistory> __insertionAdapterOfTabHistory;

  public TabHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTabHistory = new EntityInsertionAdapter<TabHistory>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a key or unique constraint
        // overwrites it instead of failing the insert.
        return "INSERT OR REPLACE INTO `tab_history` (`history_id`,`activity_id`,`tab_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabHistory value) {
        stmt.bindLong(1, value.getHistoryId());
        // Only activity_id can be null; a null one is stored as SQL NULL because bindString
        // rejects null.
        if (value.getActivityId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getActivityId());
        }
        stmt.bindLong(3, value.getTabId());
      }
    };
  }

  @Override
  public void insertHistory(final TabHistory tabHistory) {
    // Throws if called from inside a suspending transaction; otherwise the insert commits only if
    // it returns normally.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTabHistory.insert(tabHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TabHistory> fetchTabHistory() {
    // No ORDER BY, so the list follows SQLite's row order rather than a guaranteed insertion
    // order.
    final String _sql = "SELECT * FROM tab_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the mapping does not depend on the order of the table's
      // columns.
      final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
      final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_id");
      final int _cursorIndexOfTabId = CursorUtil.getColumnIndexOrThrow(_cursor, "tab_id");
      // An empty table gives an empty list, never null.
      final List<TabHistory> _result = new ArrayList<TabHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TabHistory _item;
        final int _tmpHistoryId;
        _tmpHistoryId = _cursor.getInt(_cursorIndexOfHistoryId);
        final String _tmpActivityId;
        if (_cursor.isNull(_cursorIndexOfActivityId)) {
          _tmpActivityId = null;
        } else {
          _tmpActivityId = _cursor.getString(_cursorIndexOfActivityId);
        }
        final int _tmpTabId;
        _tmpTabId = _cursor.getInt(_cursorIndexOfTabId);
        _item = new TabHistory(_tmpHistoryId,_tmpActivityId,_tmpTabId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty, because no column here needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
