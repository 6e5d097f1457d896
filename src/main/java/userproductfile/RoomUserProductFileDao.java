/*
 * Maps UserProductFile rows to RoomUserProductFile objects and back. Insert and update share
 * bindColumns, which fills placeholders 1 to 7 in column order; update then binds the WHERE id as
 * placeholder 8, and delete binds only the id. Reads go through read, which builds one object per
 * row and turns state text back into a value with FileStateConverter. getMaybe defers its query
 * until subscription, findByUserProductId runs at once, and each write runs in its own
 * transaction.
 */
package userproductfile;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.userfile.FileStateConverter;
import app.userfile.RoomUserProductFile;
import app.userfile.UserProductFileDao;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the `UserProductFile` table. state is stored by name through FileStateConverter.
 */
public final class RoomUserProductFileDao implements UserProductFileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RoomUserProductFile> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<RoomUserProductFile> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<RoomUserProductFile> updateAdapter;

  private final SharedSQLiteStatement deleteByProductStatement;

  /**
   * One converter instance serves both directions: toName when binding, fromName when reading.
   */
  private final FileStateConverter stateConverter = new FileStateConverter();

  public RoomUserProductFileDao(RoomDatabase __db) {
    this.__db = __db;
    this.insertAdapter = new EntityInsertionAdapter<RoomUserProductFile>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw instead of replacing a row; an id of 0
        // becomes NULL so SQLite assigns one.
        return "INSERT OR ABORT INTO `UserProductFile` (`userProductId`,`filename`,`filesize`,`hash`,`url`,`state`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomUserProductFile entity) {
        bindColumns(statement, entity);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<RoomUserProductFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserProductFile` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomUserProductFile entity) {
        // Rows are matched by id alone; the entity's other fields play no part in the delete.
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<RoomUserProductFile>(__db) {
      @Override
      public String createQuery() {
        // The SET list also writes id, from the same getId as the WHERE placeholder, so the row
        // keeps its key.
        return "UPDATE OR ABORT `UserProductFile` SET `userProductId` = ?,`filename` = ?,`filesize` = ?,`hash` = ?,`url` = ?,`state` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomUserProductFile entity) {
        bindColumns(statement, entity);
        // Placeholder 8 is the WHERE id, bound after bindColumns has filled 1 to 7.
        statement.bindLong(8, entity.getId());
      }
    };
    this.deleteByProductStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM UserProductFile WHERE userProductId = ?";
      }
    };
  }

  private void bindColumns(SupportSQLiteStatement statement, RoomUserProductFile entity) {
    statement.bindLong(1, entity.getUserProductId());
    statement.bindString(2, entity.getFilename());
    statement.bindLong(3, entity.getFilesize());
    statement.bindString(4, entity.getHash());
    statement.bindString(5, entity.getUrl());
    // A null name binds SQL NULL, since bindString does not take null.
    final String _tmp = stateConverter.toName(entity.getState());
    if (_tmp == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, _tmp);
    }
    // Placeholder 7 is the id; for the insert it meets nullif(?, 0).
    statement.bindLong(7, entity.getId());
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * filename is compared with LIKE, as the DAO interface documents.
   */
  @Override
  public Maybe<RoomUserProductFile> getMaybe(final long userProductId, final String filename) {
    // With LIKE, % and _ in filename act as wildcards, and ASCII letters match regardless of case.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserProductFile WHERE userProductId = ? AND filename like ?", 2);
    _statement.bindLong(1, userProductId);
    _statement.bindString(2, filename);
    // The query runs when the Maybe is subscribed, not when getMaybe is called; the bound
    // statement is held until then.
    return Maybe.fromCallable(new Callable<RoomUserProductFile>() {
      @Override
      public RoomUserProductFile call() {
        final List<RoomUserProductFile> _rows = read(_statement);
        // Returning null makes the Maybe complete empty; with several matches only the first is
        // emitted.
        return _rows.isEmpty() ? null : _rows.get(0);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<RoomUserProductFile> findByUserProductId(final long userProductId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserProductFile WHERE userProductId = ?", 1);
    _statement.bindLong(1, userProductId);
    // Unlike getMaybe, this query runs on the calling thread before the method returns.
    __db.assertNotSuspendingTransaction();
    try {
      return read(_statement);
    } finally {
      _statement.release();
    }
  }

  private List<RoomUserProductFile> read(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "userProductId");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfFilesize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Sized from the row count; no matching rows gives an empty list, never null.
      final List<RoomUserProductFile> _result = new ArrayList<RoomUserProductFile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomUserProductFile _item = new RoomUserProductFile(_cursor.getLong(_cursorIndexOfUserProductId), _cursor.getString(_cursorIndexOfFilename), _cursor.getLong(_cursorIndexOfFilesize), _cursor.getString(_cursorIndexOfHash), _cursor.getString(_cursorIndexOfUrl), stateConverter.fromName(_cursor.getString(_cursorIndexOfState)));
        // id is not a constructor argument, so it is set after the object is built.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void deleteByUserProductId(final long userProductId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByProductStatement.acquire();
    // The product id is bound before the transaction starts; the statement is released in finally
    // for reuse.
    _stmt.bindLong(1, userProductId);
    __db.beginTransaction();
    try {
      // Removes every file row of the product; zero matching rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteByProductStatement.release(_stmt);
    }
  }

  @Override
  public Long insertAndGetId(final RoomUserProductFile entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflict under OR ABORT throws here, so setTransactionSuccessful is skipped and the
      // insert rolls back.
      long _result = insertAdapter.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RoomUserProductFile entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE; an id with no row changes nothing and raises no error.
      updateAdapter.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RoomUserProductFile entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The DELETE matches by id, so an entity that was never stored removes nothing.
      deleteAdapter.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
