/*
 * Maps rows of the TourFavorite table to RoomTourFavorite objects and back through Room. Insert,
 * delete and update adapters are built once in the constructor, and each write method runs its
 * adapter in its own transaction. Reads come in three forms that share one row mapping: a blocking
 * list query, a Flowable that reruns its query whenever Room reports TourFavorite changed, and a
 * Maybe that queries once per subscription. Each form reads columns by name, parses creationDate
 * through the shared converter and sets the id after building the object.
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

public final class TourFavoriteDaoImpl implements TourFavoriteDao {
  private final RoomDatabase database;

  /**
   * Insert adapter; its id passes through nullif, so an id of 0 is written as NULL instead of 0.
   */
  private final EntityInsertionAdapter<RoomTourFavorite> insertionAdapter;

  /**
   * One converter for all bindings and reads here; creationDate is kept as a string in the table.
   */
  private final DateStringConverter converter = new DateStringConverter();

  /**
   * Removes the row with the entity's id and looks at no other field.
   */
  private final EntityDeletionOrUpdateAdapter<RoomTourFavorite> deleteAdapter;

  /**
   * Rewrites appProductId, tourId, creationDate and id of the row found by id.
   */
  private final EntityDeletionOrUpdateAdapter<RoomTourFavorite> updateAdapter;

  public TourFavoriteDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<RoomTourFavorite>(database) {
      @Override
      public String createQuery() {
        // For example getId() of 0 binds NULL to id and 15 binds 15; OR ABORT throws on a
        // constraint conflict instead of skipping or replacing.
        return "INSERT OR ABORT INTO `TourFavorite` (`appProductId`,`tourId`,`creationDate`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomTourFavorite entity) {
        // Positions follow the insert column order; a null appProductId is bound as SQL NULL.
        if (entity.getAppProductId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAppProductId());
        }
        // tourId is a primitive long and is always bound as a number.
        statement.bindLong(2, entity.getTourId());
        // The converter's string, or SQL NULL when it returns null, fills position 3.
        final String _tmp = converter.toDateString(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // Position 4 feeds nullif, so 0 here means no explicit id.
        statement.bindLong(4, entity.getId());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<RoomTourFavorite>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TourFavorite` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomTourFavorite entity) {
        // Only the id is bound; if no row has it, nothing is deleted and no error is raised here.
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<RoomTourFavorite>(database) {
      @Override
      public String createQuery() {
        // The id is both written and matched with the same value, so the key column does not
        // change.
        return "UPDATE OR ABORT `TourFavorite` SET `appProductId` = ?,`tourId` = ?,`creationDate` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomTourFavorite entity) {
        if (entity.getAppProductId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAppProductId());
        }
        statement.bindLong(2, entity.getTourId());
        final String _tmp = converter.toDateString(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // Position 4 fills SET id and position 5 fills WHERE id, both from the entity.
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
  public List<RoomTourFavorite> getAllByAppProductId(final String appProductId) {
    // A null appProductId is bound as NULL and, since NULL = NULL is not true in SQL, the result
    // is an empty list.
    final String _sql = "SELECT * FROM TourFavorite WHERE appProductId = ?";
    // Pooled query for one argument; the finally block releases it whether the read succeeds or
    // throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appProductId);
    }
    // Throws if this blocking query is called from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are found by name because SELECT * follows table order; a missing column throws.
      final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
      final int _cursorIndexOfTourId = CursorUtil.getColumnIndexOrThrow(_cursor, "tourId");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Sized from getCount; no matches give an empty list, never null.
      final List<RoomTourFavorite> _result = new ArrayList<RoomTourFavorite>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomTourFavorite _item;
        final String _tmpAppProductId;
        if (_cursor.isNull(_cursorIndexOfAppProductId)) {
          _tmpAppProductId = null;
        } else {
          _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
        }
        final long _tmpTourId;
        _tmpTourId = _cursor.getLong(_cursorIndexOfTourId);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreationDate);
        }
        // A NULL creationDate column reaches the converter as null.
        final ZonedDateTime _tmpCreationDate = converter.toLocalDate(_tmp);
        // The id is not a constructor argument, so it is read next and set through setId.
        _item = new RoomTourFavorite(_tmpAppProductId,_tmpTourId,_tmpCreationDate);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public io.reactivex.Flowable<List<RoomTourFavorite>> getAllFlowable(final String appProductId) {
    final String _sql = "SELECT * FROM TourFavorite WHERE appProductId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appProductId);
    }
    // Bound once above, so every rerun uses the same appProductId; the false flag runs the query
    // outside a transaction, and any change to TourFavorite makes the callable run again and emit
    // a new list.
    return RxRoom.createFlowable(database, false, new String[]{"TourFavorite"}, new Callable<List<RoomTourFavorite>>() {
      @Override
      public List<RoomTourFavorite> call() {
        // A cursor is opened and closed per emission, while the statement stays bound for the next
        // run.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
          final int _cursorIndexOfTourId = CursorUtil.getColumnIndexOrThrow(_cursor, "tourId");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // An empty result is emitted as an empty list, never null.
          final List<RoomTourFavorite> _result = new ArrayList<RoomTourFavorite>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RoomTourFavorite _item;
            final String _tmpAppProductId;
            if (_cursor.isNull(_cursorIndexOfAppProductId)) {
              _tmpAppProductId = null;
            } else {
              _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
            }
            final long _tmpTourId;
            _tmpTourId = _cursor.getLong(_cursorIndexOfTourId);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCreationDate);
            }
            final ZonedDateTime _tmpCreationDate = converter.toLocalDate(_tmp);
            _item = new RoomTourFavorite(_tmpAppProductId,_tmpTourId,_tmpCreationDate);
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
  public io.reactivex.Maybe<RoomTourFavorite> get(final String appProductId, final long tourId) {
    // A null appProductId never matches, so the Maybe then completes empty.
    final String _sql = "SELECT * FROM TourFavorite WHERE appProductId = ? AND tourId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (appProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appProductId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, tourId);
    // Nothing is queried until subscription, and each subscription queries again; a null return
    // from call makes Maybe.fromCallable complete empty.
    return io.reactivex.Maybe.fromCallable(new Callable<RoomTourFavorite>() {
      @Override
      public RoomTourFavorite call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
          final int _cursorIndexOfTourId = CursorUtil.getColumnIndexOrThrow(_cursor, "tourId");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final RoomTourFavorite _result;
          // Only the first matching row is used; other rows with the same appProductId and tourId
          // are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpAppProductId;
            if (_cursor.isNull(_cursorIndexOfAppProductId)) {
              _tmpAppProductId = null;
            } else {
              _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
            }
            final long _tmpTourId;
            _tmpTourId = _cursor.getLong(_cursorIndexOfTourId);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCreationDate);
            }
            final ZonedDateTime _tmpCreationDate = converter.toLocalDate(_tmp);
            _result = new RoomTourFavorite(_tmpAppProductId,_tmpTourId,_tmpCreationDate);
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
        // call runs once per subscription with this same bound statement, so the release cannot
        // happen inside call.
        _statement.release();
      }
    });
  }

  @Override
  public void delete(final RoomTourFavorite favorite) {
    database.assertNotSuspendingTransaction();
    // Until setTransactionSuccessful runs, endTransaction rolls the delete back, which is what
    // happens when handle throws.
    database.beginTransaction();
    try {
      deleteAdapter.handle(favorite);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Long insertAndGetId(final RoomTourFavorite favorite) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Gives the new row id; under OR ABORT a conflict throws here and the transaction is rolled
      // back.
      long _result = insertionAdapter.insertAndReturnId(favorite);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final RoomTourFavorite favorite) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Only the row whose id matches is changed; no match means no change and no error raised
      // here.
      updateAdapter.handle(favorite);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
