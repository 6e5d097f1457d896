package app.note;

import ae.u_2;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import a1.b_2;
import a1.c_2;

import b1.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import db.DateStringConverter;

import fb.h_2;

import notes.NoteType;

import y0.f_2;
import y0.g_2;
import y0.l_2;

/**
 * Maps RoomNote objects to and from the Note table. Every write binds its parameters by position,
 * so the order of the bind calls must match the column list in the SQL string exactly. A mismatch
 * writes values into the wrong columns without any error.
 */
public final class NoteRoomDao implements NoteDao {
    private final RoomDatabase __db;

    private final g_2<RoomNote> __insertionAdapterOfRoomNote;

    /**
     * The converters are plain instance fields rather than registered ones, which is why
     * getRequiredConverters reports none.
     */
    private final NoteTypeConverter noteTypeConverter = new NoteTypeConverter();

    /**
     * Deletion and update share one adapter type and differ only in their bindings and SQL.
     */
    private final f_2<RoomNote> __deletionAdapterOfRoomNote;

    private final f_2<RoomNote> __updateAdapterOfRoomNote;

    private final DateStringConverter dateConverter = new DateStringConverter();

    public NoteRoomDao(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRoomNote = new g_2<RoomNote>(__db) {
            // Positions 1 to 12 follow the column list in d() one to one. Reordering either side
            // shifts every later value into a neighbouring column.
            @Override
            public void g(final k_2 statement, final RoomNote entity) {
                // Null strings are bound as SQL NULL, so bindString is never given null.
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
                // The note type is stored as its converted string. A null from the converter
                // stores NULL.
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
                // lamportStamp is a primitive, so it never binds NULL.
                statement.bindLong(9, entity.getLamportStamp());
                // Dates are stored as strings from the converter. A null string stores NULL.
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
                // The id goes last so that it lines up with nullif(?, 0) in the SQL.
                statement.bindLong(12, entity.getId());
            }

            @Override
            public String d() {
                // nullif turns an id of 0 into NULL, so a note that was never saved does not
                // insert a literal id of 0. For example, id 0 binds NULL and id 7 binds 7. With OR
                // ABORT, a constraint conflict such as a repeated id fails the statement instead
                // of replacing the row.
                return "INSERT OR ABORT INTO `Note` (`appProductId`,`uniqueId`,`chapterOpsId`,`text`,`serializedData`,`noteText`,`noteType`,`iconName`,`lamportStamp`,`changeDate`,`creationDate`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }
        };
        this.__deletionAdapterOfRoomNote = new f_2<RoomNote>(__db) {
            @Override
            public void g(final k_2 statement, final RoomNote entity) {
                // Only the id is bound. No other field of the entity affects which row is deleted.
                statement.bindLong(1, entity.getId());
            }

            @Override
            public String d() {
                // An id with no matching row deletes nothing and raises no SQL error.
                return "DELETE FROM `Note` WHERE `id` = ?";
            }
        };
        this.__updateAdapterOfRoomNote = new f_2<RoomNote>(__db) {
            @Override
            public void g(final k_2 statement, final RoomNote entity) {
                // Positions 1 to 12 mirror the insert binding and position 13 feeds the WHERE
                // clause. Null handling is the same as on insert.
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
                // The id is bound twice, once as the new value and once as the key. Both come from
                // the same getter, so the SET never moves a row to a different id.
                statement.bindLong(12, entity.getId());
                statement.bindLong(13, entity.getId());
            }

            @Override
            public String d() {
                // If no row has this id, nothing is written. OR ABORT fails the statement on a
                // constraint conflict.
                return "UPDATE OR ABORT `Note` SET `appProductId` = ?,`uniqueId` = ?,`chapterOpsId` = ?,`text` = ?,`serializedData` = ?,`noteText` = ?,`noteType` = ?,`iconName` = ?,`lamportStamp` = ?,`changeDate` = ?,`creationDate` = ?,`id` = ? WHERE `id` = ?";
            }
        };
    }

    /**
     * Empty because both converters are constructed directly in this class.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Looks up one note by product, unique id and type, and returns null when nothing matches. If
     * several rows match, only the first row the cursor yields is returned. The query has no ORDER
     * BY, so which row that is has no defined order.
     */
    @Override
    public RoomNote findNote(final String appProductId, final String uniqueId,
            final NoteType noteType) {
        final String _sql = "SELECT * FROM Note WHERE appProductId = ? AND uniqueId = ? AND noteType = ?";
        final l_2 _statement = l_2.e(_sql, 3);
        int _argIndex = 1;
        // A null argument binds NULL, and `= NULL` is never true in SQL, so a null key matches no
        // row at all.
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
        // The type goes through the same converter as the writes, so lookups compare against the
        // stored string form.
        final String _tmp = noteTypeConverter.noteTypeToString(noteType);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        __db.d();
        final RoomDatabase __db = this.__db;
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            // Column positions are looked up by name, so the row mapping does not depend on the
            // column order of SELECT *.
            final int _cursorIndexOfAppProductId = b_2.e(_cursor, "appProductId");
            final int _cursorIndexOfUniqueId = b_2.e(_cursor, "uniqueId");
            final int _cursorIndexOfChapterOpsId = b_2.e(_cursor, "chapterOpsId");
            final int _cursorIndexOfText = b_2.e(_cursor, "text");
            final int _cursorIndexOfSerializedData = b_2.e(_cursor, "serializedData");
            final int _cursorIndexOfNoteText = b_2.e(_cursor, "noteText");
            final int _cursorIndexOfNoteType = b_2.e(_cursor, "noteType");
            final int _cursorIndexOfIconName = b_2.e(_cursor, "iconName");
            final int _cursorIndexOfLamportStamp = b_2.e(_cursor, "lamportStamp");
            final int _cursorIndexOfChangeDate = b_2.e(_cursor, "changeDate");
            final int _cursorIndexOfCreationDate = b_2.e(_cursor, "creationDate");
            final int _cursorIndexOfId = b_2.e(_cursor, "id");
            final RoomNote _result;
            if (_cursor.moveToFirst()) {
                final String _tmpAppProductId;
                // Each nullable column is checked with isNull first, so a SQL NULL reaches
                // RoomNote as Java null.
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
                // A NULL noteType column reaches the converter as null.
                final NoteType _tmp_1 = noteTypeConverter.parseNoteType(_tmpNoteType);
                final String _tmpIconName;
                if (_cursor.isNull(_cursorIndexOfIconName)) {
                    _tmpIconName = null;
                } else {
                    _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
                }
                final int _tmpLamportStamp;
                // lamportStamp is read without a null check because the RoomNote constructor takes
                // it as a primitive int.
                _tmpLamportStamp = _cursor.getInt(_cursorIndexOfLamportStamp);
                final String _tmpChangeDate;
                if (_cursor.isNull(_cursorIndexOfChangeDate)) {
                    _tmpChangeDate = null;
                } else {
                    _tmpChangeDate = _cursor.getString(_cursorIndexOfChangeDate);
                }
                // A NULL date column is passed to the converter as null.
                final u_2 _tmp_2 = dateConverter.toLocalDate(_tmpChangeDate);
                final String _tmpCreationDate;
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _tmpCreationDate = null;
                } else {
                    _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                final u_2 _tmp_3 = dateConverter.toLocalDate(_tmpCreationDate);
                // The constructor takes no id, so the id is set right afterwards from its own
                // column.
                _result = new RoomNote(_tmpAppProductId, _tmpUniqueId, _tmpChapterOpsId, _tmpText, _tmpSerializedData, _tmpNoteText, _tmp_1, _tmpIconName, _tmpLamportStamp, _tmp_2, _tmp_3);
                _result.setId(_cursor.getLong(_cursorIndexOfId));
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
    public long insertNoteReturningId(final RoomNote note) {
        __db.d();
        __db.e();
        try {
            // The value from j() is returned only after C() has run.
            final long _result = __insertionAdapterOfRoomNote.j(note);
            __db.C();
            return _result;
        } finally {
            __db.i();
        }
    }

    @Override
    public void updateNote(final RoomNote note) {
        __db.d();
        __db.e();
        try {
            __updateAdapterOfRoomNote.h(note);
            __db.C();
        } finally {
            __db.i();
        }
    }

    @Override
    public void deleteNote(final RoomNote note) {
        __db.d();
        __db.e();
        try {
            __deletionAdapterOfRoomNote.h(note);
            __db.C();
        } finally {
            __db.i();
        }
    }

    /**
     * Returns a stream instead of a one-shot list. Parameters are bound once here, before the
     * callable exists, so every call() reuses the same product, type and chapter.
     */
    @Override
    public h_2<List<RoomNote>> observeNotesInChapter(final String appProductId,
            final NoteType noteType, final String chapterOpsId) {
        final String _sql = "SELECT * FROM Note WHERE appProductId = ? AND noteType = ? AND chapterOpsId = ?";
        final l_2 _statement = l_2.e(_sql, 3);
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
        // The table array names only Note, the one table this query reads.
        return androidx.room.RxRoom.a(__db, false, new String[] {"Note"}, new Callable<List<RoomNote>>() {
            @Override
            public List<RoomNote> call() {
                // This statement is shared by every call(), so each call() closes only its own
                // cursor and leaves the statement open.
                final Cursor _cursor = c_2.b(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfAppProductId = b_2.e(_cursor, "appProductId");
                    final int _cursorIndexOfUniqueId = b_2.e(_cursor, "uniqueId");
                    final int _cursorIndexOfChapterOpsId = b_2.e(_cursor, "chapterOpsId");
                    final int _cursorIndexOfText = b_2.e(_cursor, "text");
                    final int _cursorIndexOfSerializedData = b_2.e(_cursor, "serializedData");
                    final int _cursorIndexOfNoteText = b_2.e(_cursor, "noteText");
                    final int _cursorIndexOfNoteType = b_2.e(_cursor, "noteType");
                    final int _cursorIndexOfIconName = b_2.e(_cursor, "iconName");
                    final int _cursorIndexOfLamportStamp = b_2.e(_cursor, "lamportStamp");
                    final int _cursorIndexOfChangeDate = b_2.e(_cursor, "changeDate");
                    final int _cursorIndexOfCreationDate = b_2.e(_cursor, "creationDate");
                    final int _cursorIndexOfId = b_2.e(_cursor, "id");
                    // The list is sized from the row count. An empty result gives an empty list,
                    // never null.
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
                        final u_2 _tmp_2 = dateConverter.toLocalDate(_tmpChangeDate);
                        final String _tmpCreationDate;
                        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                            _tmpCreationDate = null;
                        } else {
                            _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
                        }
                        final u_2 _tmp_3 = dateConverter.toLocalDate(_tmpCreationDate);
                        // The id is set after construction, as in findNote.
                        _item = new RoomNote(_tmpAppProductId, _tmpUniqueId, _tmpChapterOpsId, _tmpText, _tmpSerializedData, _tmpNoteText, _tmp_1, _tmpIconName, _tmpLamportStamp, _tmp_2, _tmp_3);
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _result.add(_item);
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

    /**
     * Same as observeNotesInChapter without the chapter filter, so notes with any chapterOpsId,
     * including NULL, are included.
     */
    @Override
    public h_2<List<RoomNote>> observeNotes(final String appProductId,
            final NoteType noteType) {
        // A null appProductId or a null converted type matches no row, because `= NULL` is never
        // true.
        final String _sql = "SELECT * FROM Note WHERE appProductId = ? AND noteType = ?";
        final l_2 _statement = l_2.e(_sql, 2);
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
        return androidx.room.RxRoom.a(__db, false, new String[] {"Note"}, new Callable<List<RoomNote>>() {
            @Override
            public List<RoomNote> call() {
                final Cursor _cursor = c_2.b(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfAppProductId = b_2.e(_cursor, "appProductId");
                    final int _cursorIndexOfUniqueId = b_2.e(_cursor, "uniqueId");
                    final int _cursorIndexOfChapterOpsId = b_2.e(_cursor, "chapterOpsId");
                    final int _cursorIndexOfText = b_2.e(_cursor, "text");
                    final int _cursorIndexOfSerializedData = b_2.e(_cursor, "serializedData");
                    final int _cursorIndexOfNoteText = b_2.e(_cursor, "noteText");
                    final int _cursorIndexOfNoteType = b_2.e(_cursor, "noteType");
                    final int _cursorIndexOfIconName = b_2.e(_cursor, "iconName");
                    final int _cursorIndexOfLamportStamp = b_2.e(_cursor, "lamportStamp");
                    final int _cursorIndexOfChangeDate = b_2.e(_cursor, "changeDate");
                    final int _cursorIndexOfCreationDate = b_2.e(_cursor, "creationDate");
                    final int _cursorIndexOfId = b_2.e(_cursor, "id");
                    // An empty result gives an empty list, never null.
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
                        final u_2 _tmp_2 = dateConverter.toLocalDate(_tmpChangeDate);
                        final String _tmpCreationDate;
                        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                            _tmpCreationDate = null;
                        } else {
                            _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
                        }
                        final u_2 _tmp_3 = dateConverter.toLocalDate(_tmpCreationDate);
                        _item = new RoomNote(_tmpAppProductId, _tmpUniqueId, _tmpChapterOpsId, _tmpText, _tmpSerializedData, _tmpNoteText, _tmp_1, _tmpIconName, _tmpLamportStamp, _tmp_2, _tmp_3);
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _result.add(_item);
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

    /**
     * One-shot form of observeNotes with the same SQL. The rows are read immediately and returned
     * as a list, and the statement is released before returning.
     */
    @Override
    public List<RoomNote> listNotes(final String appProductId, final NoteType noteType) {
        final String _sql = "SELECT * FROM Note WHERE appProductId = ? AND noteType = ?";
        final l_2 _statement = l_2.e(_sql, 2);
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
        __db.d();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfAppProductId = b_2.e(_cursor, "appProductId");
            final int _cursorIndexOfUniqueId = b_2.e(_cursor, "uniqueId");
            final int _cursorIndexOfChapterOpsId = b_2.e(_cursor, "chapterOpsId");
            final int _cursorIndexOfText = b_2.e(_cursor, "text");
            final int _cursorIndexOfSerializedData = b_2.e(_cursor, "serializedData");
            final int _cursorIndexOfNoteText = b_2.e(_cursor, "noteText");
            final int _cursorIndexOfNoteType = b_2.e(_cursor, "noteType");
            final int _cursorIndexOfIconName = b_2.e(_cursor, "iconName");
            final int _cursorIndexOfLamportStamp = b_2.e(_cursor, "lamportStamp");
            final int _cursorIndexOfChangeDate = b_2.e(_cursor, "changeDate");
            final int _cursorIndexOfCreationDate = b_2.e(_cursor, "creationDate");
            final int _cursorIndexOfId = b_2.e(_cursor, "id");
            // An empty result gives an empty list, never null.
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
                final u_2 _tmp_2 = dateConverter.toLocalDate(_tmpChangeDate);
                final String _tmpCreationDate;
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _tmpCreationDate = null;
                } else {
                    _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                final u_2 _tmp_3 = dateConverter.toLocalDate(_tmpCreationDate);
                _item = new RoomNote(_tmpAppProductId, _tmpUniqueId, _tmpChapterOpsId, _tmpText, _tmpSerializedData, _tmpNoteText, _tmp_1, _tmpIconName, _tmpLamportStamp, _tmp_2, _tmp_3);
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on every exit, so the cursor and the statement are released even if building a
            // RoomNote throws.
            _cursor.close();
            _statement.l();
        }
    }
}
