/*
 * Stores and reads cached weather days per product through Room. insertAll writes them with a
 * replacing insert, findByProduct streams a product's rows and re-emits when the WeatherCache
 * table changes, and deleteOlderThan prunes rows by creation time. Dates pass through the shared
 * dateConverter in both directions, and a null result is kept as SQL NULL. Each write runs in its
 * own transaction, so a write that throws leaves the table as it was.
 */
package app.weather2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import db.DateConverter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the `WeatherCache` table. createdDate is stored as epoch milliseconds through
 * DateConverter.
 */
public final class WeatherCacheDao implements WeatherDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WeatherCacheEntity> insertAdapter;

  /**
   * One compiled DELETE that is reused across calls through acquire and release.
   */
  private final SharedSQLiteStatement deleteOlderStatement;

  private final DateConverter dateConverter = new DateConverter();

  public WeatherCacheDao(RoomDatabase __db) {
    this.__db = __db;
    this.insertAdapter = new EntityInsertionAdapter<WeatherCacheEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts on the id or on any unique constraint is removed
        // and the new one is written. An id of 0 becomes NULL through nullif, so the database
        // picks the id.
        return "INSERT OR REPLACE INTO `WeatherCache` (`appProductId`,`date`,`tempMaxC`,`tempMinC`,`windspeedKmph`,`winddirDegree`,`weatherCode`,`createdDate`,`id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WeatherCacheEntity entity) {
        statement.bindString(1, entity.getAppProductId());
        statement.bindString(2, entity.getDate());
        statement.bindDouble(3, entity.getTempMaxC());
        statement.bindDouble(4, entity.getTempMinC());
        statement.bindDouble(5, entity.getWindspeedKmph());
        statement.bindLong(6, entity.getWinddirDegree());
        statement.bindString(7, entity.getWeatherCode());
        // If the converter yields null, the column gets NULL instead of a timestamp.
        final Long _tmp = dateConverter.toTimestamp(entity.getCreatedDate());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp);
        }
        statement.bindLong(9, entity.getId());
      }
    };
    this.deleteOlderStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM WeatherCache WHERE createdDate < ?";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final WeatherCacheEntity... weatherDays) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All days go in one transaction, so either every entity is written or, if one insert
      // throws, none is.
      insertAdapter.insert(weatherDays);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderThan(final Date createdDate) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens and released in finally after it ends,
    // so it returns to reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteOlderStatement.acquire();
    // The comparison is strict. With a cutoff of 1000 ms, a row at 999 is deleted and one at 1000
    // stays. A null cutoff binds NULL, and a comparison with NULL is never true, so nothing is
    // deleted; rows whose createdDate is NULL are never deleted either.
    final Long _tmp = dateConverter.toTimestamp(createdDate);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteOlderStatement.release(_stmt);
    }
  }

  @Override
  public Flowable<List<WeatherCacheEntity>> findByProduct(final String appProductId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM WeatherCache WHERE appProductId = ?", 1);
    _statement.bindString(1, appProductId);
    // Room re-runs the callable and emits a fresh list whenever WeatherCache is modified. The
    // statement stays bound for those reruns until finalize releases it.
    return RxRoom.createFlowable(__db, false, new String[] {"WeatherCache"}, new Callable<List<WeatherCacheEntity>>() {
      @Override
      public List<WeatherCacheEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTempMaxC = CursorUtil.getColumnIndexOrThrow(_cursor, "tempMaxC");
          final int _cursorIndexOfTempMinC = CursorUtil.getColumnIndexOrThrow(_cursor, "tempMinC");
          final int _cursorIndexOfWindspeedKmph = CursorUtil.getColumnIndexOrThrow(_cursor, "windspeedKmph");
          final int _cursorIndexOfWinddirDegree = CursorUtil.getColumnIndexOrThrow(_cursor, "winddirDegree");
          final int _cursorIndexOfWeatherCode = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherCode");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<WeatherCacheEntity> _result = new ArrayList<WeatherCacheEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Cursor.getLong has no null result, so NULL is checked first and passed on to toDate
            // as null.
            final Long _tmpCreated = _cursor.isNull(_cursorIndexOfCreatedDate) ? null : _cursor.getLong(_cursorIndexOfCreatedDate);
            // Values are passed in constructor order; id has no constructor parameter and is set
            // on the next line.
            final WeatherCacheEntity _item = new WeatherCacheEntity(_cursor.getString(_cursorIndexOfAppProductId), _cursor.getString(_cursorIndexOfDate), _cursor.getDouble(_cursorIndexOfTempMaxC), _cursor.getDouble(_cursorIndexOfTempMinC), _cursor.getDouble(_cursorIndexOfWindspeedKmph), _cursor.getInt(_cursorIndexOfWinddirDegree), _cursor.getString(_cursorIndexOfWeatherCode), dateConverter.toDate(_tmpCreated));
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
