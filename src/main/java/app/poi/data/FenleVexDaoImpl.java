/*
 * Reads and writes RoomFenleVex rows of the FenleVex table through Room. Insert, delete and full
 * update go through entity adapters, and updateNote goes through one shared statement; each write
 * runs in its own database transaction. The lookups by uniqueId or by exact coordinates map only
 * the first matching row. The two Flowable queries re-read all matching rows into a fresh list
 * whenever Room reports that FenleVex changed. One DateStringConverter turns ZonedDateTime into
 * the strings stored in creationDate and changeDate and back, and each non-stream method first
 * asserts that it is not inside a suspending transaction.
 */
package app.poi.data;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import org.threeten.bp.ZonedDateTime;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import db.DateStringConverter;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

/**
 * Maps RoomFenleVex to the FenleVex table. Reads look up columns by name, so the column order from
 * SELECT * does not matter. Writes bind by position and must follow the column lists in their SQL
 * text.
 */
public final class FenleVexDaoImpl implements FenleVexDao {
  /**
   * Database that every statement runs on; its beginTransaction, setTransactionSuccessful and
   * endTransaction calls wrap each write method.
   */
  private final RoomDatabase __db;

  /**
   * Binds all eleven columns of an entity in the order of the INSERT column list, with id last.
   */
  private final EntityInsertionAdapter<RoomFenleVex> __insertionAdapterOfFenleVex;

  /**
   * Deletes by id only; every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<RoomFenleVex> __deletionAdapterOfFenleVex;

  /**
   * Overwrites every column of the row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<RoomFenleVex> __updateAdapterOfFenleVex;

  /**
   * One converter shared by all binding and reading code here, so dates are written and parsed the
   * same way everywhere in this class.
   */
  private final DateStringConverter __dateStringConverter = new DateStringConverter();

