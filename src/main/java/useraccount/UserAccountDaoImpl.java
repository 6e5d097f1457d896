/*
 * Reads and writes user accounts through a RoomDatabase. insert upserts one entity through a
 * prepared adapter, get maps the first row to a UserAccountEntity or null, and clear empties the
 * table. Each write runs in its own transaction, and every method first asserts it is not inside a
 * suspending transaction.
 */
package useraccount;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.useraccount.UserAccountDao;
import app.useraccount.UserAccountEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the `UserAccount` table.
 */
public final class UserAccountDaoImpl implements UserAccountDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserAccountEntity> insertAdapter;

  private final SharedSQLiteStatement clearStatement;

  public UserAccountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.insertAdapter = new EntityInsertionAdapter<UserAccountEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a new rowid; OR REPLACE deletes any
        // conflicting row before inserting.
        return "INSERT OR REPLACE INTO `UserAccount` (`username`,`password`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserAccountEntity entity) {
        statement.bindString(1, entity.getUsername());
        statement.bindString(2, entity.getPassword());
        // Placeholder 3 feeds nullif, so an entity not yet stored should carry id 0.
        statement.bindLong(3, entity.getId());
      }
    };
    this.clearStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM useraccount";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, so the next
    // clear can reuse it.
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
      // rolls the delete back.
      __db.endTransaction();
      clearStatement.release(_stmt);
    }
  }

  @Override
  public UserAccountEntity get() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM useraccount LIMIT 1", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // An empty table gives null; the column indexes are looked up first, so a missing column
      // throws even then.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final UserAccountEntity _result = new UserAccountEntity(_cursor.getString(_cursorIndexOfUsername), _cursor.getString(_cursorIndexOfPassword));
      // id is not a constructor argument, so it is set after the entity is built.
      _result.setId(_cursor.getLong(_cursorIndexOfId));
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final UserAccountEntity account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // For an entity with id 0 this is the rowid SQLite generated.
      long _result = insertAdapter.insertAndReturnId(account);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
