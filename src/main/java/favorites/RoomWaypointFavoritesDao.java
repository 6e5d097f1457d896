package favorites;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.favorites2.RoomWaypointFavorite;
import app.favorites2.WaypointFavoriteDao;

import db.DateStringConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the `WaypointFavorite` table. Reads and writes run at once on the calling thread.
 */
public final class RoomWaypointFavoritesDao implements WaypointFavoriteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RoomWaypointFavorite> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<RoomWaypointFavorite> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<RoomWaypointFavorite> updateAdapter;

  private final DateStringConverter converter = new DateStringConverter();

  public RoomWaypointFavoritesDao(RoomDatabase __db) {
    this.__db = __db;
    this.insertAdapter = new EntityInsertionAdapter<RoomWaypointFavorite>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `WaypointFavorite` (`appContentId`,`tourId`,`waypointId`,`creationDate`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomWaypointFavorite entity) {
        bindColumns(statement, entity);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<RoomWaypointFavorite>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `WaypointFavorite` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomWaypointFavorite entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<RoomWaypointFavorite>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `WaypointFavorite` SET `appContentId` = ?,`tourId` = ?,`waypointId` = ?,`creationDate` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomWaypointFavorite entity) {
        bindColumns(statement, entity);
        statement.bindLong(6, entity.getId());
      }
    };
  }

  private void bindColumns(SupportSQLiteStatement statement, RoomWaypointFavorite entity) {
    statement.bindString(1, entity.getAppContentId());
    statement.bindLong(2, entity.getTourId());
    statement.bindLong(3, entity.getWaypointId());
    final String _tmp = converter.toDateString(entity.getCreationDate());
    if (_tmp == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, _tmp);
    }
    statement.bindLong(5, entity.getId());
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<RoomWaypointFavorite> getAllByAppContentId(final String appContentId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM WaypointFavorite WHERE appContentId = ?", 1);
    _statement.bindString(1, appContentId);
    return query(_statement);
  }

  @Override
  public RoomWaypointFavorite findOne(final String appContentId, final long tourId, final long waypointId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM WaypointFavorite WHERE appContentId = ? AND tourId = ? AND waypointId = ?", 3);
    _statement.bindString(1, appContentId);
    _statement.bindLong(2, tourId);
    _statement.bindLong(3, waypointId);
    final List<RoomWaypointFavorite> _rows = query(_statement);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  private List<RoomWaypointFavorite> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appContentId");
      final int _cursorIndexOfTourId = CursorUtil.getColumnIndexOrThrow(_cursor, "tourId");
      final int _cursorIndexOfWaypointId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypointId");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<RoomWaypointFavorite> _result = new ArrayList<RoomWaypointFavorite>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomWaypointFavorite _item = new RoomWaypointFavorite(_cursor.getString(_cursorIndexOfAppContentId), _cursor.getLong(_cursorIndexOfTourId), _cursor.getLong(_cursorIndexOfWaypointId), converter.toLocalDate(_cursor.getString(_cursorIndexOfCreationDate)));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long insertAndGetId(final RoomWaypointFavorite entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = insertAdapter.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RoomWaypointFavorite entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      updateAdapter.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RoomWaypointFavorite entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      deleteAdapter.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