  /**
   * Compiled note update, reused across updateNote calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNote;

  /**
   * Only stores the database and defines each adapter's SQL and binding; no query runs here.
   */
  public FenleVexDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFenleVex = new EntityInsertionAdapter<RoomFenleVex>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, RoomFenleVex entity) {
        // A null String is bound with bindNull because SupportSQLiteStatement.bindString does not
        // accept null; the same pattern guards every nullable column below.
        if (entity.getUniqueId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUniqueId());
        }
        if (entity.getAppProductId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAppProductId());
        }
        // Coordinates, and below them lamportStamp and id, are primitives and are bound without a
        // null check.
        statement.bindDouble(3, entity.getLatitude());
        statement.bindDouble(4, entity.getLongitude());
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDescription());
        }
        statement.bindLong(7, entity.getLamportStamp());
        String _tmp;
        // Dates go through the shared converter; a null string from it becomes SQL NULL rather
        // than text.
        _tmp = __dateStringConverter.toDateString(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp);
        }
        String _tmp_1;
        _tmp_1 = __dateStringConverter.toDateString(entity.getChangeDate());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_1);
        }
        if (entity.getChapterOpsId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getChapterOpsId());
        }
        // Position 11 feeds nullif(?, 0) in the SQL. An id of 0 is therefore inserted as NULL,
        // while any other id, say 7, is inserted as 7.
        statement.bindLong(11, entity.getId());
      }

      @Override
      public String createQuery() {
        // With OR ABORT a constraint failure throws out of the adapter, so insertAndGetId never
        // reaches setTransactionSuccessful and its transaction rolls back.
        return "INSERT OR ABORT INTO `FenleVex` (`uniqueId`,`appProductId`,`latitude`,`longitude`,`name`,`description`,`lamportStamp`,`creationDate`,`changeDate`,`chapterOpsId`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }
    };
    this.__deletionAdapterOfFenleVex = new EntityDeletionOrUpdateAdapter<RoomFenleVex>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, RoomFenleVex entity) {
        // An id that is 0 or not in the table deletes nothing and raises no error.
        statement.bindLong(1, entity.getId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `FenleVex` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfFenleVex = new EntityDeletionOrUpdateAdapter<RoomFenleVex>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, RoomFenleVex entity) {
        if (entity.getUniqueId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUniqueId());
        }
        if (entity.getAppProductId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAppProductId());
        }
        statement.bindDouble(3, entity.getLatitude());
        statement.bindDouble(4, entity.getLongitude());
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDescription());
        }
        statement.bindLong(7, entity.getLamportStamp());
        String _tmp;
        _tmp = __dateStringConverter.toDateString(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp);
        }
        String _tmp_1;
        _tmp_1 = __dateStringConverter.toDateString(entity.getChangeDate());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_1);
        }
        if (entity.getChapterOpsId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getChapterOpsId());
        }
        // Id is bound twice. Position 11 rewrites the id column with the same value and position
        // 12 picks the row, so this adapter never moves a row to a new id, and an unknown id
        // updates nothing.
        statement.bindLong(11, entity.getId());
        statement.bindLong(12, entity.getId());
      }

      @Override
      public String createQuery() {
        // A constraint failure aborts the statement and throws, leaving update before its
        // transaction is marked successful.
        return "UPDATE OR ABORT `FenleVex` SET `uniqueId` = ?,`appProductId` = ?,`latitude` = ?,`longitude` = ?,`name` = ?,`description` = ?,`lamportStamp` = ?,`creationDate` = ?,`changeDate` = ?,`chapterOpsId` = ?,`id` = ? WHERE `id` = ?";
      }
    };
    // Unlike the adapters, this statement has no bind method; updateNote binds it itself after
    // each acquire.
    this.__preparedStmtOfUpdateNote = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Targets rows by uniqueId, not id, and touches only description and changeDate. Every row
        // sharing that uniqueId changes, and a null uniqueId matches none, since NULL never equals
        // anything in SQL.
        String _query = "UPDATE FenleVex SET description = ?, changeDate = ? WHERE uniqueId = ?";
        return _query;
      }
    };
  }

  /**
   * Reports no converter classes for Room to supply; DateStringConverter is created directly in
   * its field instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Long insertAndGetId(final RoomFenleVex poi) {
    // Throws before any database work if called while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    // Insert, delete and update each begin a transaction and mark it successful only after the
    // adapter returns. They end it in finally, so any exception rolls the write back.
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the new row's row id, boxed to Long for the caller.
      long _result = __insertionAdapterOfFenleVex.insertAndReturnId(poi);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RoomFenleVex poi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is discarded here, so callers cannot tell
      // whether a row was removed.
      __deletionAdapterOfFenleVex.handle(poi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RoomFenleVex poi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Zero matched rows is not an error; the count from handle is dropped here too.
      __updateAdapterOfFenleVex.handle(poi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNote(final String uniqueId, final String description, final ZonedDateTime now) {
    __db.assertNotSuspendingTransaction();
    // This acquire is paired with the release in the finally block below, which runs even when the
    // update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNote.acquire();
    // Positions follow the SQL text: description and changeDate for the SET list, then uniqueId
    // for the WHERE clause.
    int _argIndex = 1;
    if (description == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, description);
    }
    _argIndex = 2;
    // The change time comes from the caller and is converted with the shared converter; nothing
    // here reads the clock.
    final String _tmp = __dateStringConverter.toDateString(now);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (uniqueId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uniqueId);
    }
    // Binding happens before the transaction starts, so only executeUpdateDelete runs inside it.
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded; an unknown uniqueId silently changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction, so the shared statement is handed back only once the
      // transaction is closed.
      __preparedStmtOfUpdateNote.release(_stmt);
    }
  }

  @Override
  public RoomFenleVex getByUniqueId(final String uniqueId) {
    // A null uniqueId binds NULL and so finds no row, giving a null result.
    final String _sql = "SELECT * FROM FenleVex WHERE uniqueId = ?";
    // The 1 is the number of placeholders in the SQL. The query object comes from Room's pool and
    // is returned in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uniqueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueId);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for no cursor copy and null gives no cancellation signal; the read runs outside
    // any transaction opened here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every index is resolved before the first row is read, so a missing column throws even when
      // no row matches.
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLamportStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lamportStamp");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "changeDate");
      final int _cursorIndexOfChapterOpsId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterOpsId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final RoomFenleVex _result;
      // moveToFirst is false on an empty result, which gives null; when several rows match, only
      // the first is mapped.
      if (_cursor.moveToFirst()) {
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final String _tmpAppProductId;
        if (_cursor.isNull(_cursorIndexOfAppProductId)) {
          _tmpAppProductId = null;
        } else {
          _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
        }
        final double _tmpLatitude;
        // Primitive columns are read without isNull checks, unlike the String columns around them.
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final long _tmpLamportStamp;
        _tmpLamportStamp = _cursor.getLong(_cursorIndexOfLamportStamp);
        final String _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
        }
        final ZonedDateTime _tmpCreationDate_1;
        // Date text, possibly null, goes through the shared converter, and whatever it returns is
        // passed straight to the entity.
        _tmpCreationDate_1 = __dateStringConverter.toLocalDate(_tmpCreationDate);
        final String _tmpChangeDate;
        if (_cursor.isNull(_cursorIndexOfChangeDate)) {
          _tmpChangeDate = null;
        } else {
          _tmpChangeDate = _cursor.getString(_cursorIndexOfChangeDate);
        }
        final ZonedDateTime _tmpChangeDate_1;
        _tmpChangeDate_1 = __dateStringConverter.toLocalDate(_tmpChangeDate);
        final String _tmpChapterOpsId;
        if (_cursor.isNull(_cursorIndexOfChapterOpsId)) {
          _tmpChapterOpsId = null;
        } else {
          _tmpChapterOpsId = _cursor.getString(_cursorIndexOfChapterOpsId);
        }
        // The constructor takes ten values in this order; id is not among them and is set right
        // after.
        _result = new RoomFenleVex(_tmpUniqueId,_tmpAppProductId,_tmpLatitude,_tmpLongitude,_tmpName,_tmpDescription,_tmpLamportStamp,_tmpCreationDate_1,_tmpChangeDate_1,_tmpChapterOpsId);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on both a normal return and any mapping
      // exception; the query must not be used once released.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RoomFenleVex getByLocation(final double latitude, final double longitude) {
    // Each coordinate goes to its matching placeholder. Coordinates must equal the stored doubles exactly; a
    // value differing in the last bit finds no row. With several matches only the first is
    // returned, and with none the result is null.
    final String _sql = "SELECT * FROM FenleVex WHERE longitude = ? AND latitude = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Position 1 gets longitude and position 2 latitude, the reverse of the parameter order;
    // getByLocation(48.1, 11.5) binds 11.5 and then 48.1.
    _statement.bindDouble(_argIndex, longitude);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, latitude);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // From here the mapping repeats getByUniqueId column for column, including null for an empty
      // result.
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLamportStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lamportStamp");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "changeDate");
      final int _cursorIndexOfChapterOpsId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterOpsId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final RoomFenleVex _result;
      if (_cursor.moveToFirst()) {
        final String _tmpUniqueId;
        if (_cursor.isNull(_cursorIndexOfUniqueId)) {
          _tmpUniqueId = null;
        } else {
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        }
        final String _tmpAppProductId;
        if (_cursor.isNull(_cursorIndexOfAppProductId)) {
          _tmpAppProductId = null;
        } else {
          _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
        }
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final long _tmpLamportStamp;
        _tmpLamportStamp = _cursor.getLong(_cursorIndexOfLamportStamp);
        final String _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
        }
        final ZonedDateTime _tmpCreationDate_1;
        _tmpCreationDate_1 = __dateStringConverter.toLocalDate(_tmpCreationDate);
        final String _tmpChangeDate;
        if (_cursor.isNull(_cursorIndexOfChangeDate)) {
          _tmpChangeDate = null;
        } else {
          _tmpChangeDate = _cursor.getString(_cursorIndexOfChangeDate);
        }
        final ZonedDateTime _tmpChangeDate_1;
        _tmpChangeDate_1 = __dateStringConverter.toLocalDate(_tmpChangeDate);
        final String _tmpChapterOpsId;
        if (_cursor.isNull(_cursorIndexOfChapterOpsId)) {
          _tmpChapterOpsId = null;
        } else {
          _tmpChapterOpsId = _cursor.getString(_cursorIndexOfChapterOpsId);
        }
        _result = new RoomFenleVex(_tmpUniqueId,_tmpAppProductId,_tmpLatitude,_tmpLongitude,_tmpName,_tmpDescription,_tmpLamportStamp,_tmpCreationDate_1,_tmpChangeDate_1,_tmpChapterOpsId);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup order as getByUniqueId: the cursor is closed first, then the query is
      // released.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public io.reactivex.Flowable<List<RoomFenleVex>> getWithChapterOpsIdFlowable(final String appProductId,
      final String chapterOpsId) {
    // Both conditions must hold. A null for either argument binds NULL, matches no row and makes
    // every emission an empty list.
    final String _sql = "SELECT * FROM FenleVex WHERE appProductId = ? AND chapterOpsId = ?";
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
    // The statement is bound once here and reused by every run of call; only the cursor is opened
    // and closed per run. The query reads only FenleVex, the one table named in the array.
    return RxRoom.createFlowable(__db, false, new String[]{"FenleVex"}, new Callable<List<RoomFenleVex>>() {
      @Override
      public List<RoomFenleVex> call() {
        // Each run opens a new cursor on the already bound query, first on subscription and again
        // after every change Room reports for FenleVex.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run, before any row is read.
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
          final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfLamportStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lamportStamp");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "changeDate");
          final int _cursorIndexOfChapterOpsId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterOpsId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is sized to the row count and returned even when empty, so the stream emits
          // lists and never null.
          final List<RoomFenleVex> _result = new ArrayList<RoomFenleVex>(_cursor.getCount());
          // moveToNext starts before the first row and visits every row in cursor order.
          while (_cursor.moveToNext()) {
            final RoomFenleVex _item;
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final String _tmpAppProductId;
            if (_cursor.isNull(_cursorIndexOfAppProductId)) {
              _tmpAppProductId = null;
            } else {
              _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
            }
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final long _tmpLamportStamp;
            _tmpLamportStamp = _cursor.getLong(_cursorIndexOfLamportStamp);
            final String _tmpCreationDate;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmpCreationDate = null;
            } else {
              _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
            }
            final ZonedDateTime _tmpCreationDate_1;
            _tmpCreationDate_1 = __dateStringConverter.toLocalDate(_tmpCreationDate);
            final String _tmpChangeDate;
            if (_cursor.isNull(_cursorIndexOfChangeDate)) {
              _tmpChangeDate = null;
            } else {
              _tmpChangeDate = _cursor.getString(_cursorIndexOfChangeDate);
            }
            final ZonedDateTime _tmpChangeDate_1;
            _tmpChangeDate_1 = __dateStringConverter.toLocalDate(_tmpChangeDate);
            final String _tmpChapterOpsId;
            if (_cursor.isNull(_cursorIndexOfChapterOpsId)) {
              _tmpChapterOpsId = null;
            } else {
              _tmpChapterOpsId = _cursor.getString(_cursorIndexOfChapterOpsId);
            }
            // Rows map to entities exactly as in getByUniqueId, with id set after construction.
            _item = new RoomFenleVex(_tmpUniqueId,_tmpAppProductId,_tmpLatitude,_tmpLongitude,_tmpName,_tmpDescription,_tmpLamportStamp,_tmpCreationDate_1,_tmpChangeDate_1,_tmpChapterOpsId);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only once the observed stream is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Flowable<List<RoomFenleVex>> getAllFlowable(final String appProductId) {
    // Filters on appProductId alone, so rows of every chapterOpsId are included; a null
    // appProductId binds NULL and each emission is an empty list.
    final String _sql = "SELECT * FROM FenleVex WHERE appProductId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appProductId);
    }
    // Same table list as getWithChapterOpsIdFlowable, so both streams re-run on the same FenleVex
    // changes.
    return RxRoom.createFlowable(__db, false, new String[]{"FenleVex"}, new Callable<List<RoomFenleVex>>() {
      @Override
      public List<RoomFenleVex> call() {
        // Each run re-reads the whole filtered set into a new list; nothing from an earlier
        // emission is reused.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
          final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfLamportStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lamportStamp");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "changeDate");
          final int _cursorIndexOfChapterOpsId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterOpsId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Sized to the row count; an empty result still yields an empty list.
          final List<RoomFenleVex> _result = new ArrayList<RoomFenleVex>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RoomFenleVex _item;
            final String _tmpUniqueId;
            if (_cursor.isNull(_cursorIndexOfUniqueId)) {
              _tmpUniqueId = null;
            } else {
              _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            }
            final String _tmpAppProductId;
            if (_cursor.isNull(_cursorIndexOfAppProductId)) {
              _tmpAppProductId = null;
            } else {
              _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
            }
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final long _tmpLamportStamp;
            _tmpLamportStamp = _cursor.getLong(_cursorIndexOfLamportStamp);
            final String _tmpCreationDate;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmpCreationDate = null;
            } else {
              _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
            }
            final ZonedDateTime _tmpCreationDate_1;
            _tmpCreationDate_1 = __dateStringConverter.toLocalDate(_tmpCreationDate);
            final String _tmpChangeDate;
            if (_cursor.isNull(_cursorIndexOfChangeDate)) {
              _tmpChangeDate = null;
            } else {
              _tmpChangeDate = _cursor.getString(_cursorIndexOfChangeDate);
            }
            final ZonedDateTime _tmpChangeDate_1;
            _tmpChangeDate_1 = __dateStringConverter.toLocalDate(_tmpChangeDate);
            final String _tmpChapterOpsId;
            if (_cursor.isNull(_cursorIndexOfChapterOpsId)) {
              _tmpChapterOpsId = null;
            } else {
              _tmpChapterOpsId = _cursor.getString(_cursorIndexOfChapterOpsId);
            }
            // Same ten-value constructor order as the other readers, then the id from the cursor.
            _item = new RoomFenleVex(_tmpUniqueId,_tmpAppProductId,_tmpLatitude,_tmpLongitude,_tmpName,_tmpDescription,_tmpLamportStamp,_tmpCreationDate_1,_tmpChangeDate_1,_tmpChapterOpsId);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only once the observed stream is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
