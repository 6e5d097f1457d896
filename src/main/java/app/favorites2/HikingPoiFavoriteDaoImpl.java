/*
 * Maps rows of the HikingPoiFavorite table to RoomHikingPoiFavorite objects and back through a
 * Room database, blocking the calling thread for every call. Insert, delete and update adapters
 * are built once in the constructor, and each write method runs its adapter inside its own
 * transaction, so a statement that throws is rolled back. The two read methods bind their
 * arguments into a pooled query and read each row by column name. They turn the stored
 * creationDate string back into a ZonedDateTime through the shared converter and set the id last
 * through its setter.
 */
package app.favorites2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import org.threeten.bp.ZonedDateTime;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import db.DateStringConverter;

import androidx.room.RoomSQLiteQuery;

public final class HikingPoiFavoriteDaoImpl implements HikingPoiFavoriteDao {
  private final RoomDatabase database;

  /**
   * Holds the insert SQL and its binder; the id column goes through nullif, so an entity whose id
   * is still 0 does not write 0 as its key.
   */
  private final EntityInsertionAdapter<RoomHikingPoiFavorite> insertionAdapter;

  /**
   * One converter instance serves every bind and every read in this DAO; it stores creationDate as
   * a string and parses that string back.
   */
  private final DateStringConverter converter = new DateStringConverter();

  /**
   * Deletes by id alone, so the other fields of the entity passed to delete play no part in which
   * row goes.
   */
  private final EntityDeletionOrUpdateAdapter<RoomHikingPoiFavorite> deleteAdapter;

