/*
 * Reads and inserts Subscription rows through Room. The three reads share read, which maps cursor
 * rows to entities, while insert goes through insertAdapter inside a transaction. get and getAll
 * run their query once, whereas getAllFlowable re-runs it whenever the Subscription table changes.
 * Each query borrows a pooled RoomSQLiteQuery. The blocking getAll releases it at once, and the Rx
 * reads release it only when their callable is garbage-collected, since those may run the query
 * later or repeatedly.
 */
package app.subscriptions.store;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the `Subscription` table; the entity's subscriptionId is the row id.
 */
public final class SubscriptionDaoImpl implements SubscriptionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SubscriptionEntity> insertAdapter;

  public SubscriptionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.insertAdapter = new EntityInsertionAdapter<SubscriptionEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity not yet stored gets its row id from the
        // database. OR ABORT makes a constraint conflict throw instead of skipping or replacing
        // the row.
        return "INSERT OR ABORT INTO `Subscription` (`productId`,`period`,`appProductId`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SubscriptionEntity entity) {
        statement.bindString(1, entity.getProductId());
        statement.bindString(2, entity.getPeriod());
        statement.bindString(3, entity.getAppProductId());
        statement.bindLong(4, entity.getSubscriptionId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Maybe<List<SubscriptionEntity>> get(final String appProductId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Subscription WHERE appProductId = ?", 1);
    _statement.bindString(1, appProductId);
    // read never returns null, so this Maybe always emits, with an empty list when no subscription
    // has this appProductId.
    return Maybe.fromCallable(new Callable<List<SubscriptionEntity>>() {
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
  public Flowable<List<SubscriptionEntity>> getAllFlowable() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Subscription", 0);
    // false runs the query outside a transaction, and the table name is what Room watches to run
    // the callable again and emit a fresh list.
    return RxRoom.createFlowable(__db, false, new String[] {"Subscription"}, new Callable<List<SubscriptionEntity>>() {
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
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Subscription", 0);
    __db.assertNotSuspendingTransaction();
    try {
      return read(_statement);
    } finally {
      _statement.release();
    }
  }

  private List<SubscriptionEntity> read(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "period");
      final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Columns are looked up by name once per query, throwing if one is missing; the list is
      // presized to the row count, so 3 rows give a capacity of 3.
      final List<SubscriptionEntity> _result = new ArrayList<SubscriptionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SubscriptionEntity _item = new SubscriptionEntity(_cursor.getString(_cursorIndexOfProductId), _cursor.getString(_cursorIndexOfPeriod), _cursor.getString(_cursorIndexOfAppProductId));
        // The constructor takes only the three text columns, so the id is set afterwards.
        _item.setSubscriptionId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public long insert(final SubscriptionEntity subscription) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = insertAdapter.insertAndReturnId(subscription);
      // Without this call, the endTransaction in finally rolls the insert back, which is what
      // happens when insertAndReturnId throws.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
