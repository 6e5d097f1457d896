package app.data.userproduct;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrivio.core.data.local.userproduct.BookType;
import com.welrivio.core.data.local.userproduct.ProductType;

import db.DateConverter;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the `userProduct` table. Blocking methods assert they are not inside a suspending
 * transaction before they touch the database. Rx methods do no database work until they are
 * subscribed.
 */
public final class UserProductDaoImpl implements UserProductDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserProductEntity> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<UserProductEntity> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<UserProductEntity> updateAdapter;

  private final SharedSQLiteStatement deleteDebugStatement;

  private final SharedSQLiteStatement updateLastOpenedStatement;

  /**
   * Each converter is used in both directions: toName and toTimestamp when writing, parse and
   * toDate when reading. A value round-trips only if both halves agree.
   */
  private final BookTypeConverter bookTypeConverter = new BookTypeConverter();

  private final ProductTypeConverter productTypeConverter = new ProductTypeConverter();

  private final DateConverter dateConverter = new DateConverter();

  public UserProductDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.insertAdapter = new EntityInsertionAdapter<UserProductEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that collides on a unique key, such as an existing id, is
        // deleted and the new row is written in its place, so this insert also overwrites. The
        // last placeholder is wrapped in nullif(?, 0): an entity whose id is still 0 is stored
        // with a NULL id, which for an integer primary key lets SQLite pick the next rowid instead
        // of writing 0.
        return "INSERT OR REPLACE INTO `userProduct` (`eaId`,`appProductId`,`title`,`appContentId`,`description`,`year`,`isbn`,`numberOfTracks`,`numberOfPOIs`,`bookType`,`isDebug`,`isDownloaded`,`minLatitude`,`maxLatitude`,`minLongitude`,`maxLongitude`,`shopUrl`,`productType`,`creationDate`,`lastOpenedDate`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserProductEntity entity) {
        // Placeholders 1 to 20 follow the column list in createQuery one for one. Nullable fields
        // bind NULL explicitly, because a placeholder left unbound would keep whatever value it
        // held from the previous entity.
        if (entity.getEaId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getEaId());
        }
        if (entity.getAppProductId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAppProductId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTitle());
        }
        if (entity.getAppContentId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAppContentId());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDescription());
        }
        // year, numberOfTracks and numberOfPOIs are bound without a null check because their
        // getters return primitives.
        statement.bindLong(6, entity.getYear());
        if (entity.getIsbn() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getIsbn());
        }
        statement.bindLong(8, entity.getNumberOfTracks());
        statement.bindLong(9, entity.getNumberOfPOIs());
        // A null name from the converter is written as NULL, not as a string.
        final String _tmp = bookTypeConverter.toName(entity.getBookType());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp);
        }
        // Booleans are stored as 1 or 0. Readers treat any nonzero value as true, and getByDebug
        // and the isDebug delete compare against exactly these values.
        final int _tmp_1 = entity.isDebug() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        statement.bindDouble(13, entity.getMinLatitude());
        statement.bindDouble(14, entity.getMaxLatitude());
        statement.bindDouble(15, entity.getMinLongitude());
        statement.bindDouble(16, entity.getMaxLongitude());
        if (entity.getShopUrl() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getShopUrl());
        }
        final String _tmp_3 = productTypeConverter.toName(entity.getProductType());
        if (_tmp_3 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_3);
        }
        // Dates are stored as the Long from DateConverter; a null result leaves the column NULL.
        final Long _tmp_4 = dateConverter.toTimestamp(entity.getCreationDate());
        if (_tmp_4 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_4);
        }
        final Long _tmp_5 = dateConverter.toTimestamp(entity.getLastOpenedDate());
        if (_tmp_5 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_5);
        }
        // Index 21 is id, which the column list puts last. A new column must be added at the same
        // position in the SQL and in this sequence, or every later value shifts by one.
        statement.bindLong(21, entity.getId());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UserProductEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `userProduct` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserProductEntity entity) {
        // Only the id is bound, so the delete matches by key alone and the other fields of the
        // entity make no difference.
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserProductEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation abort this statement and surface as an
        // exception. The id appears twice: placeholder 21 rewrites the id column and placeholder
        // 22 selects the row. If no row has that id, nothing is written and no error is raised.
        return "UPDATE OR ABORT `userProduct` SET `eaId` = ?,`appProductId` = ?,`title` = ?,`appContentId` = ?,`description` = ?,`year` = ?,`isbn` = ?,`numberOfTracks` = ?,`numberOfPOIs` = ?,`bookType` = ?,`isDebug` = ?,`isDownloaded` = ?,`minLatitude` = ?,`maxLatitude` = ?,`minLongitude` = ?,`maxLongitude` = ?,`shopUrl` = ?,`productType` = ?,`creationDate` = ?,`lastOpenedDate` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserProductEntity entity) {
        if (entity.getEaId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getEaId());
        }
        if (entity.getAppProductId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAppProductId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTitle());
        }
        if (entity.getAppContentId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAppContentId());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDescription());
        }
        statement.bindLong(6, entity.getYear());
        if (entity.getIsbn() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getIsbn());
        }
        statement.bindLong(8, entity.getNumberOfTracks());
        statement.bindLong(9, entity.getNumberOfPOIs());
        final String _tmp = bookTypeConverter.toName(entity.getBookType());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp);
        }
        final int _tmp_1 = entity.isDebug() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        final int _tmp_2 = entity.isDownloaded() ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        statement.bindDouble(13, entity.getMinLatitude());
        statement.bindDouble(14, entity.getMaxLatitude());
        statement.bindDouble(15, entity.getMinLongitude());
        statement.bindDouble(16, entity.getMaxLongitude());
        if (entity.getShopUrl() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getShopUrl());
        }
        final String _tmp_3 = productTypeConverter.toName(entity.getProductType());
        if (_tmp_3 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_3);
        }
        final Long _tmp_4 = dateConverter.toTimestamp(entity.getCreationDate());
        if (_tmp_4 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_4);
        }
        final Long _tmp_5 = dateConverter.toTimestamp(entity.getLastOpenedDate());
        if (_tmp_5 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_5);
        }
        statement.bindLong(21, entity.getId());
        // Both id placeholders take the same getId() value, so the key of the row never changes
        // through this statement.
        statement.bindLong(22, entity.getId());
      }
    };
    this.deleteDebugStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This statement is compiled once and shared across calls, so each acquire must be paired
        // with a release.
        final String _query = "DELETE FROM userProduct WHERE isDebug = 1";
        return _query;
      }
    };
    this.updateLastOpenedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new timestamp and placeholder 2 is the id; updateLastOpened binds
        // them in that order.
        final String _query = "UPDATE userProduct SET lastOpenedDate = ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * This returns the shared immutable empty list, so adding to it throws
   * UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public void insert(final UserProductEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      insertAdapter.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<Long> insertForId(final UserProductEntity entity) {
    // fromCallable defers the insert until subscription, and each new subscription runs it again,
    // so a Single subscribed twice inserts twice.
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If insertAndReturnId throws, endTransaction runs without setTransactionSuccessful and
        // the insert is rolled back before the error reaches the subscriber.
        __db.beginTransaction();
        try {
          // This is the rowid SQLite assigned. Because of the REPLACE clause, it is the id of the
          // row just written, including when that row replaced an older one with the same key.
          long _result = insertAdapter.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public long insertAndGetId(final UserProductEntity entity) {
    // This throws when called from inside a Room suspending transaction, since this method blocks
    // its thread until the insert commits.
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
  public UserProductEntity getById(final long id) {
    // The query object comes from Room's shared pool and must be released. The finally block
    // closes the cursor before releasing it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM userProduct WHERE id = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if the result lacks a column, so a schema that drops or
      // renames a column fails here rather than reading the wrong index.
      final int _cursorIndexOfEaId = CursorUtil.getColumnIndexOrThrow(_cursor, "eaId");
      final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAppContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appContentId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfNumberOfTracks = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfTracks");
      final int _cursorIndexOfNumberOfPOIs = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfPOIs");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfIsDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "isDebug");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfMinLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "minLatitude");
      final int _cursorIndexOfMaxLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLatitude");
      final int _cursorIndexOfMinLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "minLongitude");
      final int _cursorIndexOfMaxLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLongitude");
      final int _cursorIndexOfShopUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shopUrl");
      final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfLastOpenedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOpenedDate");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final UserProductEntity _result;
      // Only the first row is read, and with id matched exactly there is at most one. When nothing
      // matches, the method returns null rather than throwing.
      if (_cursor.moveToFirst()) {
        final Long _tmpEaId;
        if (_cursor.isNull(_cursorIndexOfEaId)) {
          _tmpEaId = null;
        } else {
          _tmpEaId = _cursor.getLong(_cursorIndexOfEaId);
        }
        final String _tmpAppProductId;
        if (_cursor.isNull(_cursorIndexOfAppProductId)) {
          _tmpAppProductId = null;
        } else {
          _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpAppContentId;
        if (_cursor.isNull(_cursorIndexOfAppContentId)) {
          _tmpAppContentId = null;
        } else {
          _tmpAppContentId = _cursor.getString(_cursorIndexOfAppContentId);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpYear;
        // year has no null check because the entity field is a primitive int.
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final int _tmpNumberOfTracks;
        _tmpNumberOfTracks = _cursor.getInt(_cursorIndexOfNumberOfTracks);
        final int _tmpNumberOfPOIs;
        _tmpNumberOfPOIs = _cursor.getInt(_cursorIndexOfNumberOfPOIs);
        final String _tmpBookType;
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _tmpBookType = null;
        } else {
          _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
        }
        final BookType _tmpBookType_1;
        _tmpBookType_1 = bookTypeConverter.parse(_tmpBookType);
        final boolean _tmpIsDebug;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDebug);
        // Any nonzero stored value reads as true, not just 1.
        _tmpIsDebug = _tmp != 0;
        final boolean _tmpIsDownloaded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_1 != 0;
        final double _tmpMinLatitude;
        _tmpMinLatitude = _cursor.getDouble(_cursorIndexOfMinLatitude);
        final double _tmpMaxLatitude;
        _tmpMaxLatitude = _cursor.getDouble(_cursorIndexOfMaxLatitude);
        final double _tmpMinLongitude;
        _tmpMinLongitude = _cursor.getDouble(_cursorIndexOfMinLongitude);
        final double _tmpMaxLongitude;
        _tmpMaxLongitude = _cursor.getDouble(_cursorIndexOfMaxLongitude);
        final String _tmpShopUrl;
        if (_cursor.isNull(_cursorIndexOfShopUrl)) {
          _tmpShopUrl = null;
        } else {
          _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
        }
        final String _tmpProductType;
        if (_cursor.isNull(_cursorIndexOfProductType)) {
          _tmpProductType = null;
        } else {
          _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
        }
        final ProductType _tmpProductType_1;
        _tmpProductType_1 = productTypeConverter.parse(_tmpProductType);
        final Long _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        final Date _tmpCreationDate_1;
        // The raw Long, which may be null for a NULL column, is handed to the converter as is.
        _tmpCreationDate_1 = dateConverter.toDate(_tmpCreationDate);
        final Long _tmpLastOpenedDate;
        if (_cursor.isNull(_cursorIndexOfLastOpenedDate)) {
          _tmpLastOpenedDate = null;
        } else {
          _tmpLastOpenedDate = _cursor.getLong(_cursorIndexOfLastOpenedDate);
        }
        final Date _tmpLastOpenedDate_1;
        _tmpLastOpenedDate_1 = dateConverter.toDate(_tmpLastOpenedDate);
        _result = new UserProductEntity(_tmpEaId,_tmpAppProductId,_tmpTitle,_tmpAppContentId,_tmpDescription,_tmpYear,_tmpIsbn,_tmpNumberOfTracks,_tmpNumberOfPOIs,_tmpBookType_1,_tmpIsDebug,_tmpIsDownloaded,_tmpMinLatitude,_tmpMaxLatitude,_tmpMinLongitude,_tmpMaxLongitude,_tmpShopUrl,_tmpProductType_1,_tmpCreationDate_1,_tmpLastOpenedDate_1);
        // id is not a constructor argument, so it is set after construction. Every entity returned
        // by this DAO carries its stored id.
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<UserProductEntity>> getAllFlowable(final ProductType type) {
    // The statement is bound once here and reused by every re-query of the Flowable, so it must
    // outlive this method; the finalize override below releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM userProduct WHERE productType = ?", 1);
    int _argIndex = 1;
    final String _tmp = productTypeConverter.toName(type);
    // A null type binds NULL, and `productType = NULL` is never true in SQL. A null argument
    // therefore yields an empty list, not the rows whose productType is NULL.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The Flowable re-runs the query whenever the userProduct table is invalidated, so writes to
    // rows of another product type can still cause an emission of an equal list. The false
    // argument means the query is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[] {"userProduct"}, new Callable<List<UserProductEntity>>() {
      @Override
      public List<UserProductEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEaId = CursorUtil.getColumnIndexOrThrow(_cursor, "eaId");
          final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAppContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appContentId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
          final int _cursorIndexOfNumberOfTracks = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfTracks");
          final int _cursorIndexOfNumberOfPOIs = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfPOIs");
          final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
          final int _cursorIndexOfIsDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "isDebug");
          final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfMinLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "minLatitude");
          final int _cursorIndexOfMaxLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLatitude");
          final int _cursorIndexOfMinLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "minLongitude");
          final int _cursorIndexOfMaxLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLongitude");
          final int _cursorIndexOfShopUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shopUrl");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfLastOpenedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOpenedDate");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The capacity is the row count, so the list never grows while filling. An empty result
          // gives an empty list, never null.
          final List<UserProductEntity> _result = new ArrayList<UserProductEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserProductEntity _item;
            final Long _tmpEaId;
            if (_cursor.isNull(_cursorIndexOfEaId)) {
              _tmpEaId = null;
            } else {
              _tmpEaId = _cursor.getLong(_cursorIndexOfEaId);
            }
            final String _tmpAppProductId;
            if (_cursor.isNull(_cursorIndexOfAppProductId)) {
              _tmpAppProductId = null;
            } else {
              _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpAppContentId;
            if (_cursor.isNull(_cursorIndexOfAppContentId)) {
              _tmpAppContentId = null;
            } else {
              _tmpAppContentId = _cursor.getString(_cursorIndexOfAppContentId);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final int _tmpYear;
            _tmpYear = _cursor.getInt(_cursorIndexOfYear);
            final String _tmpIsbn;
            if (_cursor.isNull(_cursorIndexOfIsbn)) {
              _tmpIsbn = null;
            } else {
              _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
            }
            final int _tmpNumberOfTracks;
            _tmpNumberOfTracks = _cursor.getInt(_cursorIndexOfNumberOfTracks);
            final int _tmpNumberOfPOIs;
            _tmpNumberOfPOIs = _cursor.getInt(_cursorIndexOfNumberOfPOIs);
            final String _tmpBookType;
            if (_cursor.isNull(_cursorIndexOfBookType)) {
              _tmpBookType = null;
            } else {
              _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
            }
            final BookType _tmpBookType_1;
            _tmpBookType_1 = bookTypeConverter.parse(_tmpBookType);
            final boolean _tmpIsDebug;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDebug);
            _tmpIsDebug = _tmp_1 != 0;
            final boolean _tmpIsDownloaded;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
            _tmpIsDownloaded = _tmp_2 != 0;
            final double _tmpMinLatitude;
            _tmpMinLatitude = _cursor.getDouble(_cursorIndexOfMinLatitude);
            final double _tmpMaxLatitude;
            _tmpMaxLatitude = _cursor.getDouble(_cursorIndexOfMaxLatitude);
            final double _tmpMinLongitude;
            _tmpMinLongitude = _cursor.getDouble(_cursorIndexOfMinLongitude);
            final double _tmpMaxLongitude;
            _tmpMaxLongitude = _cursor.getDouble(_cursorIndexOfMaxLongitude);
            final String _tmpShopUrl;
            if (_cursor.isNull(_cursorIndexOfShopUrl)) {
              _tmpShopUrl = null;
            } else {
              _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
            }
            final String _tmpProductType;
            if (_cursor.isNull(_cursorIndexOfProductType)) {
              _tmpProductType = null;
            } else {
              _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
            }
            final ProductType _tmpProductType_1;
            _tmpProductType_1 = productTypeConverter.parse(_tmpProductType);
            final Long _tmpCreationDate;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmpCreationDate = null;
            } else {
              _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            final Date _tmpCreationDate_1;
            _tmpCreationDate_1 = dateConverter.toDate(_tmpCreationDate);
            final Long _tmpLastOpenedDate;
            if (_cursor.isNull(_cursorIndexOfLastOpenedDate)) {
              _tmpLastOpenedDate = null;
            } else {
              _tmpLastOpenedDate = _cursor.getLong(_cursorIndexOfLastOpenedDate);
            }
            final Date _tmpLastOpenedDate_1;
            _tmpLastOpenedDate_1 = dateConverter.toDate(_tmpLastOpenedDate);
            _item = new UserProductEntity(_tmpEaId,_tmpAppProductId,_tmpTitle,_tmpAppContentId,_tmpDescription,_tmpYear,_tmpIsbn,_tmpNumberOfTracks,_tmpNumberOfPOIs,_tmpBookType_1,_tmpIsDebug,_tmpIsDownloaded,_tmpMinLatitude,_tmpMaxLatitude,_tmpMinLongitude,_tmpMaxLongitude,_tmpShopUrl,_tmpProductType_1,_tmpCreationDate_1,_tmpLastOpenedDate_1);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released once the callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<UserProductEntity> getByDebug(final boolean isDebug) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM userProduct WHERE isDebug = ?", 1);
    int _argIndex = 1;
    // The flag is bound as 1 or 0 to match how bind stores it. A row holding another nonzero value
    // would read back as true but be matched by neither argument.
    final int _tmp = isDebug ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEaId = CursorUtil.getColumnIndexOrThrow(_cursor, "eaId");
      final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAppContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appContentId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfNumberOfTracks = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfTracks");
      final int _cursorIndexOfNumberOfPOIs = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfPOIs");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfIsDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "isDebug");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfMinLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "minLatitude");
      final int _cursorIndexOfMaxLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLatitude");
      final int _cursorIndexOfMinLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "minLongitude");
      final int _cursorIndexOfMaxLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLongitude");
      final int _cursorIndexOfShopUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shopUrl");
      final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfLastOpenedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOpenedDate");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<UserProductEntity> _result = new ArrayList<UserProductEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserProductEntity _item;
        final Long _tmpEaId;
        if (_cursor.isNull(_cursorIndexOfEaId)) {
          _tmpEaId = null;
        } else {
          _tmpEaId = _cursor.getLong(_cursorIndexOfEaId);
        }
        final String _tmpAppProductId;
        if (_cursor.isNull(_cursorIndexOfAppProductId)) {
          _tmpAppProductId = null;
        } else {
          _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpAppContentId;
        if (_cursor.isNull(_cursorIndexOfAppContentId)) {
          _tmpAppContentId = null;
        } else {
          _tmpAppContentId = _cursor.getString(_cursorIndexOfAppContentId);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final int _tmpNumberOfTracks;
        _tmpNumberOfTracks = _cursor.getInt(_cursorIndexOfNumberOfTracks);
        final int _tmpNumberOfPOIs;
        _tmpNumberOfPOIs = _cursor.getInt(_cursorIndexOfNumberOfPOIs);
        final String _tmpBookType;
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _tmpBookType = null;
        } else {
          _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
        }
        final BookType _tmpBookType_1;
        _tmpBookType_1 = bookTypeConverter.parse(_tmpBookType);
        final boolean _tmpIsDebug;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDebug);
        _tmpIsDebug = _tmp_1 != 0;
        final boolean _tmpIsDownloaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_2 != 0;
        final double _tmpMinLatitude;
        _tmpMinLatitude = _cursor.getDouble(_cursorIndexOfMinLatitude);
        final double _tmpMaxLatitude;
        _tmpMaxLatitude = _cursor.getDouble(_cursorIndexOfMaxLatitude);
        final double _tmpMinLongitude;
        _tmpMinLongitude = _cursor.getDouble(_cursorIndexOfMinLongitude);
        final double _tmpMaxLongitude;
        _tmpMaxLongitude = _cursor.getDouble(_cursorIndexOfMaxLongitude);
        final String _tmpShopUrl;
        if (_cursor.isNull(_cursorIndexOfShopUrl)) {
          _tmpShopUrl = null;
        } else {
          _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
        }
        final String _tmpProductType;
        if (_cursor.isNull(_cursorIndexOfProductType)) {
          _tmpProductType = null;
        } else {
          _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
        }
        final ProductType _tmpProductType_1;
        _tmpProductType_1 = productTypeConverter.parse(_tmpProductType);
        final Long _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        final Date _tmpCreationDate_1;
        _tmpCreationDate_1 = dateConverter.toDate(_tmpCreationDate);
        final Long _tmpLastOpenedDate;
        if (_cursor.isNull(_cursorIndexOfLastOpenedDate)) {
          _tmpLastOpenedDate = null;
        } else {
          _tmpLastOpenedDate = _cursor.getLong(_cursorIndexOfLastOpenedDate);
        }
        final Date _tmpLastOpenedDate_1;
        _tmpLastOpenedDate_1 = dateConverter.toDate(_tmpLastOpenedDate);
        _item = new UserProductEntity(_tmpEaId,_tmpAppProductId,_tmpTitle,_tmpAppContentId,_tmpDescription,_tmpYear,_tmpIsbn,_tmpNumberOfTracks,_tmpNumberOfPOIs,_tmpBookType_1,_tmpIsDebug,_tmpIsDownloaded,_tmpMinLatitude,_tmpMaxLatitude,_tmpMinLongitude,_tmpMaxLongitude,_tmpShopUrl,_tmpProductType_1,_tmpCreationDate_1,_tmpLastOpenedDate_1);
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
  public List<UserProductEntity> getByProductType(final ProductType productType) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM userProduct WHERE productType = ?", 1);
    int _argIndex = 1;
    final String _tmp = productTypeConverter.toName(productType);
    // As in getAllFlowable, a null productType binds NULL and matches no rows, including rows
    // whose productType is NULL.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEaId = CursorUtil.getColumnIndexOrThrow(_cursor, "eaId");
      final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAppContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appContentId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfNumberOfTracks = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfTracks");
      final int _cursorIndexOfNumberOfPOIs = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfPOIs");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfIsDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "isDebug");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfMinLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "minLatitude");
      final int _cursorIndexOfMaxLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLatitude");
      final int _cursorIndexOfMinLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "minLongitude");
      final int _cursorIndexOfMaxLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLongitude");
      final int _cursorIndexOfShopUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shopUrl");
      final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfLastOpenedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOpenedDate");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<UserProductEntity> _result = new ArrayList<UserProductEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserProductEntity _item;
        final Long _tmpEaId;
        if (_cursor.isNull(_cursorIndexOfEaId)) {
          _tmpEaId = null;
        } else {
          _tmpEaId = _cursor.getLong(_cursorIndexOfEaId);
        }
        final String _tmpAppProductId;
        if (_cursor.isNull(_cursorIndexOfAppProductId)) {
          _tmpAppProductId = null;
        } else {
          _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpAppContentId;
        if (_cursor.isNull(_cursorIndexOfAppContentId)) {
          _tmpAppContentId = null;
        } else {
          _tmpAppContentId = _cursor.getString(_cursorIndexOfAppContentId);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        final String _tmpIsbn;
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _tmpIsbn = null;
        } else {
          _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        final int _tmpNumberOfTracks;
        _tmpNumberOfTracks = _cursor.getInt(_cursorIndexOfNumberOfTracks);
        final int _tmpNumberOfPOIs;
        _tmpNumberOfPOIs = _cursor.getInt(_cursorIndexOfNumberOfPOIs);
        final String _tmpBookType;
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _tmpBookType = null;
        } else {
          _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
        }
        final BookType _tmpBookType_1;
        _tmpBookType_1 = bookTypeConverter.parse(_tmpBookType);
        final boolean _tmpIsDebug;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDebug);
        _tmpIsDebug = _tmp_1 != 0;
        final boolean _tmpIsDownloaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_2 != 0;
        final double _tmpMinLatitude;
        _tmpMinLatitude = _cursor.getDouble(_cursorIndexOfMinLatitude);
        final double _tmpMaxLatitude;
        _tmpMaxLatitude = _cursor.getDouble(_cursorIndexOfMaxLatitude);
        final double _tmpMinLongitude;
        _tmpMinLongitude = _cursor.getDouble(_cursorIndexOfMinLongitude);
        final double _tmpMaxLongitude;
        _tmpMaxLongitude = _cursor.getDouble(_cursorIndexOfMaxLongitude);
        final String _tmpShopUrl;
        if (_cursor.isNull(_cursorIndexOfShopUrl)) {
          _tmpShopUrl = null;
        } else {
          _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
        }
        final String _tmpProductType;
        if (_cursor.isNull(_cursorIndexOfProductType)) {
          _tmpProductType = null;
        } else {
          _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
        }
        final ProductType _tmpProductType_1;
        _tmpProductType_1 = productTypeConverter.parse(_tmpProductType);
        final Long _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        final Date _tmpCreationDate_1;
        _tmpCreationDate_1 = dateConverter.toDate(_tmpCreationDate);
        final Long _tmpLastOpenedDate;
        if (_cursor.isNull(_cursorIndexOfLastOpenedDate)) {
          _tmpLastOpenedDate = null;
        } else {
          _tmpLastOpenedDate = _cursor.getLong(_cursorIndexOfLastOpenedDate);
        }
        final Date _tmpLastOpenedDate_1;
        _tmpLastOpenedDate_1 = dateConverter.toDate(_tmpLastOpenedDate);
        _item = new UserProductEntity(_tmpEaId,_tmpAppProductId,_tmpTitle,_tmpAppContentId,_tmpDescription,_tmpYear,_tmpIsbn,_tmpNumberOfTracks,_tmpNumberOfPOIs,_tmpBookType_1,_tmpIsDebug,_tmpIsDownloaded,_tmpMinLatitude,_tmpMaxLatitude,_tmpMinLongitude,_tmpMaxLongitude,_tmpShopUrl,_tmpProductType_1,_tmpCreationDate_1,_tmpLastOpenedDate_1);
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
  public Flowable<UserProductEntity> getFlowable(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM userProduct WHERE id = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // When no row has this id, the callable returns null and nothing is emitted for that pass
    // instead of a null item. A later write that adds the row triggers a new query and an
    // emission.
    return RxRoom.createFlowable(__db, false, new String[] {"userProduct"}, new Callable<UserProductEntity>() {
      @Override
      public UserProductEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEaId = CursorUtil.getColumnIndexOrThrow(_cursor, "eaId");
          final int _cursorIndexOfAppProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "appProductId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAppContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appContentId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
          final int _cursorIndexOfNumberOfTracks = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfTracks");
          final int _cursorIndexOfNumberOfPOIs = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfPOIs");
          final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
          final int _cursorIndexOfIsDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "isDebug");
          final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfMinLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "minLatitude");
          final int _cursorIndexOfMaxLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLatitude");
          final int _cursorIndexOfMinLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "minLongitude");
          final int _cursorIndexOfMaxLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLongitude");
          final int _cursorIndexOfShopUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shopUrl");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfLastOpenedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOpenedDate");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final UserProductEntity _result;
          if (_cursor.moveToFirst()) {
            final Long _tmpEaId;
            if (_cursor.isNull(_cursorIndexOfEaId)) {
              _tmpEaId = null;
            } else {
              _tmpEaId = _cursor.getLong(_cursorIndexOfEaId);
            }
            final String _tmpAppProductId;
            if (_cursor.isNull(_cursorIndexOfAppProductId)) {
              _tmpAppProductId = null;
            } else {
              _tmpAppProductId = _cursor.getString(_cursorIndexOfAppProductId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpAppContentId;
            if (_cursor.isNull(_cursorIndexOfAppContentId)) {
              _tmpAppContentId = null;
            } else {
              _tmpAppContentId = _cursor.getString(_cursorIndexOfAppContentId);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final int _tmpYear;
            _tmpYear = _cursor.getInt(_cursorIndexOfYear);
            final String _tmpIsbn;
            if (_cursor.isNull(_cursorIndexOfIsbn)) {
              _tmpIsbn = null;
            } else {
              _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
            }
            final int _tmpNumberOfTracks;
            _tmpNumberOfTracks = _cursor.getInt(_cursorIndexOfNumberOfTracks);
            final int _tmpNumberOfPOIs;
            _tmpNumberOfPOIs = _cursor.getInt(_cursorIndexOfNumberOfPOIs);
            final String _tmpBookType;
            if (_cursor.isNull(_cursorIndexOfBookType)) {
              _tmpBookType = null;
            } else {
              _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
            }
            final BookType _tmpBookType_1;
            _tmpBookType_1 = bookTypeConverter.parse(_tmpBookType);
            final boolean _tmpIsDebug;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDebug);
            _tmpIsDebug = _tmp != 0;
            final boolean _tmpIsDownloaded;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloaded);
            _tmpIsDownloaded = _tmp_1 != 0;
            final double _tmpMinLatitude;
            _tmpMinLatitude = _cursor.getDouble(_cursorIndexOfMinLatitude);
            final double _tmpMaxLatitude;
            _tmpMaxLatitude = _cursor.getDouble(_cursorIndexOfMaxLatitude);
            final double _tmpMinLongitude;
            _tmpMinLongitude = _cursor.getDouble(_cursorIndexOfMinLongitude);
            final double _tmpMaxLongitude;
            _tmpMaxLongitude = _cursor.getDouble(_cursorIndexOfMaxLongitude);
            final String _tmpShopUrl;
            if (_cursor.isNull(_cursorIndexOfShopUrl)) {
              _tmpShopUrl = null;
            } else {
              _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
            }
            final String _tmpProductType;
            if (_cursor.isNull(_cursorIndexOfProductType)) {
              _tmpProductType = null;
            } else {
              _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
            }
            final ProductType _tmpProductType_1;
            _tmpProductType_1 = productTypeConverter.parse(_tmpProductType);
            final Long _tmpCreationDate;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmpCreationDate = null;
            } else {
              _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            final Date _tmpCreationDate_1;
            _tmpCreationDate_1 = dateConverter.toDate(_tmpCreationDate);
            final Long _tmpLastOpenedDate;
            if (_cursor.isNull(_cursorIndexOfLastOpenedDate)) {
              _tmpLastOpenedDate = null;
            } else {
              _tmpLastOpenedDate = _cursor.getLong(_cursorIndexOfLastOpenedDate);
            }
            final Date _tmpLastOpenedDate_1;
            _tmpLastOpenedDate_1 = dateConverter.toDate(_tmpLastOpenedDate);
            _result = new UserProductEntity(_tmpEaId,_tmpAppProductId,_tmpTitle,_tmpAppContentId,_tmpDescription,_tmpYear,_tmpIsbn,_tmpNumberOfTracks,_tmpNumberOfPOIs,_tmpBookType_1,_tmpIsDebug,_tmpIsDownloaded,_tmpMinLatitude,_tmpMaxLatitude,_tmpMinLongitude,_tmpMaxLongitude,_tmpShopUrl,_tmpProductType_1,_tmpCreationDate_1,_tmpLastOpenedDate_1);
            _result.setId(_cursor.getLong(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released once the callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after
    // endTransaction. This keeps it returned to the pool even when execution throws.
    final SupportSQLiteStatement _stmt = deleteDebugStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteDebugStatement.release(_stmt);
    }
  }

  @Override
  public void updateLastOpened(final long id, final Date lastOpened) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateLastOpenedStatement.acquire();
    int _argIndex = 1;
    // A null date stores NULL in lastOpenedDate.
    final Long _tmp = dateConverter.toTimestamp(lastOpened);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // If no row has this id, nothing changes and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release happens after the transaction closes so the next caller never gets a statement
      // that is still executing.
      updateLastOpenedStatement.release(_stmt);
    }
  }

  @Override
  public void update(final UserProductEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      updateAdapter.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
