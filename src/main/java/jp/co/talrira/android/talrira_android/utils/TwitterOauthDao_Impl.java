/*
 * Implements TwitterOauthDao over Room for the twitter_oauth table, whose rows hold an integer
 * oauth_id and the nullable text columns access_token and secret_token. Two statements built in
 * the constructor handle writes: an INSERT OR REPLACE adapter for one row and a shared DELETE that
 * clears the table, each run in its own transaction. fetchTwitterOauth reads the whole table once
 * on the calling thread. None of these methods may run inside a suspending transaction.
 */
package jp.co.talrira.android.talrira_android.utils;

import android.database.Cursor;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class TwitterOauthDao_Impl implements TwitterOauthDao {
  private final RoomDatabase __db;

  // Binds TwitterOauth fields to the placeholders in order: oauth_id, access_token, secret_token.
  private final EntityInsertionAdapter<TwitterOauth> __insertionAdapterOfTwitterOauth;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTwitterOauth;

  public TwitterOauthDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTwitterOauth = new EntityInsertionAdapter<TwitterOauth>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an entry that clashes with an existing row on a key or unique
        // constraint replaces that row instead of throwing.
        return "INSERT OR REPLACE INTO `twitter_oauth` (`oauth_id`,`access_token`,`secret_token`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TwitterOauth value) {
        stmt.bindLong(1, value.getOauthId());
        // bindString rejects null, so each token is checked; a null secret token, for instance,
        // stores SQL NULL in placeholder 3.
        if (value.getAccessToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccessToken());
        }
        if (value.getSecretToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSecretToken());
        }
      }
    };
    // Removes every row and takes no arguments, so one compiled statement is reused for each call.
    this.__preparedStmtOfDeleteTwitterOauth = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM twitter_oauth";
        return _query;
      }
    };
  }

  @Override
  public void insertTwitterOauth(final TwitterOauth twitterOauth) {
    // Throws if called from inside a suspending transaction; the insert then commits only if it
    // returns without throwing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTwitterOauth.insert(twitterOauth);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTwitterOauth() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in finally after it ends, so the shared
    // statement returns to the pool even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTwitterOauth.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTwitterOauth.release(_stmt);
    }
  }

  @Override
  public List<TwitterOauth> fetchTwitterOauth() {
    // Reads the whole table on the caller's thread; an empty table gives an empty list.
    final String _sql = "SELECT * FROM twitter_oauth";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so SELECT * maps correctly whatever the column order; a missing
      // column throws.
      final int _cursorIndexOfOauthId = CursorUtil.getColumnIndexOrThrow(_cursor, "oauth_id");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
      final int _cursorIndexOfSecretToken = CursorUtil.getColumnIndexOrThrow(_cursor, "secret_token");
      final List<TwitterOauth> _result = new ArrayList<TwitterOauth>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TwitterOauth _item;
        final int _tmpOauthId;
        _tmpOauthId = _cursor.getInt(_cursorIndexOfOauthId);
        final String _tmpAccessToken;
        if (_cursor.isNull(_cursorIndexOfAccessToken)) {
          _tmpAccessToken = null;
        } else {
          _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        }
        final String _tmpSecretToken;
        if (_cursor.isNull(_cursorIndexOfSecretToken)) {
          _tmpSecretToken = null;
        } else {
          _tmpSecretToken = _cursor.getString(_cursorIndexOfSecretToken);
        }
        // Arguments follow the constructor order id, access token, secret token, with NULL columns
        // passed as null.
        _item = new TwitterOauth(_tmpOauthId,_tmpAccessToken,_tmpSecretToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty, because no column here needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
