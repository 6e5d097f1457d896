/*
 * Reads and writes RoomNote rows in the SQLite table Note through Room. Writes use three statement
 * adapters built once in the constructor (insert, update by id, delete by id), and each write runs
 * inside its own transaction. Reads bind their filters into a RoomSQLiteQuery and map each cursor
 * row back to a RoomNote column by column. noteType and the two dates pass through the converter
 * fields in both directions, so stored values and query arguments share one string form. Two reads
 * return Flowables that Room re-runs whenever the Note table changes, and the other two read once
 * on the calling thread.
 */
package app.note;

import androidx.room.RxRoom;
import org.threeten.bp.ZonedDateTime;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import db.DateStringConverter;

import io.reactivex.Flowable;

import notes.NoteType;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

/**
 * The adapters and both converters are created once per instance and reused by every call. This
 * holds because no method changes them after construction.
 */
public final class NoteRoomDao implements NoteDao {
    /**
     * Database that every statement and transaction in this class runs against. It is also the
     * source of the table invalidations that drive the Flowable queries.
     */
    private final RoomDatabase __db;

    /**
     * INSERT statement adapter used by insertNoteReturningId. Its bind() must fill the
     * placeholders in the same order as the column list in its createQuery().
     */
    private final EntityInsertionAdapter<RoomNote> __insertionAdapterOfRoomNote;

    /**
     * Maps NoteType to and from the string kept in the noteType column. The same instance formats
     * the noteType filter in every query, so filters compare against exactly the stored form.
     */
    private final NoteTypeConverter noteTypeConverter = new NoteTypeConverter();

    /**
     * DELETE keyed only on id. Every other field of the note passed in is ignored when choosing
     * the row.
     */
    private final EntityDeletionOrUpdateAdapter<RoomNote> __deletionAdapterOfRoomNote;

    /**
     * UPDATE that rewrites all twelve columns of the row whose id equals the note's id.
     */
    private final EntityDeletionOrUpdateAdapter<RoomNote> __updateAdapterOfRoomNote;

    /**
     * Writes changeDate and creationDate as strings with toDateString and parses them back with
     * toLocalDate. The column format therefore depends entirely on this converter.
     */
    private final DateStringConverter dateConverter = new DateStringConverter();

