package app.favorites2;

import ae.u_2;

import android.database.Cursor;

import androidx.room.h0_2;

import b1.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import db.DateStringConverter;

import y0.l_2;

public final class HikingPoiFavoriteDaoImpl implements HikingPoiFavoriteDao {
  private final h0_2 database;

  private final y0.g_2<HikingPoiFavoriteEntity> insertionAdapter;

  private final DateStringConverter converter = new DateStringConverter();

  private final y0.f_2<HikingPoiFavoriteEntity> deleteAdapter;

  private final y0.f_2<HikingPoiFavoriteEntity> updateAdapter;

  public HikingPoiFavoriteDaoImpl(h0_2 database) {
    this.database = database;
    this.insertionAdapter = new y0.g_2<HikingPoiFavoriteEntity>(database) {
      @Override
      public String d() {
        // nullif turns an id of 0 into NULL, so an unsaved entity leaves the key to the database.
        // Any other id is written as given. OR ABORT makes a clashing row fail instead of
        // replacing the stored one.
        return "INSERT OR ABORT INTO `HikingPoiFavorite` (`appContentId`,`tourId`,`poiUniqueId`,`creationDate`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void g(k_2 statement, HikingPoiFavoriteEntity entity) {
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
        // creationDate is stored as the converter's text form. A null result is stored as SQL
        // NULL.
        final String _tmp = converter.formatDate(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        statement.bindLong(5, entity.getId());
      }
    };
    this.deleteAdapter = new y0.f_2<HikingPoiFavoriteEntity>(database) {
      @Override
      public String d() {
        // Only the id is matched, so the other fields of the entity play no part. An id with no
        // stored row deletes nothing.
        return "DELETE FROM `HikingPoiFavorite` WHERE `id` = ?";
      }

      @Override
      public void g(k_2 statement, HikingPoiFavoriteEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new y0.f_2<HikingPoiFavoriteEntity>(database) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `HikingPoiFavorite` SET `appContentId` = ?,`tourId` = ?,`poiUniqueId` = ?,`creationDate` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void g(k_2 statement, HikingPoiFavoriteEntity entity) {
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
        final String _tmp = converter.formatDate(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        // Position 5 rewrites id and position 6 selects the row. Both come from the same getter,
        // so the id never changes. An entity whose id matches no row updates nothing.
        statement.bindLong(5, entity.getId());
        statement.bindLong(6, entity.getId());
      }
    };
  }

  // No extra converter classes are needed by this DAO.
  public static List<Class<?>> getConverterClasses() {
    return Collections.emptyList();
  }

  @Override
  public List<HikingPoiFavoriteEntity> getAllByAppContentId(final String appContentId) {
    final String _sql = "SELECT * FROM HikingPoiFavorite WHERE appContentId = ?";
    final l_2 _statement = l_2.e(_sql, 1);
    int _argIndex = 1;
    // A null appContentId is bound as NULL, and "= NULL" is never true in SQL. So null yields an
    // empty list, not the rows that lack an appContentId.
    if (appContentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appContentId);
    }
    database.d();
    final Cursor _cursor = a1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfAppContentId = a1.b_2.e(_cursor, "appContentId");
      final int _cursorIndexOfTourId = a1.b_2.e(_cursor, "tourId");
      final int _cursorIndexOfPoiUniqueId = a1.b_2.e(_cursor, "poiUniqueId");
      final int _cursorIndexOfCreationDate = a1.b_2.e(_cursor, "creationDate");
      final int _cursorIndexOfId = a1.b_2.e(_cursor, "id");
      final List<HikingPoiFavoriteEntity> _result = new ArrayList<HikingPoiFavoriteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HikingPoiFavoriteEntity _item;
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
        final u_2 _tmpCreationDate = converter.parseDate(_tmp);
        // The constructor takes no id, so the row's id is set afterwards. Returned entities keep
        // it for a later update or delete.
        _item = new HikingPoiFavoriteEntity(_tmpAppContentId,_tmpTourId,_tmpPoiUniqueId,_tmpCreationDate);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // This runs whether reading rows succeeds or throws.
      _cursor.close();
      _statement.l();
    }
  }

  /**
   * Returns null when no row matches, and only the first row when several match. A null
   * appContentId or poiUniqueId can never match, so the result is then null.
   */
  @Override
  public HikingPoiFavoriteEntity findOne(final String appContentId, final long tourId,
      final String poiUniqueId) {
    final String _sql = "SELECT * FROM HikingPoiFavorite WHERE appContentId = ? AND tourId = ? AND poiUniqueId = ?";
    final l_2 _statement = l_2.e(_sql, 3);
    int _argIndex = 1;
    if (appContentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appContentId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, tourId);
    _argIndex = 3;
    if (poiUniqueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, poiUniqueId);
    }
    database.d();
    final Cursor _cursor = a1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfAppContentId = a1.b_2.e(_cursor, "appContentId");
      final int _cursorIndexOfTourId = a1.b_2.e(_cursor, "tourId");
      final int _cursorIndexOfPoiUniqueId = a1.b_2.e(_cursor, "poiUniqueId");
      final int _cursorIndexOfCreationDate = a1.b_2.e(_cursor, "creationDate");
      final int _cursorIndexOfId = a1.b_2.e(_cursor, "id");
      final HikingPoiFavoriteEntity _result;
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
        final u_2 _tmpCreationDate = converter.parseDate(_tmp);
        _result = new HikingPoiFavoriteEntity(_tmpAppContentId,_tmpTourId,_tmpPoiUniqueId,_tmpCreationDate);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.l();
    }
  }

  @Override
  public void delete(final HikingPoiFavoriteEntity favorite) {
    database.d();
    database.e();
    try {
      deleteAdapter.h(favorite);
      database.C();
    } finally {
      database.i();
    }
  }

  @Override
  public Long insert(final HikingPoiFavoriteEntity favorite) {
    database.d();
    database.e();
    try {
      // The result is captured before the next call and returned only if that call does not throw.
      long _result = insertionAdapter.j(favorite);
      database.C();
      return _result;
    } finally {
      database.i();
    }
  }

  @Override
  public void update(final HikingPoiFavoriteEntity favorite) {
    database.d();
    database.e();
    try {
      updateAdapter.h(favorite);
      database.C();
    } finally {
      database.i();
    }
  }
}
