/*
 * Stores settings as key and value strings. findByKey reads a key on the calling thread and
 * getMaybe reads it on subscription; both go through read, which maps the first row or yields
 * null. upsert writes at once and upsertCompletable writes on subscription, each wrapping the same
 * INSERT OR REPLACE adapter in a transaction.
 */
package usersettings;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.settings.UserSetting;
import app.settings.UserSettingDao;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the `userSettings` table, keyed by `key`. Both upserts replace the row of the same
 * key.
 */
public final class RoomUserSettingsDao implements UserSettingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserSetting> upsertAdapter;

  public RoomUserSettingsDao(RoomDatabase __db) {
    this.__db = __db;
    this.upsertAdapter = new EntityInsertionAdapter<UserSetting>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes a conflicting row before inserting, so upserting key a twice leaves
        // one row with the second value.
        return "INSERT OR REPLACE INTO `userSettings` (`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserSetting entity) {
        statement.bindString(1, entity.getKey());
        // bindString does not take null, so both the key and the value of a setting must be
        // non-null.
        statement.bindString(2, entity.getValue());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public UserSetting findByKey(final String key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from userSettings where `key`=?", 1);
    _statement.bindString(1, key);
    __db.assertNotSuspendingTransaction();
    try {
      // Returns null when no row has the key.
      return read(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public Maybe<UserSetting> getMaybe(final String key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from userSettings where `key`=?", 1);
    _statement.bindString(1, key);
    // Maybe.fromCallable turns the null from read into an empty completion.
    return Maybe.fromCallable(new Callable<UserSetting>() {
      @Override
      public UserSetting call() {
        return read(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private UserSetting read(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Only the first row is read; when nothing matches, the method returns null and the finally
      // block still closes the cursor.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      return new UserSetting(_cursor.getString(_cursorIndexOfKey), _cursor.getString(_cursorIndexOfValue));
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void upsert(final UserSetting setting) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, the transaction ends without being marked successful and the write
      // rolls back.
      upsertAdapter.insert(setting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable upsertCompletable(final UserSetting setting) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        // The write happens only when the Completable is subscribed, on the subscribing thread; it
        // completes after commit or errors if the insert throws.
        __db.beginTransaction();
        try {
          upsertAdapter.insert(setting);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }
}
