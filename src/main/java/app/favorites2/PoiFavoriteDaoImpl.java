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
 * Reads run inside callables, so no query executes when these methods are called, only when the
 * callables are. Writes run at once.
 */
public final class PoiFavoriteDaoImpl implements PoiFavoriteDao {
  private final h0_2 database;

  private final y0.g_2<PoiFavoriteEntity> insertionAdapter;

  private final DateStringConverter converter = new DateStringConverter();

  private final y0.f_2<PoiFavoriteEntity> deleteAdapter;

  private final y0.f_2<PoiFavoriteEntity> updateAdapter;

  public PoiFavoriteDaoImpl(h0_2 database) {
    this.database = database;
    this.insertionAdapter = new y0.g_2<PoiFavoriteEntity>(database) {
      @Override
      public String d() {
        // nullif turns an id of 0 into NULL, so an unsaved entity leaves the key to the database.
        // OR ABORT makes a clashing row fail instead of replacing it.
        return "INSERT OR ABORT INTO `PoiFavorite` (`appProductId`,`poiUniqueId`,`creationDate`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void g(k_2 statement, PoiFavoriteEntity entity) {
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
        // A null formatted date is stored as SQL NULL.
        final String _tmp = converter.formatDate(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        statement.bindLong(4, entity.getId());
      }
    };
    this.deleteAdapter = new y0.f_2<PoiFavoriteEntity>(database) {
      @Override
      public String d() {
        // Matching is by id alone, and an id with no row deletes nothing.
        return "DELETE FROM `PoiFavorite` WHERE `id` = ?";
      }

      @Override
      public void g(k_2 statement, PoiFavoriteEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new y0.f_2<PoiFavoriteEntity>(database) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `PoiFavorite` SET `appProductId` = ?,`poiUniqueId` = ?,`creationDate` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void g(k_2 statement, PoiFavoriteEntity entity) {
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
        final String _tmp = converter.formatDate(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // Position 4 rewrites id and position 5 selects the row from the same getter, so the id
        // stays the same. An unmatched id updates nothing.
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
  public fb.h_2<List<PoiFavoriteEntity>> observeAllByAppProductId(final String appProductId) {
    final String _sql = "SELECT * FROM PoiFavorite WHERE appProductId = ?";
    final l_2 _statement = l_2.e(_sql, 1);
    int _argIndex = 1;
    // "= NULL" never holds in SQL, so a null appProductId gives an empty list on every run.
    if (appProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appProductId);
    }
    // The arguments are bound once, before the callable exists. Every later run of the returned
    // value queries this same appProductId. A different id needs a new call.
    return androidx.room.j0_2.a(database, false, new String[]{"PoiFavorite"}, new Callable<List<PoiFavoriteEntity>>() {
      @Override
      public List<PoiFavoriteEntity> call() {
        final Cursor _cursor = a1.c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfAppProductId = a1.b_2.e(_cursor, "appProductId");
          final int _cursorIndexOfPoiUniqueId = a1.b_2.e(_cursor, "poiUniqueId");
          final int _cursorIndexOfCreationDate = a1.b_2.e(_cursor, "creationDate");
          final int _cursorIndexOfId = a1.b_2.e(_cursor, "id");
          final List<PoiFavoriteEntity> _result = new ArrayList<PoiFavoriteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PoiFavoriteEntity _item;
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
            final u_2 _tmpCreationDate = converter.parseDate(_tmp);
            // The constructor takes no id, so the stored id is set afterwards for later update or
            // delete.
            _item = new PoiFavoriteEntity(_tmpAppProductId,_tmpPoiUniqueId,_tmpCreationDate);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. The statement must stay usable for the next run.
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
  public fb.l_2<PoiFavoriteEntity> findOne(final String appProductId, final String poiUniqueId) {
    // Each run returns null when no row matches, and only the first row when several do. A null
    // argument never matches.
    final String _sql = "SELECT * FROM PoiFavorite WHERE appProductId = ? AND poiUniqueId = ?";
    final l_2 _statement = l_2.e(_sql, 2);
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
    // The query runs only when the callable is invoked, which can be after findOne returns. So the
    // statement is released in finalize rather than before returning.
    return fb.l_2.m(new Callable<PoiFavoriteEntity>() {
      @Override
      public PoiFavoriteEntity call() {
        final Cursor _cursor = a1.c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfAppProductId = a1.b_2.e(_cursor, "appProductId");
          final int _cursorIndexOfPoiUniqueId = a1.b_2.e(_cursor, "poiUniqueId");
          final int _cursorIndexOfCreationDate = a1.b_2.e(_cursor, "creationDate");
          final int _cursorIndexOfId = a1.b_2.e(_cursor, "id");
          final PoiFavoriteEntity _result;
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
            final u_2 _tmpCreationDate = converter.parseDate(_tmp);
            _result = new PoiFavoriteEntity(_tmpAppProductId,_tmpPoiUniqueId,_tmpCreationDate);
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
  public void delete(final PoiFavoriteEntity favorite) {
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
  public Long insert(final PoiFavoriteEntity favorite) {
    database.d();
    database.e();
    try {
      long _result = insertionAdapter.j(favorite);
      database.C();
      return _result;
    } finally {
      database.i();
    }
  }

  @Override
  public void update(final PoiFavoriteEntity favorite) {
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
