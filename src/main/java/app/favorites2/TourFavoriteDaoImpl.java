package app.favorites2;

import ae.u_2;

import android.database.Cursor;

import androidx.room.h0_2;

import b1.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import db.DateStringConverter;

import y0.l_2;

/**
 * Offers two reads of the same rows. getAllByAppProductId runs its query at once on the calling
 * thread. observeAllByAppProductId and findOne run theirs only inside callables.
 */
public final class TourFavoriteDaoImpl implements TourFavoriteDao {
  private final h0_2 database;

  private final y0.g_2<TourFavoriteEntity> insertionAdapter;

  private final DateStringConverter converter = new DateStringConverter();

  private final y0.f_2<TourFavoriteEntity> deleteAdapter;

  private final y0.f_2<TourFavoriteEntity> updateAdapter;

  public TourFavoriteDaoImpl(h0_2 database) {
    this.database = database;
    this.insertionAdapter = new y0.g_2<TourFavoriteEntity>(database) {
      @Override
      public String d() {
        // nullif turns an id of 0 into NULL, so an unsaved entity leaves the key to the database.
        // Any other id is written as given. OR ABORT makes a clashing row fail rather than replace
        // it.
        return "INSERT OR ABORT INTO `TourFavorite` (`appProductId`,`tourId`,`creationDate`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void g(k_2 statement, TourFavoriteEntity entity) {
        if (entity.getAppProductId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAppProductId());
        }
        statement.bindLong(2, entity.getTourId());
        // creationDate is stored as the converter's text form, and a null result as SQL NULL.
        final String _tmp = converter.formatDate(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        statement.bindLong(4, entity.getId());
      }
    };
    this.deleteAdapter = new y0.f_2<TourFavoriteEntity>(database) {
      @Override
      public String d() {
        // Only the id is matched, and an id with no stored row deletes nothing.
        return "DELETE FROM `TourFavorite` WHERE `id` = ?";
      }

      @Override
      public void g(k_2 statement, TourFavoriteEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new y0.f_2<TourFavoriteEntity>(database) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `TourFavorite` SET `appProductId` = ?,`tourId` = ?,`creationDate` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void g(k_2 statement, TourFavoriteEntity entity) {
        if (entity.getAppProductId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAppProductId());
        }
        statement.bindLong(2, entity.getTourId());
        final String _tmp = converter.formatDate(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // Position 4 rewrites id and position 5 selects the row. Both come from the same getter,
        // so the id never changes. An entity whose id matches no row updates nothing.
        statement.bindLong(4, entity.getId());
        statement.bindLong(5, entity.getId());
      }
    };
  }

  // No extra converter classes are needed by this DAO.
  public static List<Class<?>> getConverterClasses() {
    return Collections.emptyList();
  }

  @Override
  public List<TourFavoriteEntity> getAllByAppProductId(final String appProductId) {
    final String _sql = "SELECT * FROM TourFavorite WHERE appProductId = ?";
    final l_2 _statement = l_2.e(_sql, 1);
    int _argIndex = 1;
    // A null appProductId is bound as NULL, and "= NULL" is never true in SQL. So null returns an
    // empty list, not rows without an appProductId.
    if (appProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appProductId);
    }
    database.d();
    final Cursor _cursor = a1.c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfAppProductId = a1.b_2.e(_cursor, "appProductId");
      final int _cursorIndexOfTourId = a1.b_2.e(_cursor, "tourId");
      final int _cursorIndexOfCreationDate = a1.b_2.e(_cursor, "creationDate");
      final int _cursorIndexOfId = a1.b_2.e(_cursor, "id");
      final List<TourFavoriteEntity> _result = new ArrayList<TourFavoriteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TourFavoriteEntity _item;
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
        final u_2 _tmpCreationDate = converter.parseDate(_tmp);
        // The constructor takes no id, so the stored id is set afterwards. Returned entities can
        // then be updated or deleted.
        _item = new TourFavoriteEntity(_tmpAppProductId,_tmpTourId,_tmpCreationDate);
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

  @Override
  public fb.h_2<List<TourFavoriteEntity>> observeAllByAppProductId(final String appProductId) {
    final String _sql = "SELECT * FROM TourFavorite WHERE appProductId = ?";
    final l_2 _statement = l_2.e(_sql, 1);
    int _argIndex = 1;
    if (appProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appProductId);
    }
    // The arguments are bound once here, before the callable exists. Every later run queries this
    // same appProductId.
    return androidx.room.j0_2.a(database, false, new String[]{"TourFavorite"}, new Callable<List<TourFavoriteEntity>>() {
      @Override
      public List<TourFavoriteEntity> call() {
        final Cursor _cursor = a1.c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfAppProductId = a1.b_2.e(_cursor, "appProductId");
          final int _cursorIndexOfTourId = a1.b_2.e(_cursor, "tourId");
          final int _cursorIndexOfCreationDate = a1.b_2.e(_cursor, "creationDate");
          final int _cursorIndexOfId = a1.b_2.e(_cursor, "id");
          final List<TourFavoriteEntity> _result = new ArrayList<TourFavoriteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TourFavoriteEntity _item;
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
            final u_2 _tmpCreationDate = converter.parseDate(_tmp);
            _item = new TourFavoriteEntity(_tmpAppProductId,_tmpTourId,_tmpCreationDate);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. The statement has to stay usable for later runs.
          _cursor.close();
        }
      }

      // The query is reused on every emission, so it is released only when the callable is collected.
      @Override
      protected void finalize() {
        _statement.l();
      }
    });
  }

  @Override
  public fb.l_2<TourFavoriteEntity> findOne(final String appProductId, final long tourId) {
    // Returns null when no row matches, and only the first row when several match. A null
    // appProductId never matches. tourId is a primitive, so it is always compared with a real
    // value.
    final String _sql = "SELECT * FROM TourFavorite WHERE appProductId = ? AND tourId = ?";
    final l_2 _statement = l_2.e(_sql, 2);
    int _argIndex = 1;
    if (appProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appProductId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, tourId);
    // The query runs only when the callable is invoked, possibly after findOne returns. So the
    // statement is released in finalize rather than before returning.
    return fb.l_2.m(new Callable<TourFavoriteEntity>() {
      @Override
      public TourFavoriteEntity call() {
        final Cursor _cursor = a1.c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfAppProductId = a1.b_2.e(_cursor, "appProductId");
          final int _cursorIndexOfTourId = a1.b_2.e(_cursor, "tourId");
          final int _cursorIndexOfCreationDate = a1.b_2.e(_cursor, "creationDate");
          final int _cursorIndexOfId = a1.b_2.e(_cursor, "id");
          final TourFavoriteEntity _result;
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
            final u_2 _tmpCreationDate = converter.parseDate(_tmp);
            _result = new TourFavoriteEntity(_tmpAppProductId,_tmpTourId,_tmpCreationDate);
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
        _statement.l();
      }
    });
  }

  @Override
  public void delete(final TourFavoriteEntity favorite) {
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
  public Long insert(final TourFavoriteEntity favorite) {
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
  public void update(final TourFavoriteEntity favorite) {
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