  /**
   * Rewrites every column of the row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<RoomHikingPoiFavorite> updateAdapter;

  public HikingPoiFavoriteDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<RoomHikingPoiFavorite>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL and leaves 42 as 42; OR ABORT makes a
        // constraint conflict throw instead of skipping or replacing the row.
        return "INSERT OR ABORT INTO `HikingPoiFavorite` (`appContentId`,`tourId`,`poiUniqueId`,`creationDate`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomHikingPoiFavorite entity) {
        // Placeholders are 1-based and follow the column order of the insert SQL; a null string is
        // bound as SQL NULL through bindNull.
        if (entity.getAppContentId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAppContentId());
        }
        statement.bindLong(2, entity.getTourId());
        if (entity.getPoiUniqueId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPoiUniqueId());
        }
        // The date is converted to text first, and a null result from the converter is stored as
        // SQL NULL.
        final String _tmp = converter.toDateString(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        // Position 5 feeds the nullif in the SQL, so an id of 0 here means the row is inserted
        // without an explicit id.
        statement.bindLong(5, entity.getId());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<RoomHikingPoiFavorite>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `HikingPoiFavorite` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomHikingPoiFavorite entity) {
        // Only the id is bound; if no row has this id the statement affects nothing and no error
        // is raised here.
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<RoomHikingPoiFavorite>(database) {
      @Override
      public String createQuery() {
        // id sits both in SET and in WHERE, so the row is found by its id and its key is written
        // back with that same value.
        return "UPDATE OR ABORT `HikingPoiFavorite` SET `appContentId` = ?,`tourId` = ?,`poiUniqueId` = ?,`creationDate` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomHikingPoiFavorite entity) {
        if (entity.getAppContentId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAppContentId());
        }
        statement.bindLong(2, entity.getTourId());
        if (entity.getPoiUniqueId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPoiUniqueId());
        }
        final String _tmp = converter.toDateString(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        // Positions 5 and 6 both take the entity's id: the first for SET id, the second for WHERE
        // id.
        statement.bindLong(5, entity.getId());
        statement.bindLong(6, entity.getId());
      }
    };
  }

  // No extra converter classes are needed by this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<RoomHikingPoiFavorite> getAllByAppContentId(final String appContentId) {
    // Matching uses =, so a null appContentId, bound as NULL below, matches no row, because NULL =
    // NULL is not true in SQL, and the method returns an empty list.
    final String _sql = "SELECT * FROM HikingPoiFavorite WHERE appContentId = ?";
    // acquire hands out a pooled query sized for one argument; the finally block releases it so
    // the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appContentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appContentId);
    }
    // Room check that this blocking query is not being run inside a suspending transaction; it
    // throws if it is.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are looked up by name because SELECT * returns columns in table order; a missing
      // column throws instead of reading the wrong field.
      final int _cursorIndexOfAppContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appContentId");
      final int _cursorIndexOfTourId = CursorUtil.getColumnIndexOrThrow(_cursor, "tourId");
      final int _cursorIndexOfPoiUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "poiUniqueId");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // getCount sizes the list up front; no matching rows give an empty list, never null.
      final List<RoomHikingPoiFavorite> _result = new ArrayList<RoomHikingPoiFavorite>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomHikingPoiFavorite _item;
        final String _tmpAppContentId;
        if (_cursor.isNull(_cursorIndexOfAppContentId)) {
          _tmpAppContentId = null;
        } else {
          _tmpAppContentId = _cursor.getString(_cursorIndexOfAppContentId);
        }
        final long _tmpTourId;
        // tourId is read with getLong without a null check, unlike the string columns around it.
        _tmpTourId = _cursor.getLong(_cursorIndexOfTourId);
        final String _tmpPoiUniqueId;
        if (_cursor.isNull(_cursorIndexOfPoiUniqueId)) {
          _tmpPoiUniqueId = null;
        } else {
          _tmpPoiUniqueId = _cursor.getString(_cursorIndexOfPoiUniqueId);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreationDate);
        }
        // A NULL creationDate column reaches the converter as null.
        final ZonedDateTime _tmpCreationDate = converter.toLocalDate(_tmp);
        // The constructor takes no id, so the id is read afterwards and set through setId.
        _item = new RoomHikingPoiFavorite(_tmpAppContentId,_tmpTourId,_tmpPoiUniqueId,_tmpCreationDate);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RoomHikingPoiFavorite findOne(final String appContentId, final long tourId,
      final String poiUniqueId) {
    // The NULL rule holds here too: a null appContentId or poiUniqueId matches no row, and findOne
    // then returns null.
    final String _sql = "SELECT * FROM HikingPoiFavorite WHERE appContentId = ? AND tourId = ? AND poiUniqueId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (appContentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appContentId);
    }
    _argIndex = 2;
    // tourId is a primitive long, so position 2 is always bound as a number and never as NULL.
    _statement.bindLong(_argIndex, tourId);
    _argIndex = 3;
    if (poiUniqueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, poiUniqueId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfAppContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appContentId");
      final int _cursorIndexOfTourId = CursorUtil.getColumnIndexOrThrow(_cursor, "tourId");
      final int _cursorIndexOfPoiUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "poiUniqueId");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final RoomHikingPoiFavorite _result;
      // Only the first matching row is read; if several rows share these three values the rest are
      // ignored, and no row at all gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpAppContentId;
        if (_cursor.isNull(_cursorIndexOfAppContentId)) {
          _tmpAppContentId = null;
        } else {
          _tmpAppContentId = _cursor.getString(_cursorIndexOfAppContentId);
        }
        final long _tmpTourId;
        _tmpTourId = _cursor.getLong(_cursorIndexOfTourId);
        final String _tmpPoiUniqueId;
        if (_cursor.isNull(_cursorIndexOfPoiUniqueId)) {
          _tmpPoiUniqueId = null;
        } else {
          _tmpPoiUniqueId = _cursor.getString(_cursorIndexOfPoiUniqueId);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreationDate);
        }
        final ZonedDateTime _tmpCreationDate = converter.toLocalDate(_tmp);
        _result = new RoomHikingPoiFavorite(_tmpAppContentId,_tmpTourId,_tmpPoiUniqueId,_tmpCreationDate);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final RoomHikingPoiFavorite favorite) {
    // setTransactionSuccessful is reached only when handle returns normally; if it throws,
    // endTransaction rolls the delete back.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteAdapter.handle(favorite);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Long insertAndGetId(final RoomHikingPoiFavorite favorite) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // insertAndReturnId gives the row id of the new row; with OR ABORT a conflict throws here,
      // before the transaction is marked successful, and nothing is inserted.
      long _result = insertionAdapter.insertAndReturnId(favorite);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final RoomHikingPoiFavorite favorite) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Touches only the row whose id matches; if none matches, nothing changes and no error is
      // raised here.
      updateAdapter.handle(favorite);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
