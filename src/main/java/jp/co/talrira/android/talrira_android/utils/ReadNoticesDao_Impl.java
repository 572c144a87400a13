/*
 * Implements ReadNoticesDao over Room for the read_notices table, whose rows hold a single integer
 * notice_id. addNotice writes through an INSERT OR REPLACE adapter inside its own transaction.
 * fetchAllNoticeIds and fetchNotice read once on the calling thread, and loadReadNotice returns a
 * Flow that emits every stored id again whenever read_notices changes.
 */
package jp.co.talrira.android.talrira_android.utils;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReadNoticesDao_Impl implements ReadNoticesDao {
  private final RoomDatabase __db;

  // Binds a ReadNoticeEntity's id to the single placeholder of the insert below.
  private final EntityInsertionAdapter<ReadNoticeEntity> __insertionAdapterOfReadNoticeEntity;

  public ReadNoticesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReadNoticeEntity = new EntityInsertionAdapter<ReadNoticeEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means adding an id that clashes with an existing row on a key or unique
        // constraint replaces that row instead of throwing.
        return "INSERT OR REPLACE INTO `read_notices` (`notice_id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadNoticeEntity value) {
        stmt.bindLong(1, value.getNoticeId());
      }
    };
  }

  @Override
  public void addNotice(final ReadNoticeEntity readNoticeEntity) {
    // Throws if called from inside a suspending transaction, because this blocking call opens its
    // own transaction on the current thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReadNoticeEntity.insert(readNoticeEntity);
      // Commits only if insert returned normally; otherwise endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ReadNoticeEntity> fetchAllNoticeIds() {
    // Reads the whole table on the caller's thread; an empty table gives an empty list.
    final String _sql = "SELECT * FROM read_notices";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNoticeId = CursorUtil.getColumnIndexOrThrow(_cursor, "notice_id");
      final List<ReadNoticeEntity> _result = new ArrayList<ReadNoticeEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReadNoticeEntity _item;
        final int _tmpNoticeId;
        _tmpNoticeId = _cursor.getInt(_cursorIndexOfNoticeId);
        _item = new ReadNoticeEntity(_tmpNoticeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReadNoticeEntity> fetchNotice(final int noticeId) {
    // Returns every row whose notice_id equals the argument, and an empty list when that id has
    // not been added.
    final String _sql = "SELECT * FROM read_notices WHERE notice_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, noticeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNoticeId = CursorUtil.getColumnIndexOrThrow(_cursor, "notice_id");
      final List<ReadNoticeEntity> _result = new ArrayList<ReadNoticeEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReadNoticeEntity _item;
        final int _tmpNoticeId;
        _tmpNoticeId = _cursor.getInt(_cursorIndexOfNoticeId);
        _item = new ReadNoticeEntity(_tmpNoticeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released together with the cursor, because this statement is used only
      // once.
      _statement.release();
    }
  }

  @Override
  public Flow<List<ReadNoticeEntity>> loadReadNotice() {
    // Selects only notice_id, so the column is always at index 0 and the Flow's Callable reads it
    // by position instead of looking it up by name.
    final String _sql = "SELECT notice_id FROM read_notices";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs on collection and again after each change Room tracks on read_notices, so
    // each emission is the full current set of ids.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"read_notices"}, new Callable<List<ReadNoticeEntity>>() {
      @Override
      public List<ReadNoticeEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ReadNoticeEntity> _result = new ArrayList<ReadNoticeEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ReadNoticeEntity _item;
            final int _tmpNoticeId;
            _tmpNoticeId = _cursor.getInt(0);
            _item = new ReadNoticeEntity(_tmpNoticeId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays alive for later emissions and
          // is released in finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty, because the integer column needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
