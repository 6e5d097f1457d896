/*
 * Maps SubscriptionEntity objects to and from rows of the UserSubscription table through Room.
 * Each read builds a pooled RoomSQLiteQuery, binds its argument and hands it to read, which turns
 * every cursor row into an entity. The synchronous reads release the query in finally, while the
 * Rx reads keep it until their Callable is finalized, so it can run again on each subscription.
 * Writes go through three adapters that share bindColumns, and each write runs in its own
 * transaction.
 */
package usersubscription;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import db.DateStringConverter;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import subscription.SubscriptionDao;
import subscription.SubscriptionEntity;

/**
 * Room DAO for the `UserSubscription` table. expiresAfter is stored as text through
 * DateStringConverter; purchaseToken is unique where it is set.
 */
public final class UserSubscriptionDaoImpl implements SubscriptionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SubscriptionEntity> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<SubscriptionEntity> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<SubscriptionEntity> updateAdapter;

  /**
   * Turns expiresAfter into text when binding and back into a date in read, so nothing has to be
   * supplied from outside and getRequiredConverters stays empty.
   */
  private final DateStringConverter dateConverter = new DateStringConverter();

  public UserSubscriptionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.insertAdapter = new EntityInsertionAdapter<SubscriptionEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a row that breaks a constraint, such as a repeated id, throw, and insert
        // then rolls back its transaction. Example: subscriptionId 0 binds 0 at ?8, nullif turns
        // it into NULL, the database assigns the key, and insertAndReturnId returns the new row's
        // rowid.
        return "INSERT OR ABORT INTO `UserSubscription` (`appProductId`,`expiresAfter`,`productId`,`username`,`purchaseToken`,`outToken`,`purchaseTime`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SubscriptionEntity entity) {
        bindColumns(statement, entity);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SubscriptionEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserSubscription` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SubscriptionEntity entity) {
        // Only the id identifies the row, so the entity's other fields play no part, and an id
        // that matches no row deletes nothing.
        statement.bindLong(1, entity.getSubscriptionId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<SubscriptionEntity>(__db) {
      @Override
      public String createQuery() {
        // The id column is set from ?8 and matched with ?9, and both are bound from
        // subscriptionId, so an entity with id 5 rewrites row 5 and leaves its id at 5.
        return "UPDATE OR ABORT `UserSubscription` SET `appProductId` = ?,`expiresAfter` = ?,`productId` = ?,`username` = ?,`purchaseToken` = ?,`outToken` = ?,`purchaseTime` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SubscriptionEntity entity) {
        bindColumns(statement, entity);
        statement.bindLong(9, entity.getSubscriptionId());
      }
    };
  }

  /**
   * Indexes 1 to 8 follow the column order of both the INSERT list and the UPDATE's SET list,
   * which is why the two adapters can share this method.
   */
  private void bindColumns(SupportSQLiteStatement statement, SubscriptionEntity entity) {
    statement.bindString(1, entity.getAppProductId());
    final String _tmp = dateConverter.toDateString(entity.getExpiresAfter());
    if (_tmp == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, _tmp);
    }
    statement.bindString(3, entity.getProductId());
    bindNullable(statement, 4, entity.getUsername());
    bindNullable(statement, 5, entity.getPurchaseToken());
    bindNullable(statement, 6, entity.getOutToken());
    // purchaseTime is a nullable Long, so it is checked before it is unboxed into bindLong.
    if (entity.getPurchaseTime() == null) {
      statement.bindNull(7);
    } else {
      statement.bindLong(7, entity.getPurchaseTime());
    }
    statement.bindLong(8, entity.getSubscriptionId());
  }

  /**
   * Android's SQLiteProgram.bindString rejects null, so nullable text has to take this branch.
   */
  private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Maybe<List<SubscriptionEntity>> getMaybe(final String appProductId) {
    // The argument is bound now, when getMaybe is called, but the query runs on each subscription.
    // With no matching rows the Maybe still succeeds with an empty list, because read never
    // returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserSubscription WHERE appProductId = ?", 1);
    _statement.bindString(1, appProductId);
    return Maybe.fromCallable(new Callable<List<SubscriptionEntity>>() {
      @Override
      public List<SubscriptionEntity> call() {
        return read(_statement);
      }

      @Override
      protected void finalize() {
        // The query is released only when the Callable is garbage collected, so the pooled
        // statement stays usable for repeated subscriptions.
        _statement.release();
      }
    });
  }

  @Override
  public List<SubscriptionEntity> getByAppProductId(final String appProductId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserSubscription WHERE appProductId = ?", 1);
    _statement.bindString(1, appProductId);
    // Room's check that the caller is not inside a suspending transaction; after it the query runs
    // synchronously on the calling thread.
    __db.assertNotSuspendingTransaction();
    try {
      return read(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public Flowable<List<SubscriptionEntity>> getAllFlowable() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserSubscription", 0);
    // RxRoom runs the Callable again whenever Room reports a change to UserSubscription, emitting
    // a fresh full list each time; false means the read is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[] {"UserSubscription"}, new Callable<List<SubscriptionEntity>>() {
      @Override
      public List<SubscriptionEntity> call() {
        return read(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<SubscriptionEntity> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserSubscription", 0);
    __db.assertNotSuspendingTransaction();
    try {
      return read(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public Maybe<SubscriptionEntity> getByPurchaseToken(final String purchaseToken) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserSubscription WHERE purchaseToken = ?", 1);
    _statement.bindString(1, purchaseToken);
    return Maybe.fromCallable(new Callable<SubscriptionEntity>() {
      @Override
      public SubscriptionEntity call() {
        final List<SubscriptionEntity> _rows = read(_statement);
        // Only the first row is taken. An empty result returns null, which Maybe.fromCallable
        // turns into completion without a value.
        return _rows.isEmpty() ? null : _rows.get(0);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private List<SubscriptionEntity> read(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter; a missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
      final int _cursorIndexOfExpiresAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAfter");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfOutToken = CursorUtil.getColumnIndexOrThrow(_cursor, "outToken");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<SubscriptionEntity> _result = new ArrayList<SubscriptionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Cursor.getLong gives 0 for NULL, so this check keeps an absent purchaseTime null instead
        // of 0.
        final Long _tmpPurchaseTime = _cursor.isNull(_cursorIndexOfPurchaseTime) ? null : _cursor.getLong(_cursorIndexOfPurchaseTime);
        final SubscriptionEntity _item = new SubscriptionEntity(_cursor.getString(_cursorIndexOfAppProductId), dateConverter.toLocalDate(_cursor.getString(_cursorIndexOfExpiresAfter)), _cursor.getString(_cursorIndexOfProductId), _cursor.getString(_cursorIndexOfUsername), _cursor.getString(_cursorIndexOfPurchaseToken), _cursor.getString(_cursorIndexOfOutToken), _tmpPurchaseTime);
        // The constructor takes no id, so the id is set afterwards from the id column.
        _item.setSubscriptionId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor in finally frees it even when mapping a row throws; the query itself is
      // released by the caller.
      _cursor.close();
    }
  }

  @Override
  public long insert(final SubscriptionEntity subscriptionEntity) {
    __db.assertNotSuspendingTransaction();
    // An exception from the insert skips setTransactionSuccessful, so endTransaction rolls back
    // and the exception reaches the caller.
    __db.beginTransaction();
    try {
      long _result = insertAdapter.insertAndReturnId(subscriptionEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable delete(final SubscriptionEntity subscriptionEntity) {
    // Nothing runs until the Completable is subscribed, and each subscription deletes again in its
    // own transaction.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        __db.beginTransaction();
        try {
          deleteAdapter.handle(subscriptionEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void update(final SubscriptionEntity subscriptionEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, and that number is dropped here, so updating an
      // id that does not exist raises no error.
      updateAdapter.handle(subscriptionEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