    /**
     * Pairs each write adapter's createQuery() text with a bind() that fills its placeholders for
     * one RoomNote. Nothing here touches rows; the adapters are used only when a write method
     * runs.
     */
    public NoteRoomDao(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRoomNote = new EntityInsertionAdapter<RoomNote>(__db) {
            // Positions 1 to 12 follow the column list in createQuery() one to one. Reordering either side
            // shifts every later value into a neighbouring column.
            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomNote entity) {
                // Every nullable String column binds SQL NULL when its getter returns null,
                // because bindString does not accept a null value.
                if (entity.getAppProductId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getAppProductId());
                }
                if (entity.getUniqueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUniqueId());
                }
                if (entity.getChapterOpsId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getChapterOpsId());
                }
                if (entity.getText() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getText());
                }
                if (entity.getSerializedData() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSerializedData());
                }
                if (entity.getNoteText() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getNoteText());
                }
                // noteType goes through the converter before binding. A null converter result is
                // stored as NULL, and a row stored that way can never be found by the noteType
                // filters below.
                final String _tmp = noteTypeConverter.noteTypeToString(entity.getNoteType());
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp);
                }
                if (entity.getIconName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getIconName());
                }
                // lamportStamp is bound as a number with no null branch, so the column always
                // receives a value on insert.
                statement.bindLong(9, entity.getLamportStamp());
                // Both dates are converted to strings first. Each is bound as NULL when the
                // converter yields null.
                final String _tmp_1 = dateConverter.toDateString(entity.getChangeDate());
                if (_tmp_1 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_1);
                }
                final String _tmp_2 = dateConverter.toDateString(entity.getCreationDate());
                if (_tmp_2 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, _tmp_2);
                }
                // This value feeds nullif(?, 0) in the query. An id of 0 reaches the table as
                // NULL, while any other id, such as 7, is written as 7.
                statement.bindLong(12, entity.getId());
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw inside insertNoteReturningId before
                // setTransactionSuccessful runs, so the whole transaction rolls back. nullif(?, 0)
                // lets a note that has never been saved, with id 0, be inserted without writing 0
                // as its id.
                return "INSERT OR ABORT INTO `Note` (`appProductId`,`uniqueId`,`chapterOpsId`,`text`,`serializedData`,`noteText`,`noteType`,`iconName`,`lamportStamp`,`changeDate`,`creationDate`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }
        };
        // DELETE adapter; its single placeholder is the note's id.
        this.__deletionAdapterOfRoomNote = new EntityDeletionOrUpdateAdapter<RoomNote>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomNote entity) {
                // Only the id is bound, matching the one placeholder in the WHERE clause.
                statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                // A note whose id matches no row deletes nothing and raises no error.
                return "DELETE FROM `Note` WHERE `id` = ?";
            }
        };
        // UPDATE adapter. Positions 1 to 12 follow the same column order as the insert adapter,
        // and position 13 is the WHERE key.
        this.__updateAdapterOfRoomNote = new EntityDeletionOrUpdateAdapter<RoomNote>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomNote entity) {
                // Null handling and the converter calls repeat the insert binding, so a field
                // written as NULL on insert is also written as NULL on update.
                if (entity.getAppProductId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getAppProductId());
                }
                if (entity.getUniqueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUniqueId());
                }
                if (entity.getChapterOpsId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getChapterOpsId());
                }
                if (entity.getText() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getText());
                }
                if (entity.getSerializedData() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSerializedData());
                }
                if (entity.getNoteText() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getNoteText());
                }
                // noteType is converted with the same converter as on insert, so an update never
                // changes how the type is spelled in the column.
                final String _tmp = noteTypeConverter.noteTypeToString(entity.getNoteType());
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp);
                }
                if (entity.getIconName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getIconName());
                }
                // lamportStamp is written unconditionally. An update therefore always replaces the
                // stored value with the entity's current one.
                statement.bindLong(9, entity.getLamportStamp());
                final String _tmp_1 = dateConverter.toDateString(entity.getChangeDate());
                if (_tmp_1 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_1);
                }
                final String _tmp_2 = dateConverter.toDateString(entity.getCreationDate());
                if (_tmp_2 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, _tmp_2);
                }
                // Position 12 sets id to the note's own id and position 13 selects the row by that
                // same id, so the row keeps its id. A note whose id is absent from the table
                // updates no row.
                statement.bindLong(12, entity.getId());
                statement.bindLong(13, entity.getId());
            }

            @Override
            public String createQuery() {
                // OR ABORT: a constraint violation during the update throws, and updateNote's
                // transaction is then rolled back.
                return "UPDATE OR ABORT `Note` SET `appProductId` = ?,`uniqueId` = ?,`chapterOpsId` = ?,`text` = ?,`serializedData` = ?,`noteText` = ?,`noteType` = ?,`iconName` = ?,`lamportStamp` = ?,`changeDate` = ?,`creationDate` = ?,`id` = ? WHERE `id` = ?";
            }
        };
    }

    /**
     * Returns an empty list because this class needs no converters supplied to it; the two it uses
     * are created as its own fields.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Returns at most one note: only the first matching row is mapped, and with no ORDER BY, which
     * matching row comes first is left to SQLite. It returns null when nothing matches.
     */
    @Override
    public RoomNote findNote(final String appProductId, final String uniqueId,
            final NoteType noteType) {
        // A null argument is bound as NULL, and in SQL `column = NULL` is never true. For example,
        // findNote(null, "u1", type) matches no row and returns null even if rows with a NULL
        // appProductId exist.
        final String _sql = "SELECT * FROM Note WHERE appProductId = ? AND uniqueId = ? AND noteType = ?";
        // acquire takes the SQL and its placeholder count, three here. The acquired statement must
        // be released afterwards, which the finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (appProductId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appProductId);
        }
        _argIndex = 2;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        _argIndex = 3;
        // The type is converted with the same converter used on insert, so the filter string
        // equals the stored noteType string.
        final String _tmp = noteTypeConverter.noteTypeToString(noteType);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // The query runs synchronously on the calling thread. Room first checks that no suspending
        // transaction is active.
        __db.assertNotSuspendingTransaction();
        // This local variable shadows the field but refers to the same database object.
        final RoomDatabase __db = this.__db;
        // The false argument tells DBUtil not to copy the cursor, and null means no cancellation
        // signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up by name once per query. getColumnIndexOrThrow throws
            // if SELECT * does not return a column with that name.
            final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfChapterOpsId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterOpsId");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfSerializedData = CursorUtil.getColumnIndexOrThrow(_cursor, "serializedData");
            final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "noteText");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "noteType");
            final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconName");
            final int _cursorIndexOfLamportStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lamportStamp");
            final int _cursorIndexOfChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "changeDate");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final RoomNote _result;
            // moveToFirst returns false on an empty result, which is the only path to a null
            // return.
            if (_cursor.moveToFirst()) {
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
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                    _tmpText = null;
                } else {
                    _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                final String _tmpSerializedData;
                if (_cursor.isNull(_cursorIndexOfSerializedData)) {
                    _tmpSerializedData = null;
                } else {
                    _tmpSerializedData = _cursor.getString(_cursorIndexOfSerializedData);
                }
                final String _tmpNoteText;
                if (_cursor.isNull(_cursorIndexOfNoteText)) {
                    _tmpNoteText = null;
                } else {
                    _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                }
                final String _tmpNoteType;
                if (_cursor.isNull(_cursorIndexOfNoteType)) {
                    _tmpNoteType = null;
                } else {
                    _tmpNoteType = _cursor.getString(_cursorIndexOfNoteType);
                }
                // parseNoteType receives the raw column string, which may be null. How it treats
                // null or an unknown string is decided by the converter.
                final NoteType _tmp_1 = noteTypeConverter.parseNoteType(_tmpNoteType);
                final String _tmpIconName;
                if (_cursor.isNull(_cursorIndexOfIconName)) {
                    _tmpIconName = null;
                } else {
                    _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
                }
                final int _tmpLamportStamp;
                // Read with getInt, with no isNull check, to match the int parameter that the
                // RoomNote constructor takes for this column.
                _tmpLamportStamp = _cursor.getInt(_cursorIndexOfLamportStamp);
                final String _tmpChangeDate;
                if (_cursor.isNull(_cursorIndexOfChangeDate)) {
                    _tmpChangeDate = null;
                } else {
                    _tmpChangeDate = _cursor.getString(_cursorIndexOfChangeDate);
                }
                // Each date string is parsed by the same converter that wrote it, so both
                // directions must agree on one format.
                final ZonedDateTime _tmp_2 = dateConverter.toLocalDate(_tmpChangeDate);
                final String _tmpCreationDate;
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _tmpCreationDate = null;
                } else {
                    _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                final ZonedDateTime _tmp_3 = dateConverter.toLocalDate(_tmpCreationDate);
                // The constructor takes every column except id, which is set separately. Without
                // that setId call, the returned note would not carry the row id that updateNote
                // and deleteNote match on.
                _result = new RoomNote(_tmpAppProductId, _tmpUniqueId, _tmpChapterOpsId, _tmpText, _tmpSerializedData, _tmpNoteText, _tmp_1, _tmpIconName, _tmpLamportStamp, _tmp_2, _tmp_3);
                _result.setId(_cursor.getLong(_cursorIndexOfId));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when mapping throws, so no
            // pooled statement or cursor is left open.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the value from insertAndReturnId, which for SQLite is the row id of the new row. If
     * the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
     * back.
     */
    @Override
    public long insertNoteReturningId(final RoomNote note) {
        __db.assertNotSuspendingTransaction();
        // The transaction wraps the single insert so that a failed statement leaves no partial
        // change behind.
        __db.beginTransaction();
        try {
            // The value from insertAndReturnId() is returned only after setTransactionSuccessful() has run.
            final long _result = __insertionAdapterOfRoomNote.insertAndReturnId(note);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction always runs. It commits only when setTransactionSuccessful was
            // reached; otherwise it rolls back while the exception propagates to the caller.
            __db.endTransaction();
        }
    }

    /**
     * Delegates so that insert failures roll back and propagate exactly as in
     * insertNoteReturningId. The assigned id is discarded, so callers that need it must call
     * insertNoteReturningId.
     */
    @Override
    public void insertNote(final RoomNote note) {
        insertNoteReturningId(note);
    }

    /**
     * Updates the row whose id equals note.getId(). A note whose id is not in the table completes
     * with no change and no error.
     */
    @Override
    public void updateNote(final RoomNote note) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the note into the UPDATE and executes it. The affected-row count it
            // returns is not passed on to the caller.
            __updateAdapterOfRoomNote.handle(note);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes by id alone, under the same transaction pattern as updateNote. A failure skips
     * setTransactionSuccessful, so endTransaction rolls back.
     */
    @Override
    public void deleteNote(final RoomNote note) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds only the id and runs the DELETE. Deleting a note twice is harmless,
            // since the second call matches no row.
            __deletionAdapterOfRoomNote.handle(note);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Emits the notes of one product, type and chapter, and emits again whenever the Note table
     * changes. A null for any of the three arguments binds NULL, so every emission is an empty
     * list.
     */
    @Override
    public Flowable<List<RoomNote>> getWithTypeAndChapterFlowable(final String appProductId,
            final NoteType noteType, final String chapterOpsId) {
        // The arguments are bound once, when this method is called. Every later emission re-runs
        // the same bound statement, so changing the filter requires a new Flowable.
        final String _sql = "SELECT * FROM Note WHERE appProductId = ? AND noteType = ? AND chapterOpsId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (appProductId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appProductId);
        }
        _argIndex = 2;
        final String _tmp = noteTypeConverter.noteTypeToString(noteType);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        _argIndex = 3;
        if (chapterOpsId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chapterOpsId);
        }
        // createFlowable re-runs call() each time the Note table is invalidated. Any insert,
        // update or delete through this database therefore triggers a new list, even when the
        // changed row does not match the filter. The false argument means the read is not wrapped
        // in a transaction.
        return androidx.room.RxRoom.createFlowable(__db, false, new String[] {"Note"}, new Callable<List<RoomNote>>() {
            @Override
            public List<RoomNote> call() {
                // The statement is not released after each run, because later emissions reuse it.
                // Only the cursor is closed per run.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
                    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
                    final int _cursorIndexOfChapterOpsId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterOpsId");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfSerializedData = CursorUtil.getColumnIndexOrThrow(_cursor, "serializedData");
                    final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "noteText");
                    final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "noteType");
                    final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconName");
                    final int _cursorIndexOfLamportStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lamportStamp");
                    final int _cursorIndexOfChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "changeDate");
                    final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // Capacity is the row count, so the list never grows while it fills. An empty
                    // result gives an empty list, never null.
                    final List<RoomNote> _result = new ArrayList<RoomNote>(_cursor.getCount());
                    // moveToNext starts before the first row and returns false after the last, so
                    // each row is visited exactly once.
                    while (_cursor.moveToNext()) {
                        final RoomNote _item;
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
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        final String _tmpSerializedData;
                        if (_cursor.isNull(_cursorIndexOfSerializedData)) {
                            _tmpSerializedData = null;
                        } else {
                            _tmpSerializedData = _cursor.getString(_cursorIndexOfSerializedData);
                        }
                        final String _tmpNoteText;
                        if (_cursor.isNull(_cursorIndexOfNoteText)) {
                            _tmpNoteText = null;
                        } else {
                            _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                        }
                        final String _tmpNoteType;
                        if (_cursor.isNull(_cursorIndexOfNoteType)) {
                            _tmpNoteType = null;
                        } else {
                            _tmpNoteType = _cursor.getString(_cursorIndexOfNoteType);
                        }
                        // Same conversion as in findNote: the raw string, possibly null, goes to
                        // parseNoteType.
                        final NoteType _tmp_1 = noteTypeConverter.parseNoteType(_tmpNoteType);
                        final String _tmpIconName;
                        if (_cursor.isNull(_cursorIndexOfIconName)) {
                            _tmpIconName = null;
                        } else {
                            _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
                        }
                        final int _tmpLamportStamp;
                        _tmpLamportStamp = _cursor.getInt(_cursorIndexOfLamportStamp);
                        final String _tmpChangeDate;
                        if (_cursor.isNull(_cursorIndexOfChangeDate)) {
                            _tmpChangeDate = null;
                        } else {
                            _tmpChangeDate = _cursor.getString(_cursorIndexOfChangeDate);
                        }
                        final ZonedDateTime _tmp_2 = dateConverter.toLocalDate(_tmpChangeDate);
                        final String _tmpCreationDate;
                        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                            _tmpCreationDate = null;
                        } else {
                            _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
                        }
                        final ZonedDateTime _tmp_3 = dateConverter.toLocalDate(_tmpCreationDate);
                        _item = new RoomNote(_tmpAppProductId, _tmpUniqueId, _tmpChapterOpsId, _tmpText, _tmpSerializedData, _tmpNoteText, _tmp_1, _tmpIconName, _tmpLamportStamp, _tmp_2, _tmp_3);
                        // id is set after construction here too. Notes emitted by this Flowable
                        // can therefore be passed straight to updateNote or deleteNote.
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement is released only when the garbage collector finalizes this Callable,
            // because every emission needs it still bound.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Same as getWithTypeAndChapterFlowable without the chapter filter, so notes with any chapterOpsId,
     * including NULL, are included.
     */
    @Override
    public Flowable<List<RoomNote>> getWithTypeFlowable(final String appProductId,
            final NoteType noteType) {
        // Same query as above minus the chapterOpsId condition, with two placeholders instead of
        // three.
        final String _sql = "SELECT * FROM Note WHERE appProductId = ? AND noteType = ?";
        // The placeholder count passed to acquire must equal the number of ? in _sql, two here.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (appProductId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appProductId);
        }
        _argIndex = 2;
        // With a null noteType, the converter's null result is bound as NULL and the stream only
        // ever emits empty lists.
        final String _tmp = noteTypeConverter.noteTypeToString(noteType);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // Re-runs on every Note table change. Because there is no chapter filter, more of those
        // changes alter the emitted list than for the chapter-filtered form.
        return androidx.room.RxRoom.createFlowable(__db, false, new String[] {"Note"}, new Callable<List<RoomNote>>() {
            @Override
            public List<RoomNote> call() {
                // The cursor is opened afresh for each emission and closed in the finally below.
                // The statement stays bound for the next run.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
                    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
                    final int _cursorIndexOfChapterOpsId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterOpsId");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfSerializedData = CursorUtil.getColumnIndexOrThrow(_cursor, "serializedData");
                    final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "noteText");
                    final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "noteType");
                    final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconName");
                    final int _cursorIndexOfLamportStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lamportStamp");
                    final int _cursorIndexOfChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "changeDate");
                    final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // Sized to the row count; when no notes match the product and type, the
                    // emitted list is empty.
                    final List<RoomNote> _result = new ArrayList<RoomNote>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RoomNote _item;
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
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        final String _tmpSerializedData;
                        if (_cursor.isNull(_cursorIndexOfSerializedData)) {
                            _tmpSerializedData = null;
                        } else {
                            _tmpSerializedData = _cursor.getString(_cursorIndexOfSerializedData);
                        }
                        final String _tmpNoteText;
                        if (_cursor.isNull(_cursorIndexOfNoteText)) {
                            _tmpNoteText = null;
                        } else {
                            _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                        }
                        final String _tmpNoteType;
                        if (_cursor.isNull(_cursorIndexOfNoteType)) {
                            _tmpNoteType = null;
                        } else {
                            _tmpNoteType = _cursor.getString(_cursorIndexOfNoteType);
                        }
                        // The noteType column holds the converter's string, which is why
                        // parseNoteType is applied before building the note.
                        final NoteType _tmp_1 = noteTypeConverter.parseNoteType(_tmpNoteType);
                        final String _tmpIconName;
                        if (_cursor.isNull(_cursorIndexOfIconName)) {
                            _tmpIconName = null;
                        } else {
                            _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
                        }
                        final int _tmpLamportStamp;
                        _tmpLamportStamp = _cursor.getInt(_cursorIndexOfLamportStamp);
                        final String _tmpChangeDate;
                        if (_cursor.isNull(_cursorIndexOfChangeDate)) {
                            _tmpChangeDate = null;
                        } else {
                            _tmpChangeDate = _cursor.getString(_cursorIndexOfChangeDate);
                        }
                        final ZonedDateTime _tmp_2 = dateConverter.toLocalDate(_tmpChangeDate);
                        final String _tmpCreationDate;
                        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                            _tmpCreationDate = null;
                        } else {
                            _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
                        }
                        final ZonedDateTime _tmp_3 = dateConverter.toLocalDate(_tmpCreationDate);
                        _item = new RoomNote(_tmpAppProductId, _tmpUniqueId, _tmpChapterOpsId, _tmpText, _tmpSerializedData, _tmpNoteText, _tmp_1, _tmpIconName, _tmpLamportStamp, _tmp_2, _tmp_3);
                        // Copies the row id onto the note, as in the other reads.
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Released only at finalization, as in getWithTypeAndChapterFlowable, so the statement
            // outlives every emission.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * One-shot form of getWithTypeFlowable with the same SQL. The rows are read immediately and returned
     * as a list, and the statement is released before returning.
     */
    @Override
    public List<RoomNote> listNotes(final String appProductId, final NoteType noteType) {
        // A null appProductId or a null converted noteType matches no row and gives an empty list,
        // never null.
        final String _sql = "SELECT * FROM Note WHERE appProductId = ? AND noteType = ?";
        // The statement is acquired per call and released in the finally block below, so repeated
        // calls do not accumulate statements.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (appProductId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appProductId);
        }
        _argIndex = 2;
        final String _tmp = noteTypeConverter.noteTypeToString(noteType);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // Unlike the Flowable versions, this reads on the caller's thread, so it makes the same
        // check as findNote before querying.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfChapterOpsId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterOpsId");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfSerializedData = CursorUtil.getColumnIndexOrThrow(_cursor, "serializedData");
            final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "noteText");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "noteType");
            final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconName");
            final int _cursorIndexOfLamportStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lamportStamp");
            final int _cursorIndexOfChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "changeDate");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // Capacity comes from getCount, which gives the full number of matching rows before
            // iteration starts.
            final List<RoomNote> _result = new ArrayList<RoomNote>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RoomNote _item;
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
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                    _tmpText = null;
                } else {
                    _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                final String _tmpSerializedData;
                if (_cursor.isNull(_cursorIndexOfSerializedData)) {
                    _tmpSerializedData = null;
                } else {
                    _tmpSerializedData = _cursor.getString(_cursorIndexOfSerializedData);
                }
                final String _tmpNoteText;
                if (_cursor.isNull(_cursorIndexOfNoteText)) {
                    _tmpNoteText = null;
                } else {
                    _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                }
                final String _tmpNoteType;
                if (_cursor.isNull(_cursorIndexOfNoteType)) {
                    _tmpNoteType = null;
                } else {
                    _tmpNoteType = _cursor.getString(_cursorIndexOfNoteType);
                }
                // Same type conversion as the other reads. A stored NULL type reaches
                // parseNoteType as null.
                final NoteType _tmp_1 = noteTypeConverter.parseNoteType(_tmpNoteType);
                final String _tmpIconName;
                if (_cursor.isNull(_cursorIndexOfIconName)) {
                    _tmpIconName = null;
                } else {
                    _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
                }
                final int _tmpLamportStamp;
                _tmpLamportStamp = _cursor.getInt(_cursorIndexOfLamportStamp);
                final String _tmpChangeDate;
                if (_cursor.isNull(_cursorIndexOfChangeDate)) {
                    _tmpChangeDate = null;
                } else {
                    _tmpChangeDate = _cursor.getString(_cursorIndexOfChangeDate);
                }
                final ZonedDateTime _tmp_2 = dateConverter.toLocalDate(_tmpChangeDate);
                final String _tmpCreationDate;
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _tmpCreationDate = null;
                } else {
                    _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                final ZonedDateTime _tmp_3 = dateConverter.toLocalDate(_tmpCreationDate);
                _item = new RoomNote(_tmpAppProductId, _tmpUniqueId, _tmpChapterOpsId, _tmpText, _tmpSerializedData, _tmpNoteText, _tmp_1, _tmpIconName, _tmpLamportStamp, _tmp_2, _tmp_3);
                // id comes from the cursor rather than the constructor; without this call, notes
                // in the list would not carry their row ids.
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _result.add(_item);
            }
            // Every matching row has been mapped by now, so the list stays valid after the cursor
            // is closed in the finally block.
            return _result;
        } finally {
            _cursor.close();
            // Released together with the cursor, unlike the Flowable queries, because this
            // statement is never run again.
            _statement.release();
        }
    }
}
