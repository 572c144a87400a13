/*
 * Implements OauthDao over a Room database for the oauth table, whose rows carry an integer
 * oauth_id and the nullable text columns access_token, refresh_token and kykno. Writes use two
 * reusable statements built in the constructor, an INSERT OR REPLACE adapter and a DELETE of every
 * row, and each write runs in its own transaction. fetchOauth returns the whole table once on the
 * calling thread, while loadOauth returns a Flow that queries one oauth_id again whenever Room
 * sees the oauth table change. The blocking methods refuse to run inside a suspending transaction.
 */
package jp.co.talrira.android.talrira_android.utils;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OauthDao_Impl implements OauthDao {
  // Every statement in this class compiles against and runs in this database.
  private final RoomDatabase __db;

  // Binds Oauth fields to the four placeholders in column order: oauth_id, access_token,
  // refresh_token, kykno.
  private final EntityInsertionAdapter<Oauth> __insertionAdapterOfOauth;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOauth;

  public OauthDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOauth = new EntityInsertionAdapter<Oauth>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a key or unique constraint
        // removes the old row first, so inserting an Oauth whose key already exists overwrites it
        // instead of failing.
        return "INSERT OR REPLACE INTO `oauth` (`oauth_id`,`access_token`,`refresh_token`,`kykno`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Oauth value) {
        stmt.bindLong(1, value.getOauthId());
        // Android's bindString rejects null, so each nullable field is checked; an Oauth with a
        // null refresh token, for instance, stores SQL NULL in placeholder 3.
        if (value.getAccessToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccessToken());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRefreshToken());
        }
        if (value.getKykno() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKykno());
        }
      }
    };
    // Has no parameters, so one compiled statement can be reused across calls; it removes every
    // row in the table.
    this.__preparedStmtOfDeleteOauth = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM oauth";
        return _query;
      }
    };
  }

  @Override
  public void insertOauth(final Oauth oauth) {
    // Throws if called from inside a suspending (coroutine) transaction, where running this
    // thread-bound transaction could deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOauth.insert(oauth);
      // Success is marked only after insert returns; if insert throws, this step is skipped and
      // endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOauth() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOauth.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOauth.release(_stmt);
    }
  }

  @Override
  public List<Oauth> fetchOauth() {
    final String _sql = "SELECT * FROM oauth";
    // The query object comes from Room's pool and must be released; the finally block below does
    // that after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so SELECT * keeps mapping correctly if column order changes; a
      // missing column throws instead of reading the wrong field.
      final int _cursorIndexOfOauthId = CursorUtil.getColumnIndexOrThrow(_cursor, "oauth_id");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
      final int _cursorIndexOfKykno = CursorUtil.getColumnIndexOrThrow(_cursor, "kykno");
      // An empty table gives an empty list, never null.
      final List<Oauth> _result = new ArrayList<Oauth>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Oauth _item;
        final int _tmpOauthId;
        _tmpOauthId = _cursor.getInt(_cursorIndexOfOauthId);
        final String _tmpAccessToken;
        if (_cursor.isNull(_cursorIndexOfAccessToken)) {
          _tmpAccessToken = null;
        } else {
          _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        }
        final String _tmpRefreshToken;
        if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
          _tmpRefreshToken = null;
        } else {
          _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        }
        final String _tmpKykno;
        if (_cursor.isNull(_cursorIndexOfKykno)) {
          _tmpKykno = null;
        } else {
          _tmpKykno = _cursor.getString(_cursorIndexOfKykno);
        }
        _item = new Oauth(_tmpOauthId,_tmpAccessToken,_tmpRefreshToken,_tmpKykno);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<Oauth>> loadOauth(int oauth_id) {
    // Matches only rows whose oauth_id equals the argument; each emission is an empty list when
    // none match.
    final String _sql = "SELECT * FROM oauth WHERE oauth_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once here; every later run of the Flow reuses this same statement and argument.
    _statement.bindLong(_argIndex, oauth_id);
    // createFlow runs the Callable when the Flow is collected and again after each change Room
    // tracks on the oauth table, emitting a fresh list each time.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"oauth"}, new Callable<List<Oauth>>() {
      @Override
      public List<Oauth> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOauthId = CursorUtil.getColumnIndexOrThrow(_cursor, "oauth_id");
          final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
          final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
          final int _cursorIndexOfKykno = CursorUtil.getColumnIndexOrThrow(_cursor, "kykno");
          final List<Oauth> _result = new ArrayList<Oauth>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Oauth _item;
            final int _tmpOauthId;
            _tmpOauthId = _cursor.getInt(_cursorIndexOfOauthId);
            final String _tmpAccessToken;
            if (_cursor.isNull(_cursorIndexOfAccessToken)) {
              _tmpAccessToken = null;
            } else {
              _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
            }
            final String _tmpRefreshToken;
            if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
              _tmpRefreshToken = null;
            } else {
              _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
            }
            final String _tmpKykno;
            if (_cursor.isNull(_cursorIndexOfKykno)) {
              _tmpKykno = null;
            } else {
              _tmpKykno = _cursor.getString(_cursorIndexOfKykno);
            }
            _item = new Oauth(_tmpOauthId,_tmpAccessToken,_tmpRefreshToken,_tmpKykno);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run, because the statement has to survive for later
          // emissions; it is released in finalize when the Callable is garbage-collected.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty, because none of the column types here need a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
