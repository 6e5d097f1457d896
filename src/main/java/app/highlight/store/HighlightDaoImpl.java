/*
 * Data access for the Highlight table. Three statement adapters, built once in the constructor,
 * turn a RoomHighlight into bound INSERT, DELETE and UPDATE statements, and each write method runs
 * its adapter inside its own transaction. The two query methods bind their filter values up front
 * and return Flowables that rerun the SELECT whenever the Highlight table is invalidated,
 * rebuilding RoomHighlight objects row by row. One date converter handles creationDate in both
 * directions, to text on write and back to ZonedDateTime on read.
 */
package app.highlight.store;

import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import org.threeten.bp.ZonedDateTime;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import androidx.sqlite.db.SupportSQLiteStatement;

import db.DateStringConverter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

public final class HighlightDaoImpl implements HighlightDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RoomHighlight> __insertionAdapterOfRoomHighlight;

  /**
   * This one instance is used by both write adapters for toDateString and by both queries for
   * toLocalDate.
   */
  private final DateStringConverter __dateStringConverter = new DateStringConverter();

  private final EntityDeletionOrUpdateAdapter<RoomHighlight> __deletionAdapterOfRoomHighlight;

  private final EntityDeletionOrUpdateAdapter<RoomHighlight> __updateAdapterOfRoomHighlight;

  public HighlightDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomHighlight = new EntityInsertionAdapter<RoomHighlight>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity that was never saved does not
        // store a literal 0. For example, id 0 goes in as NULL and id 5 goes in as 5. OR ABORT
        // makes a constraint clash fail this statement and throw.
        return "INSERT OR ABORT INTO `Highlight` (`appProductId`,`uniqueId`,`chapterOpsId`,`start`,`end`,`creationDate`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomHighlight value) {
        // Placeholders follow the column list: 1 appProductId, 2 uniqueId, 3 chapterOpsId, 4
        // start, 5 end, 6 creationDate, 7 id. Each nullable string gets an explicit bindNull
        // branch.
        if (value.getAppProductId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppProductId());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUniqueId());
        }
        if (value.getChapterOpsId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChapterOpsId());
        }
        stmt.bindLong(4, value.getStart());
        stmt.bindLong(5, value.getEnd());
        // The date is turned into text first, and a null result from the converter is stored as
        // NULL.
        final String _tmp = __dateStringConverter.toDateString(value.getCreationDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        stmt.bindLong(7, value.getId());
      }
    };
    this.__deletionAdapterOfRoomHighlight = new EntityDeletionOrUpdateAdapter<RoomHighlight>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so the other fields of the passed entity play no part in
        // deletion.
        return "DELETE FROM `Highlight` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomHighlight value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRoomHighlight = new EntityDeletionOrUpdateAdapter<RoomHighlight>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Highlight` SET `appProductId` = ?,`uniqueId` = ?,`chapterOpsId` = ?,`start` = ?,`end` = ?,`creationDate` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomHighlight value) {
        if (value.getAppProductId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppProductId());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUniqueId());
        }
        if (value.getChapterOpsId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChapterOpsId());
        }
        stmt.bindLong(4, value.getStart());
        stmt.bindLong(5, value.getEnd());
        // Same date handling as the insert binding, so an updated row stores creationDate in the
        // same text form.
        final String _tmp = __dateStringConverter.toDateString(value.getCreationDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // The id is bound twice from the same getId. Placeholder 7 sets the column and placeholder
        // 8 locates the row, so an update never moves a row to another id, and an id with no
        // stored row updates nothing.
        stmt.bindLong(7, value.getId());
        stmt.bindLong(8, value.getId());
      }
    };
  }

  /**
   * Nothing has to be supplied from outside, because the date converter is created locally as a
   * field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Long insertAndGetId(final RoomHighlight data) {
    // Room's guard that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The transaction commits only if the insert returns normally. If it throws, for example on
      // an ABORT conflict, setTransactionSuccessful is skipped and endTransaction in finally rolls
      // back.
      long _result = __insertionAdapterOfRoomHighlight.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      // The primitive row id from insertAndReturnId is boxed into the Long return type here.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RoomHighlight highlight) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the DELETE. An id that matches no row leaves the table
      // unchanged and throws nothing.
      __deletionAdapterOfRoomHighlight.handle(highlight);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RoomHighlight highlight) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same commit-or-roll-back pattern as delete: commit happens only after handle completes
      // without throwing.
      __updateAdapterOfRoomHighlight.handle(highlight);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<RoomHighlight>> getAllByProductId(final String appProductId) {
    final String _sql = "SELECT * FROM Highlight WHERE appProductId = ?";
    // acquire takes a pooled statement sized for one argument. It is bound once here and reused by
    // every rerun of the query that the Flowable triggers.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null product id is bound as NULL. In SQL, appProductId = NULL is never true, so that
    // Flowable emits only empty lists.
    if (appProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appProductId);
    }
    // createFlowable watches the Highlight table. call runs on subscription and again after each
    // write that invalidates that table, emitting a fresh list each time. The false argument means
    // the query is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"Highlight"}, new Callable<List<RoomHighlight>>() {
      @Override
      public List<RoomHighlight> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * fixes no column order in this code, so each index is looked up by name, and a
          // missing column throws before any row is read.
          final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
          final int _cursorIndexOfChapterOpsId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterOpsId");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is presized from getCount, so an empty cursor yields an empty list rather
          // than null.
          final List<RoomHighlight> _result = new ArrayList<RoomHighlight>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomHighlight _item;
            final String _tmpAppProductId;
            if (_cursor.isNull(_cursorIndexOfAppProductId)) {
              _tmpAppProductId = null;
            } else {
              _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
            }
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final String _tmpChapterOpsId;
            if (_cursor.isNull(_cursorIndexOfChapterOpsId)) {
              _tmpChapterOpsId = null;
            } else {
              _tmpChapterOpsId = _cursor.getString(_cursorIndexOfChapterOpsId);
            }
            final int _tmpStart;
            _tmpStart = _cursor.getInt(_cursorIndexOfStart);
            final int _tmpEnd;
            _tmpEnd = _cursor.getInt(_cursorIndexOfEnd);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCreationDate);
            }
            final ZonedDateTime _tmpCreationDate;
            // The stored text goes back through the same converter instance that produced it on
            // write.
            _tmpCreationDate = __dateStringConverter.toLocalDate(_tmp);
            _item = new RoomHighlight(_tmpAppProductId,_tmpUniqueId,_tmpChapterOpsId,_tmpStart,_tmpEnd,_tmpCreationDate);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // id is not a constructor argument, so it is set after construction from its own
            // column.
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a column lookup or a conversion
          // throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to the pool only when this callable is garbage-collected,
        // because the Flowable may rerun the query at any point while the callable is alive.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<RoomHighlight>> getAllByProductIdAndType(final String appProductId,
      final String chapterOpsId) {
    final String _sql = "SELECT * FROM Highlight WHERE appProductId = ? AND chapterOpsId = ?";
    // Two placeholders: 1 is appProductId and 2 is chapterOpsId. A row must match both, and a null
    // for either makes the equality false for every row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (appProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appProductId);
    }
    _argIndex = 2;
    if (chapterOpsId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapterOpsId);
    }
    // Table observation, row mapping and cursor handling are identical to getAllByProductId; only
    // the WHERE clause and its bindings differ.
    return RxRoom.createFlowable(__db, false, new String[]{"Highlight"}, new Callable<List<RoomHighlight>>() {
      @Override
      public List<RoomHighlight> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
          final int _cursorIndexOfChapterOpsId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterOpsId");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<RoomHighlight> _result = new ArrayList<RoomHighlight>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomHighlight _item;
            final String _tmpAppProductId;
            if (_cursor.isNull(_cursorIndexOfAppProductId)) {
              _tmpAppProductId = null;
            } else {
              _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
            }
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final String _tmpChapterOpsId;
            if (_cursor.isNull(_cursorIndexOfChapterOpsId)) {
              _tmpChapterOpsId = null;
            } else {
              _tmpChapterOpsId = _cursor.getString(_cursorIndexOfChapterOpsId);
            }
            final int _tmpStart;
            _tmpStart = _cursor.getInt(_cursorIndexOfStart);
            final int _tmpEnd;
            _tmpEnd = _cursor.getInt(_cursorIndexOfEnd);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCreationDate);
            }
            final ZonedDateTime _tmpCreationDate;
            _tmpCreationDate = __dateStringConverter.toLocalDate(_tmp);
            _item = new RoomHighlight(_tmpAppProductId,_tmpUniqueId,_tmpChapterOpsId,_tmpStart,_tmpEnd,_tmpCreationDate);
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

      @Override
      protected void finalize() {
        // Returns the two-argument statement to the pool once this callable is collected, as in
        // the single-filter query.
        _statement.release();
      }
    });
  }
}
