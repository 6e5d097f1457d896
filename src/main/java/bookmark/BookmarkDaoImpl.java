/*
 * Persists bookmarks through Room. The three write adapters built in the constructor share one
 * column binding, and the queries turn rows into RoomBookmark through read. A bookmark is looked
 * up by id or by appProductId plus captionOpsId, or a product's bookmarks are streamed, with the
 * stream re-emitting whenever the Bookmark table changes. Every write opens and commits its own
 * transaction. Every query borrows a pooled statement, which finalize returns once the Rx callable
 * is collected.
 */
package bookmark;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmarks2.BookmarkDao;
import app.bookmarks2.RoomBookmark;

import db.DateStringConverter;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.ZonedDateTime;

/**
 * Room DAO for the `Bookmark` table. creationDate is stored as text through DateStringConverter.
 */
public final class BookmarkDaoImpl implements BookmarkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RoomBookmark> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<RoomBookmark> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<RoomBookmark> updateAdapter;

  private final DateStringConverter dateConverter = new DateStringConverter();

  public BookmarkDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.insertAdapter = new EntityInsertionAdapter<RoomBookmark>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict throws and the enclosing transaction is rolled
        // back. An id of 0 becomes NULL via nullif, so the database assigns one.
        return "INSERT OR ABORT INTO `Bookmark` (`appProductId`,`captionOpsId`,`creationDate`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomBookmark entity) {
        // Fills positions 1 to 4 in the column order of the INSERT above.
        bindColumns(statement, entity);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<RoomBookmark>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row to delete; the entity's other fields are ignored.
        return "DELETE FROM `Bookmark` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomBookmark entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<RoomBookmark>(__db) {
      @Override
      public String createQuery() {
        // The SET list keeps the insert's column order, so bindColumns fills positions 1 to 4,
        // writing the id back unchanged. Position 5 carries the id for WHERE, and an entity whose
        // id matches no row changes nothing.
        return "UPDATE OR ABORT `Bookmark` SET `appProductId` = ?,`captionOpsId` = ?,`creationDate` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RoomBookmark entity) {
        bindColumns(statement, entity);
        statement.bindLong(5, entity.getId());
      }
    };
  }

  private void bindColumns(SupportSQLiteStatement statement, RoomBookmark entity) {
    statement.bindString(1, entity.getAppProductId());
    statement.bindString(2, entity.getCaptionOpsId());
    // A null string from the converter is bound as NULL instead of text.
    final String _tmp = dateConverter.toDateString(entity.getCreationDate());
    if (_tmp == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, _tmp);
    }
    statement.bindLong(4, entity.getId());
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Long insertAndGetId(final RoomBookmark entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row id is boxed on return to match the interface's Long.
      long _result = insertAdapter.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RoomBookmark entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if handle does not throw; otherwise
      // endTransaction rolls the update back.
      updateAdapter.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RoomBookmark entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      deleteAdapter.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<RoomBookmark>> findAllByAppProductId(final String appProductId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Bookmark WHERE appProductId = ?", 1);
    _statement.bindString(1, appProductId);
    // The bound statement is reused each time Bookmark changes and the query reruns, so it is
    // released only in finalize.
    return RxRoom.createFlowable(__db, false, new String[] {"Bookmark"}, new Callable<List<RoomBookmark>>() {
      @Override
      public List<RoomBookmark> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each row calls read, which resolves the column indexes again for every row; for
          // example, 3 rows mean 3 lookups of each of the 4 columns.
          final List<RoomBookmark> _result = new ArrayList<RoomBookmark>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(read(_cursor));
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

  /**
   * Completes empty when no row has this id.
   */
  @Override
  public Maybe<RoomBookmark> findById(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Bookmark WHERE id = ?", 1);
    _statement.bindLong(1, id);
    return Maybe.fromCallable(new Callable<RoomBookmark>() {
      @Override
      public RoomBookmark call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? read(_cursor) : null;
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

  @Override
  public Maybe<RoomBookmark> findByKey(final String appProductId, final String captionOpsId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Bookmark WHERE appProductId = ? AND captionOpsId = ?", 2);
    _statement.bindString(1, appProductId);
    _statement.bindString(2, captionOpsId);
    return Maybe.fromCallable(new Callable<RoomBookmark>() {
      @Override
      public RoomBookmark call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the first matching row is used, so if several bookmarks share this key, the
          // others are never returned. No row gives null, and the Maybe then completes empty.
          return _cursor.moveToFirst() ? read(_cursor) : null;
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

  /**
   * Reads whichever row the cursor is positioned on, so callers move it first with moveToNext or
   * moveToFirst.
   */
  private RoomBookmark read(Cursor _cursor) {
    final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
    final int _cursorIndexOfCaptionOpsId = CursorUtil.getColumnIndexOrThrow(_cursor, "captionOpsId");
    final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    // The creationDate text is turned back into a ZonedDateTime by the same converter that binding
    // uses.
    final ZonedDateTime _tmpCreationDate = dateConverter.toLocalDate(_cursor.getString(_cursorIndexOfCreationDate));
    final RoomBookmark _item = new RoomBookmark(_cursor.getString(_cursorIndexOfAppProductId), _cursor.getString(_cursorIndexOfCaptionOpsId), _tmpCreationDate);
    // The id is not a constructor parameter, so it is set after the bookmark is built.
    _item.setId(_cursor.getLong(_cursorIndexOfId));
    return _item;
  }
}
