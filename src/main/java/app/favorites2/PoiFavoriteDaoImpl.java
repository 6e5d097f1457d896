/*
 * Maps rows of the PoiFavorite table to RoomPoiFavorite objects and back through Room, offering
 * reads as RxJava types. Insert, delete and update adapters are built once in the constructor, and
 * each blocking write method runs its adapter in its own transaction. The read methods bind their
 * arguments when called but defer the query itself: the Flowable reruns it each time Room reports
 * that PoiFavorite changed, and the Maybe runs it when subscribed. Rows are read by column name,
 * creationDate is parsed through the shared converter, and the id is set last.
 */
package app.favorites2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RxRoom;
import org.threeten.bp.ZonedDateTime;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import db.DateStringConverter;

import androidx.room.RoomSQLiteQuery;

public final class PoiFavoriteDaoImpl implements PoiFavoriteDao {
  private final RoomDatabase database;

  /**
   * Insert adapter; its SQL sends the id through nullif, so an id of 0 is stored as NULL rather
   * than 0.
   */
  private final EntityInsertionAdapter<RoomPoiFavorite> insertionAdapter;

  /**
   * Shared by all binders and readers here to turn creationDate into a string and back.
   */
  private final DateStringConverter converter = new DateStringConverter();

  /**
   * Deletes whichever row has the entity's id; no other field is consulted.
   */
  private final EntityDeletionOrUpdateAdapter<RoomPoiFavorite> deleteAdapter;

  /**
   * Overwrites all columns of the row found by the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<RoomPoiFavorite> updateAdapter;

  public PoiFavoriteDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<RoomPoiFavorite>(database) {
      @Override
      public String createQuery() {
        // For example getId() of 0 binds NULL to the id column, while 7 binds 7; OR ABORT turns a
        // constraint conflict into an exception.
        return "INSERT OR ABORT INTO `PoiFavorite` (`appProductId`,`poiUniqueId`,`creationDate`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomPoiFavorite entity) {
        // Positions 1 to 4 follow the column list of the insert SQL; a null string is bound as SQL
        // NULL.
        if (entity.getAppProductId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAppProductId());
        }
        if (entity.getPoiUniqueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPoiUniqueId());
        }
        // A null string from the converter is written as SQL NULL.
        final String _tmp = converter.toDateString(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        statement.bindLong(4, entity.getId());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<RoomPoiFavorite>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PoiFavorite` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomPoiFavorite entity) {
        // The delete matches on id alone; an id no row has removes nothing.
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<RoomPoiFavorite>(database) {
      @Override
      public String createQuery() {
        // The same id value appears in SET and WHERE, so the row is located by id and its key
        // stays as it was.
        return "UPDATE OR ABORT `PoiFavorite` SET `appProductId` = ?,`poiUniqueId` = ?,`creationDate` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomPoiFavorite entity) {
        if (entity.getAppProductId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAppProductId());
        }
        if (entity.getPoiUniqueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPoiUniqueId());
        }
        final String _tmp = converter.toDateString(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // Position 4 fills SET id and position 5 fills WHERE id, both with the entity's id.
        statement.bindLong(4, entity.getId());
        statement.bindLong(5, entity.getId());
      }
    };
  }

  // No extra converter classes are needed by this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public io.reactivex.Flowable<List<RoomPoiFavorite>> getAllFlowable(final String appProductId) {
    // Because the comparison is =, a null appProductId bound as NULL matches no row and every
    // emission is an empty list.
    final String _sql = "SELECT * FROM PoiFavorite WHERE appProductId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appProductId);
    }
    // The arguments are bound once above, so every rerun of the callable queries with the same
    // appProductId; the false flag runs each query outside a transaction, and a change to
    // PoiFavorite triggers a fresh list.
    return RxRoom.createFlowable(database, false, new String[]{"PoiFavorite"}, new Callable<List<RoomPoiFavorite>>() {
      @Override
      public List<RoomPoiFavorite> call() {
        // A new cursor is opened on every emission and closed in the finally block, while the
        // bound statement is kept for the next run.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are found by name; a missing column throws inside the stream instead of
          // reading a wrong field.
          final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
          final int _cursorIndexOfPoiUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "poiUniqueId");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // An empty table gives an empty list, never null.
          final List<RoomPoiFavorite> _result = new ArrayList<RoomPoiFavorite>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RoomPoiFavorite _item;
            final String _tmpAppProductId;
            if (_cursor.isNull(_cursorIndexOfAppProductId)) {
              _tmpAppProductId = null;
            } else {
              _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
            }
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
            // The constructor takes no id, so it is read afterwards and set through setId.
            _item = new RoomPoiFavorite(_tmpAppProductId,_tmpPoiUniqueId,_tmpCreationDate);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every emission, so it is released only when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Maybe<RoomPoiFavorite> get(final String appProductId, final String poiUniqueId) {
    // A null appProductId or poiUniqueId is bound as NULL and never matches, so the Maybe then
    // completes empty.
    final String _sql = "SELECT * FROM PoiFavorite WHERE appProductId = ? AND poiUniqueId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (appProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appProductId);
    }
    _argIndex = 2;
    if (poiUniqueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, poiUniqueId);
    }
    // The query runs on each subscription rather than here; when the callable returns null,
    // Maybe.fromCallable completes empty instead of emitting or failing.
    return io.reactivex.Maybe.fromCallable(new Callable<RoomPoiFavorite>() {
      @Override
      public RoomPoiFavorite call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
          final int _cursorIndexOfPoiUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "poiUniqueId");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final RoomPoiFavorite _result;
          // Only the first matching row is used; further rows with the same two values are
          // ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpAppProductId;
            if (_cursor.isNull(_cursorIndexOfAppProductId)) {
              _tmpAppProductId = null;
            } else {
              _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
            }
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
            _result = new RoomPoiFavorite(_tmpAppProductId,_tmpPoiUniqueId,_tmpCreationDate);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Each subscription calls call again with this same bound statement, so it cannot be
        // released inside call.
        _statement.release();
      }
    });
  }

  @Override
  public void delete(final RoomPoiFavorite favorite) {
    database.assertNotSuspendingTransaction();
    // The delete is rolled back by endTransaction unless handle returns and the success flag is
    // set.
    database.beginTransaction();
    try {
      deleteAdapter.handle(favorite);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Long insertAndGetId(final RoomPoiFavorite favorite) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Gives the row id of the inserted row; a conflict under OR ABORT throws before the success
      // flag is set, so nothing is kept.
      long _result = insertionAdapter.insertAndReturnId(favorite);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final RoomPoiFavorite favorite) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Changes only the row with a matching id; with no match nothing happens and no error is
      // raised here.
      updateAdapter.handle(favorite);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
