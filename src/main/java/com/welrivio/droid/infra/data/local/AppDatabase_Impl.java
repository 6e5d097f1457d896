/*
 * Room database implementation that owns one SQLite file with sixteen tables and hands out the DAO
 * objects that work on it. Each DAO getter builds its object on first use and caches it in a
 * volatile field, so later calls on the same database object return that same instance.
 * createOpenHelper supplies schema version 4 through a delegate that creates, drops and validates
 * the tables and relays lifecycle events to registered callbacks. createInvalidationTracker lists
 * the same sixteen table names so observers can learn which tables a write touched. clearAllTables
 * empties every table in one transaction and then compacts the file, and getRequiredTypeConverters
 * tells Room which converter classes each DAO type needs.
 */
package com.welrivio.droid.infra.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.bookmarks2.BookmarkDao;
import bookmark.BookmarkDaoImpl;
import app.favorites2.HikingPoiFavoriteDao;
import app.favorites2.HikingPoiFavoriteDaoImpl;
import app.favorites2.PoiFavoriteDao;
import app.favorites2.PoiFavoriteDaoImpl;
import favorites.RoomWaypointFavoritesDao;
import app.favorites2.TourFavoriteDao;
import app.favorites2.TourFavoriteDaoImpl;
import app.favorites2.WaypointFavoriteDao;
import app.highlight.store.HighlightDao;
import app.highlight.store.HighlightDaoImpl;
import app.note.NoteDao;
import app.note.NoteRoomDao;
import storeproduct.RoomStoreProductDao;
import storeproduct.StoreProductDao;
import app.subscriptions.store.SubscriptionDao;
import app.subscriptions.store.SubscriptionDaoImpl;
import app.useraccount.UserAccountDao;
import useraccount.UserAccountDaoImpl;
import app.poi.data.FenleVexDao;
import app.poi.data.FenleVexDaoImpl;
import app.data.userproduct.UserProductDao;
import app.data.userproduct.UserProductDaoImpl;
import userproductfile.RoomUserProductFileDao;
import app.userfile.UserProductFileDao;
import usersettings.RoomUserSettingsDao;
import app.settings.UserSettingDao;
import usersubscription.UserSubscriptionDaoImpl;
import app.weather2.WeatherCacheDao;
import app.weather2.WeatherDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete AppDatabase holding fifteen cached DAO fields with lazy getters, plus the schema,
 * tracker and converter hooks that RoomDatabase calls while it builds and opens the database.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Null until getUserProductDao first runs. It is volatile so that a thread reading it non-null
   * outside the lock also sees a fully built object, and every DAO field below follows the same
   * rule.
   */
  private volatile UserProductDao userProductDao;

  private volatile UserProductFileDao userProductFileDao;

  private volatile FenleVexDao fenleVexDao;

  private volatile NoteDao noteDao;

  private volatile PoiFavoriteDao poiFavoriteDao;

  private volatile TourFavoriteDao tourFavoriteDao;

  private volatile WeatherDao weatherDao;

  private volatile UserAccountDao userAccountDao;

  private volatile UserSettingDao userSettingDao;

  private volatile SubscriptionDao subscriptionDao;

  /**
   * Written with its package prefix because the class already imports a different type with the
   * simple name SubscriptionDao for the field above; the two fields and their getters must not be
   * swapped.
   */
  private volatile subscription.SubscriptionDao userSubscriptionDao;

  private volatile BookmarkDao bookmarkDao;

  private volatile HighlightDao highlightDao;

  private volatile WaypointFavoriteDao waypointFavoriteDao;

  private volatile HikingPoiFavoriteDao hikingPoiFavoriteDao;

  /**
   * Double-checked lazy creation. The unlocked read returns the cached DAO on the fast path.
   * Otherwise the lock on this database object serializes creation, and the second null test
   * inside it stops two threads that both saw null from building two instances. No field is ever
   * set back to null here, so after the first call the lock is not taken again.
   */
  @Override
  public BookmarkDao getBookmarkDao() {
    if (bookmarkDao != null) {
      return bookmarkDao;
    } else {
      synchronized(this) {
        if(bookmarkDao == null) {
          // The DAO is given this database object. With the field volatile, this assignment
          // publishes the finished object to readers on the unlocked path.
          bookmarkDao = new BookmarkDaoImpl(this);
        }
        // Returned from inside the synchronized block, so a thread that lost the race gets the
        // instance the winner stored rather than a second one.
        return bookmarkDao;
      }
    }
  }

  /**
   * Same once-per-database pattern as getBookmarkDao. The cached object is a HighlightDaoImpl
   * bound to this database, and all callers share it.
   */
  @Override
  public HighlightDao getHighlightDao() {
    if (highlightDao != null) {
      return highlightDao;
    } else {
      synchronized(this) {
        if(highlightDao == null) {
          highlightDao = new HighlightDaoImpl(this);
        }
        return highlightDao;
      }
    }
  }

  /**
   * Lazily creates and caches a HikingPoiFavoriteDaoImpl using the same double-checked lock on
   * this database object.
   */
  @Override
  public HikingPoiFavoriteDao getHikingPoiFavoriteDao() {
    if (hikingPoiFavoriteDao != null) {
      return hikingPoiFavoriteDao;
    } else {
      synchronized(this) {
        if(hikingPoiFavoriteDao == null) {
          hikingPoiFavoriteDao = new HikingPoiFavoriteDaoImpl(this);
        }
        return hikingPoiFavoriteDao;
      }
    }
  }

  /**
   * The interface is NoteDao, but the cached instance is a NoteRoomDao. Creation and caching
   * follow the same double-checked pattern as the other getters.
   */
  @Override
  public NoteDao getNoteDao() {
    if (noteDao != null) {
      return noteDao;
    } else {
      synchronized(this) {
        if(noteDao == null) {
          noteDao = new NoteRoomDao(this);
        }
        return noteDao;
      }
    }
  }

  /**
   * Builds PoiFavoriteDaoImpl on the first call only. Later calls return the cached object without
   * locking.
   */
  @Override
  public PoiFavoriteDao getPoiFavoriteDao() {
    if (poiFavoriteDao != null) {
      return poiFavoriteDao;
    } else {
      synchronized(this) {
        if(poiFavoriteDao == null) {
          poiFavoriteDao = new PoiFavoriteDaoImpl(this);
        }
        return poiFavoriteDao;
      }
    }
  }

  /**
   * Returns the DAO typed by the imported SubscriptionDao. It is distinct from the object
   * getUserSubscriptionDao returns, and each has its own field and lock check.
   */
  @Override
  public SubscriptionDao getSubscriptionDao() {
    if (subscriptionDao != null) {
      return subscriptionDao;
    } else {
      synchronized(this) {
        if(subscriptionDao == null) {
          subscriptionDao = new SubscriptionDaoImpl(this);
        }
        return subscriptionDao;
      }
    }
  }

  /**
   * Caches a TourFavoriteDaoImpl on first use under the lock on this database object.
   */
  @Override
  public TourFavoriteDao getTourFavoriteDao() {
    if (tourFavoriteDao != null) {
      return tourFavoriteDao;
    } else {
      synchronized(this) {
        if(tourFavoriteDao == null) {
          tourFavoriteDao = new TourFavoriteDaoImpl(this);
        }
        return tourFavoriteDao;
      }
    }
  }

  /**
   * Same lazy pattern, and the cached object is a UserAccountDaoImpl constructed with this
   * database.
   */
  @Override
  public UserAccountDao getUserAccountDao() {
    if (userAccountDao != null) {
      return userAccountDao;
    } else {
      synchronized(this) {
        if(userAccountDao == null) {
          userAccountDao = new UserAccountDaoImpl(this);
        }
        return userAccountDao;
      }
    }
  }

  /**
   * Creates FenleVexDaoImpl once per database object and returns it on every later call.
   */
  @Override
  public FenleVexDao getFenleVexDao() {
    if (fenleVexDao != null) {
      return fenleVexDao;
    } else {
      synchronized(this) {
        if(fenleVexDao == null) {
          fenleVexDao = new FenleVexDaoImpl(this);
        }
        return fenleVexDao;
      }
    }
  }

  /**
   * Lazily creates and caches UserProductDaoImpl. Two threads arriving together still end up with
   * one instance because of the inner null test.
   */
  @Override
  public UserProductDao getUserProductDao() {
    if (userProductDao != null) {
      return userProductDao;
    } else {
      synchronized(this) {
        if(userProductDao == null) {
          userProductDao = new UserProductDaoImpl(this);
        }
        return userProductDao;
      }
    }
  }

  /**
   * The interface is UserProductFileDao, and the cached implementation is RoomUserProductFileDao.
   */
  @Override
  public UserProductFileDao getUserProductFileDao() {
    if (userProductFileDao != null) {
      return userProductFileDao;
    } else {
      synchronized(this) {
        if(userProductFileDao == null) {
          userProductFileDao = new RoomUserProductFileDao(this);
        }
        return userProductFileDao;
      }
    }
  }

  /**
   * Caches a RoomUserSettingsDao behind the UserSettingDao interface, created under the lock on
   * first use.
   */
  @Override
  public UserSettingDao getUserSettingDao() {
    if (userSettingDao != null) {
      return userSettingDao;
    } else {
      synchronized(this) {
        if(userSettingDao == null) {
          userSettingDao = new RoomUserSettingsDao(this);
        }
        return userSettingDao;
      }
    }
  }

  /**
   * The return type is the package-prefixed SubscriptionDao and the instance is
   * UserSubscriptionDaoImpl. Callers needing the other SubscriptionDao must use getSubscriptionDao
   * instead.
   */
  @Override
  public subscription.SubscriptionDao getUserSubscriptionDao() {
    if (userSubscriptionDao != null) {
      return userSubscriptionDao;
    } else {
      synchronized(this) {
        if(userSubscriptionDao == null) {
          userSubscriptionDao = new UserSubscriptionDaoImpl(this);
        }
        return userSubscriptionDao;
      }
    }
  }

  /**
   * Returns a RoomWaypointFavoritesDao through the WaypointFavoriteDao interface, built once and
   * then reused.
   */
  @Override
  public WaypointFavoriteDao getWaypointFavoriteDao() {
    if (waypointFavoriteDao != null) {
      return waypointFavoriteDao;
    } else {
      synchronized(this) {
        if(waypointFavoriteDao == null) {
          waypointFavoriteDao = new RoomWaypointFavoritesDao(this);
        }
        return waypointFavoriteDao;
      }
    }
  }

  /**
   * The WeatherDao interface is backed by a cached WeatherCacheDao, created with the same
   * double-checked lock.
   */
  @Override
  public WeatherDao getWeatherDao() {
    if (weatherDao != null) {
      return weatherDao;
    } else {
      synchronized(this) {
        if(weatherDao == null) {
          weatherDao = new WeatherCacheDao(this);
        }
        return weatherDao;
      }
    }
  }

  // Empties all sixteen data tables in one transaction; RoomDatabase declares this abstract.
  @Override
  public void clearAllTables() {
    // Clearing runs blocking SQL. assertNotMainThread throws when called on the main thread,
    // unless main-thread queries were allowed when the database was built.
    super.assertNotMainThread();
    // The writable handle is fetched before the transaction starts, so the checkpoint and VACUUM
    // in the finally block work on the same object.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through RoomDatabase rather than on _db directly. That way
      // Room's begin and end calls also keep the invalidation tracker in step, and observers of
      // these tables can be told about the change.
      super.beginTransaction();
      // No foreign keys are declared in the schema, so the order of the sixteen deletes carries no
      // constraint; they follow the CREATE order. DELETE does not touch sqlite_sequence, so
      // AUTOINCREMENT ids keep counting. For example, if the last userProduct row had id 57, the
      // next insert after clearing still gets 58, not 1.
      _db.execSQL("DELETE FROM `userProduct`");
      _db.execSQL("DELETE FROM `UserProductFile`");
      _db.execSQL("DELETE FROM `StoreProduct`");
      _db.execSQL("DELETE FROM `FenleVex`");
      _db.execSQL("DELETE FROM `UserAccount`");
      _db.execSQL("DELETE FROM `Note`");
      _db.execSQL("DELETE FROM `PoiFavorite`");
      _db.execSQL("DELETE FROM `TourFavorite`");
      _db.execSQL("DELETE FROM `WeatherCache`");
      _db.execSQL("DELETE FROM `userSettings`");
      _db.execSQL("DELETE FROM `Subscription`");
      _db.execSQL("DELETE FROM `UserSubscription`");
      _db.execSQL("DELETE FROM `Bookmark`");
      _db.execSQL("DELETE FROM `Highlight`");
      _db.execSQL("DELETE FROM `WaypointFavorite`");
      _db.execSQL("DELETE FROM `HikingPoiFavorite`");
      // Reached only if every DELETE succeeded. If any delete throws, the flag stays unset and
      // endTransaction rolls back, so no table is left half-cleared.
      super.setTransactionSuccessful();
    } finally {
      // This runs on success and on failure alike. After a rollback the tables keep their rows,
      // but the checkpoint and VACUUM below still run.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If the caller had an outer transaction open,
      // it is still active after endTransaction, and VACUUM is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so that the pages freed by the deletes are released instead
        // of staying in the file as free space.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Observes all tables of this database for changes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables exist in this schema, so the map from shadow table to content
    // table is empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // The schema has no views, so no view needs to be mapped to the tables it reads.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Sixteen table names, one for each CREATE statement in createOpenHelper, including StoreProduct, which has
    // no getter here. They are spelled exactly as in those statements, with userProduct and
    // userSettings starting lowercase.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "userProduct", "UserProductFile", "StoreProduct", "FenleVex", "UserAccount", "Note", "PoiFavorite", "TourFavorite", "WeatherCache", "userSettings", "Subscription", "UserSubscription", "Bookmark", "Highlight", "WaypointFavorite", "HikingPoiFavorite");
  }

  // Builds the SQLite helper for schema version 4, which creates, drops and checks all tables.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 4 goes to the delegate. The first hash passed after the delegate must equal the one
    // createAllTables writes into room_master_table; otherwise Room refuses to open the file as
    // this schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run on a file that already holds some of the tables
        // without failing. The column order here becomes the order in the file. Only eaId and
        // description are nullable in userProduct, and id, listed last, is the AUTOINCREMENT
        // primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `userProduct` (`eaId` INTEGER, `appProductId` TEXT NOT NULL, `title` TEXT NOT NULL, `appContentId` TEXT NOT NULL, `description` TEXT, `year` INTEGER NOT NULL, `isbn` TEXT NOT NULL, `numberOfTracks` INTEGER NOT NULL, `numberOfPOIs` INTEGER NOT NULL, `bookType` TEXT NOT NULL, `isDebug` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `minLatitude` REAL NOT NULL, `maxLatitude` REAL NOT NULL, `minLongitude` REAL NOT NULL, `maxLongitude` REAL NOT NULL, `shopUrl` TEXT NOT NULL, `productType` TEXT NOT NULL, `creationDate` INTEGER NOT NULL, `lastOpenedDate` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // userProductId is a plain INTEGER column with no foreign key. Deleting a userProduct row
        // therefore leaves its UserProductFile rows in place unless a DAO removes them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserProductFile` (`userProductId` INTEGER NOT NULL, `filename` TEXT NOT NULL, `filesize` INTEGER NOT NULL, `hash` TEXT NOT NULL, `url` TEXT NOT NULL, `state` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // poisCnt and toursCnt are NOT NULL integers with no DEFAULT clause, so every insert must
        // supply explicit counts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `StoreProduct` (`appProductId` TEXT NOT NULL, `bookEditionId` TEXT NOT NULL, `appStoreId` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `version` INTEGER NOT NULL, `poisCnt` INTEGER NOT NULL, `toursCnt` INTEGER NOT NULL, `minLatitude` REAL NOT NULL, `maxLatitude` REAL NOT NULL, `minLongitude` REAL NOT NULL, `maxLongitude` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // chapterOpsId is the only nullable column here. Both dates are stored as TEXT, while
        // lamportStamp is an INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FenleVex` (`uniqueId` TEXT NOT NULL, `appProductId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `lamportStamp` INTEGER NOT NULL, `creationDate` TEXT NOT NULL, `changeDate` TEXT NOT NULL, `chapterOpsId` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // username has no UNIQUE constraint, so the table itself accepts several rows with the
        // same name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserAccount` (`username` TEXT NOT NULL, `password` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // As in FenleVex, chapterOpsId is the single nullable column. Here creationDate is TEXT,
        // whereas userProduct stores its creationDate as an INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`appProductId` TEXT NOT NULL, `uniqueId` TEXT NOT NULL, `chapterOpsId` TEXT, `text` TEXT NOT NULL, `serializedData` TEXT NOT NULL, `noteText` TEXT NOT NULL, `noteType` TEXT NOT NULL, `iconName` TEXT NOT NULL, `lamportStamp` INTEGER NOT NULL, `changeDate` TEXT NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // There is no uniqueness on appProductId together with poiUniqueId, so the table alone
        // does not stop the same pair from being stored twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PoiFavorite` (`appProductId` TEXT NOT NULL, `poiUniqueId` TEXT NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // tourId is an INTEGER, unlike the TEXT poiUniqueId of PoiFavorite. All columns except the
        // key are NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TourFavorite` (`appProductId` TEXT NOT NULL, `tourId` INTEGER NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // createdDate is an INTEGER stored next to the TEXT date. The schema itself never removes
        // old rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WeatherCache` (`appProductId` TEXT NOT NULL, `date` TEXT NOT NULL, `tempMaxC` REAL NOT NULL, `tempMinC` REAL NOT NULL, `windspeedKmph` REAL NOT NULL, `winddirDegree` INTEGER NOT NULL, `weatherCode` TEXT NOT NULL, `createdDate` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This table is keyed by the TEXT column key instead of an AUTOINCREMENT id. A second row
        // with the same key is rejected unless the insert uses a conflict strategy such as
        // REPLACE.
        db.execSQL("CREATE TABLE IF NOT EXISTS `userSettings` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))");
        // All three data columns are NOT NULL TEXT, with the usual AUTOINCREMENT id as the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Subscription` (`productId` TEXT NOT NULL, `period` TEXT NOT NULL, `appProductId` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // username, purchaseToken, outToken and purchaseTime may be NULL. The other three data
        // columns are required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserSubscription` (`appProductId` TEXT NOT NULL, `expiresAfter` TEXT NOT NULL, `productId` TEXT NOT NULL, `username` TEXT, `purchaseToken` TEXT, `outToken` TEXT, `purchaseTime` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Unique index: a second row with the same non-null purchaseToken fails to insert. Any
        // number of rows may have a NULL token, because SQLite treats NULLs as distinct in unique
        // indexes.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserSubscription_purchaseToken` ON `UserSubscription` (`purchaseToken`)");
        // Three NOT NULL TEXT columns plus the id; captionOpsId is required here.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmark` (`appProductId` TEXT NOT NULL, `captionOpsId` TEXT NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // start and end are required INTEGER columns. The schema places no bound or ordering
        // between them, and the backquotes cover end, which is an SQL keyword.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Highlight` (`appProductId` TEXT NOT NULL, `uniqueId` TEXT NOT NULL, `chapterOpsId` TEXT, `start` INTEGER NOT NULL, `end` INTEGER NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Rows point at content through appContentId, tourId and waypointId rather than
        // appProductId, which the earlier favorite tables use.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WaypointFavorite` (`appContentId` TEXT NOT NULL, `tourId` INTEGER NOT NULL, `waypointId` INTEGER NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Same shape as WaypointFavorite, except that the TEXT poiUniqueId takes the place of the
        // INTEGER waypointId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HikingPoiFavorite` (`appContentId` TEXT NOT NULL, `tourId` INTEGER NOT NULL, `poiUniqueId` TEXT NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Room's bookkeeping table. It is absent from the tracker list and from clearAllTables, so
        // clearing data keeps the stored identity hash.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row and overwrites it on each create.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e54b85224adcde433731e002c67babba')");
      }

      // Drops the sixteen data tables but leaves room_master_table. RoomOpenHelper uses this for
      // destructive migration and afterwards creates the tables again, empty.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // IF EXISTS keeps the drop from failing when a file lacks one of these tables.
        db.execSQL("DROP TABLE IF EXISTS `userProduct`");
        db.execSQL("DROP TABLE IF EXISTS `UserProductFile`");
        db.execSQL("DROP TABLE IF EXISTS `StoreProduct`");
        db.execSQL("DROP TABLE IF EXISTS `FenleVex`");
        db.execSQL("DROP TABLE IF EXISTS `UserAccount`");
        db.execSQL("DROP TABLE IF EXISTS `Note`");
        db.execSQL("DROP TABLE IF EXISTS `PoiFavorite`");
        db.execSQL("DROP TABLE IF EXISTS `TourFavorite`");
        db.execSQL("DROP TABLE IF EXISTS `WeatherCache`");
        db.execSQL("DROP TABLE IF EXISTS `userSettings`");
        db.execSQL("DROP TABLE IF EXISTS `Subscription`");
        db.execSQL("DROP TABLE IF EXISTS `UserSubscription`");
        db.execSQL("DROP TABLE IF EXISTS `Bookmark`");
        db.execSQL("DROP TABLE IF EXISTS `Highlight`");
        db.execSQL("DROP TABLE IF EXISTS `WaypointFavorite`");
        db.execSQL("DROP TABLE IF EXISTS `HikingPoiFavorite`");
        // The callbacks in mCallbacks run only after every table is gone, and only when mCallbacks is non-null. The
        // list size is read once before the loop.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // RoomOpenHelper calls this after createAllTables on a brand-new file, so callbacks receive
      // a database whose tables already exist and are empty.
      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // Only relays to the onCreate method of each callback in mCallbacks, and only when mCallbacks is non-null. It runs
        // no SQL of its own.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // RoomOpenHelper calls this on each open, after the stored identity hash has been checked.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is assigned before internalInitInvalidationTracker and the callbacks run, so both of them already see it set to this
        // db.
        AppDatabase_Impl.this.mDatabase = db;
        // Prepares the invalidation tracker on this connection so it can observe the sixteen
        // tables named in createInvalidationTracker.
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // RoomOpenHelper calls this before it runs migrations, so triggers left by full-text tables
      // are removed before any migration changes the schema.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Passes db straight to DBUtil.dropFtsSyncTriggers and does nothing else.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares every table found in the database with the expected schema.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected userProduct columns. The map capacity equals the column count, 21 here. Each
        // Column gives the name, SQL type, NOT NULL flag, primary key position and default value.
        // id is the only column at position 1, so it alone forms the key, and eaId and description
        // carry false to match their nullable CREATE columns.
        final HashMap<String, TableInfo.Column> _columnsUserProduct = new HashMap<String, TableInfo.Column>(21);
        _columnsUserProduct.put("eaId", new TableInfo.Column("eaId", "INTEGER", false, 0, null, 1));
        _columnsUserProduct.put("appProductId", new TableInfo.Column("appProductId", "TEXT", true, 0, null, 1));
        _columnsUserProduct.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsUserProduct.put("appContentId", new TableInfo.Column("appContentId", "TEXT", true, 0, null, 1));
        _columnsUserProduct.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsUserProduct.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("isbn", new TableInfo.Column("isbn", "TEXT", true, 0, null, 1));
        _columnsUserProduct.put("numberOfTracks", new TableInfo.Column("numberOfTracks", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("numberOfPOIs", new TableInfo.Column("numberOfPOIs", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("bookType", new TableInfo.Column("bookType", "TEXT", true, 0, null, 1));
        _columnsUserProduct.put("isDebug", new TableInfo.Column("isDebug", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("minLatitude", new TableInfo.Column("minLatitude", "REAL", true, 0, null, 1));
        _columnsUserProduct.put("maxLatitude", new TableInfo.Column("maxLatitude", "REAL", true, 0, null, 1));
        _columnsUserProduct.put("minLongitude", new TableInfo.Column("minLongitude", "REAL", true, 0, null, 1));
        _columnsUserProduct.put("maxLongitude", new TableInfo.Column("maxLongitude", "REAL", true, 0, null, 1));
        _columnsUserProduct.put("shopUrl", new TableInfo.Column("shopUrl", "TEXT", true, 0, null, 1));
        _columnsUserProduct.put("productType", new TableInfo.Column("productType", "TEXT", true, 0, null, 1));
        // creationDate is expected as INTEGER in this table and as TEXT in the others. Each entry
        // must match its own CREATE statement.
        _columnsUserProduct.put("creationDate", new TableInfo.Column("creationDate", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("lastOpenedDate", new TableInfo.Column("lastOpenedDate", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // The empty sets mean the table is expected to have no foreign keys and no indices. Any
        // created index found in the file makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserProduct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserProduct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserProduct = new TableInfo("userProduct", _columnsUserProduct, _foreignKeysUserProduct, _indicesUserProduct);
        // TableInfo.read takes the columns, foreign keys and indices from the file itself. For a
        // table missing from the file it finds no columns, so the equals test below fails.
        final TableInfo _existingUserProduct = TableInfo.read(db, "userProduct");
        // The first mismatching table ends validation, and later tables are not read. The message
        // names the table, an entity class, and both descriptions, so the difference can be read
        // off directly.
        if (!_infoUserProduct.equals(_existingUserProduct)) {
          return new RoomOpenHelper.ValidationResult(false, "userProduct(com.welrivio.droid.infra.data.local.userproduct.RoomUserProduct).\n"
                  + " Expected:\n" + _infoUserProduct + "\n"
                  + " Found:\n" + _existingUserProduct);
        }
        // Seven expected columns, all NOT NULL. userProductId is checked as a plain INTEGER, which
        // matches the empty foreign key set that follows.
        final HashMap<String, TableInfo.Column> _columnsUserProductFile = new HashMap<String, TableInfo.Column>(7);
        _columnsUserProductFile.put("userProductId", new TableInfo.Column("userProductId", "INTEGER", true, 0, null, 1));
        _columnsUserProductFile.put("filename", new TableInfo.Column("filename", "TEXT", true, 0, null, 1));
        _columnsUserProductFile.put("filesize", new TableInfo.Column("filesize", "INTEGER", true, 0, null, 1));
        _columnsUserProductFile.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, 1));
        _columnsUserProductFile.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsUserProductFile.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
        _columnsUserProductFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserProductFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserProductFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserProductFile = new TableInfo("UserProductFile", _columnsUserProductFile, _foreignKeysUserProductFile, _indicesUserProductFile);
        final TableInfo _existingUserProductFile = TableInfo.read(db, "UserProductFile");
        if (!_infoUserProductFile.equals(_existingUserProductFile)) {
          return new RoomOpenHelper.ValidationResult(false, "UserProductFile(com.welrivio.droid.infra.data.local.userproduct_file.RoomUserProductFile).\n"
                  + " Expected:\n" + _infoUserProductFile + "\n"
                  + " Found:\n" + _existingUserProductFile);
        }
        // Thirteen columns. StoreProduct is validated like every other table, so its CREATE
        // statement must stay in step with these entries even though no getter uses it.
        final HashMap<String, TableInfo.Column> _columnsStoreProduct = new HashMap<String, TableInfo.Column>(13);
        _columnsStoreProduct.put("appProductId", new TableInfo.Column("appProductId", "TEXT", true, 0, null, 1));
        _columnsStoreProduct.put("bookEditionId", new TableInfo.Column("bookEditionId", "TEXT", true, 0, null, 1));
        _columnsStoreProduct.put("appStoreId", new TableInfo.Column("appStoreId", "TEXT", true, 0, null, 1));
        _columnsStoreProduct.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsStoreProduct.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsStoreProduct.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsStoreProduct.put("poisCnt", new TableInfo.Column("poisCnt", "INTEGER", true, 0, null, 1));
        _columnsStoreProduct.put("toursCnt", new TableInfo.Column("toursCnt", "INTEGER", true, 0, null, 1));
        _columnsStoreProduct.put("minLatitude", new TableInfo.Column("minLatitude", "REAL", true, 0, null, 1));
        _columnsStoreProduct.put("maxLatitude", new TableInfo.Column("maxLatitude", "REAL", true, 0, null, 1));
        _columnsStoreProduct.put("minLongitude", new TableInfo.Column("minLongitude", "REAL", true, 0, null, 1));
        _columnsStoreProduct.put("maxLongitude", new TableInfo.Column("maxLongitude", "REAL", true, 0, null, 1));
        _columnsStoreProduct.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoreProduct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoreProduct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoreProduct = new TableInfo("StoreProduct", _columnsStoreProduct, _foreignKeysStoreProduct, _indicesStoreProduct);
        final TableInfo _existingStoreProduct = TableInfo.read(db, "StoreProduct");
        if (!_infoStoreProduct.equals(_existingStoreProduct)) {
          return new RoomOpenHelper.ValidationResult(false, "StoreProduct(com.welrivio.droid.infra.data.local.storeproduct.RoomStoreProduct).\n"
                  + " Expected:\n" + _infoStoreProduct + "\n"
                  + " Found:\n" + _existingStoreProduct);
        }
        // Eleven columns. chapterOpsId carries false for NOT NULL as the only such column, and
        // creationDate and changeDate are expected as TEXT.
        final HashMap<String, TableInfo.Column> _columnsFenleVex = new HashMap<String, TableInfo.Column>(11);
        _columnsFenleVex.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", true, 0, null, 1));
        _columnsFenleVex.put("appProductId", new TableInfo.Column("appProductId", "TEXT", true, 0, null, 1));
        _columnsFenleVex.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsFenleVex.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsFenleVex.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsFenleVex.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsFenleVex.put("lamportStamp", new TableInfo.Column("lamportStamp", "INTEGER", true, 0, null, 1));
        _columnsFenleVex.put("creationDate", new TableInfo.Column("creationDate", "TEXT", true, 0, null, 1));
        _columnsFenleVex.put("changeDate", new TableInfo.Column("changeDate", "TEXT", true, 0, null, 1));
        _columnsFenleVex.put("chapterOpsId", new TableInfo.Column("chapterOpsId", "TEXT", false, 0, null, 1));
        _columnsFenleVex.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFenleVex = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFenleVex = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFenleVex = new TableInfo("FenleVex", _columnsFenleVex, _foreignKeysFenleVex, _indicesFenleVex);
        final TableInfo _existingFenleVex = TableInfo.read(db, "FenleVex");
        if (!_infoFenleVex.equals(_existingFenleVex)) {
          return new RoomOpenHelper.ValidationResult(false, "FenleVex(com.welrivio.droid.infra.data.local.fenlevex.RoomFenleVex).\n"
                  + " Expected:\n" + _infoFenleVex + "\n"
                  + " Found:\n" + _existingFenleVex);
        }
        // Three columns, all NOT NULL, with id at primary key position 1.
        final HashMap<String, TableInfo.Column> _columnsUserAccount = new HashMap<String, TableInfo.Column>(3);
        _columnsUserAccount.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, 1));
        _columnsUserAccount.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, 1));
        _columnsUserAccount.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserAccount = new TableInfo("UserAccount", _columnsUserAccount, _foreignKeysUserAccount, _indicesUserAccount);
        final TableInfo _existingUserAccount = TableInfo.read(db, "UserAccount");
        if (!_infoUserAccount.equals(_existingUserAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "UserAccount(com.welrivio.droid.infra.data.local.useraccount.RoomUserAccount).\n"
                  + " Expected:\n" + _infoUserAccount + "\n"
                  + " Found:\n" + _existingUserAccount);
        }
        // Twelve columns. chapterOpsId is the nullable one, lamportStamp is INTEGER, and both
        // dates are TEXT.
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(12);
        _columnsNote.put("appProductId", new TableInfo.Column("appProductId", "TEXT", true, 0, null, 1));
        _columnsNote.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", true, 0, null, 1));
        _columnsNote.put("chapterOpsId", new TableInfo.Column("chapterOpsId", "TEXT", false, 0, null, 1));
        _columnsNote.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        _columnsNote.put("serializedData", new TableInfo.Column("serializedData", "TEXT", true, 0, null, 1));
        _columnsNote.put("noteText", new TableInfo.Column("noteText", "TEXT", true, 0, null, 1));
        _columnsNote.put("noteType", new TableInfo.Column("noteType", "TEXT", true, 0, null, 1));
        _columnsNote.put("iconName", new TableInfo.Column("iconName", "TEXT", true, 0, null, 1));
        _columnsNote.put("lamportStamp", new TableInfo.Column("lamportStamp", "INTEGER", true, 0, null, 1));
        _columnsNote.put("changeDate", new TableInfo.Column("changeDate", "TEXT", true, 0, null, 1));
        _columnsNote.put("creationDate", new TableInfo.Column("creationDate", "TEXT", true, 0, null, 1));
        _columnsNote.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNote = new TableInfo("Note", _columnsNote, _foreignKeysNote, _indicesNote);
        final TableInfo _existingNote = TableInfo.read(db, "Note");
        if (!_infoNote.equals(_existingNote)) {
          return new RoomOpenHelper.ValidationResult(false, "Note(com.welrivio.droid.infra.data.local.note.RoomNote).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        // Four columns. poiUniqueId is expected as TEXT, whereas TourFavorite below expects an
        // INTEGER tourId.
        final HashMap<String, TableInfo.Column> _columnsPoiFavorite = new HashMap<String, TableInfo.Column>(4);
        _columnsPoiFavorite.put("appProductId", new TableInfo.Column("appProductId", "TEXT", true, 0, null, 1));
        _columnsPoiFavorite.put("poiUniqueId", new TableInfo.Column("poiUniqueId", "TEXT", true, 0, null, 1));
        _columnsPoiFavorite.put("creationDate", new TableInfo.Column("creationDate", "TEXT", true, 0, null, 1));
        _columnsPoiFavorite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPoiFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPoiFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPoiFavorite = new TableInfo("PoiFavorite", _columnsPoiFavorite, _foreignKeysPoiFavorite, _indicesPoiFavorite);
        final TableInfo _existingPoiFavorite = TableInfo.read(db, "PoiFavorite");
        if (!_infoPoiFavorite.equals(_existingPoiFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "PoiFavorite(com.welrivio.droid.infra.data.local.favorites.RoomPoiFavorite).\n"
                  + " Expected:\n" + _infoPoiFavorite + "\n"
                  + " Found:\n" + _existingPoiFavorite);
        }
        // tourId must be INTEGER NOT NULL. Changing its type in either this entry or the CREATE
        // statement alone makes every open fail validation.
        final HashMap<String, TableInfo.Column> _columnsTourFavorite = new HashMap<String, TableInfo.Column>(4);
        _columnsTourFavorite.put("appProductId", new TableInfo.Column("appProductId", "TEXT", true, 0, null, 1));
        _columnsTourFavorite.put("tourId", new TableInfo.Column("tourId", "INTEGER", true, 0, null, 1));
        _columnsTourFavorite.put("creationDate", new TableInfo.Column("creationDate", "TEXT", true, 0, null, 1));
        _columnsTourFavorite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTourFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTourFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTourFavorite = new TableInfo("TourFavorite", _columnsTourFavorite, _foreignKeysTourFavorite, _indicesTourFavorite);
        final TableInfo _existingTourFavorite = TableInfo.read(db, "TourFavorite");
        if (!_infoTourFavorite.equals(_existingTourFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "TourFavorite(com.welrivio.droid.infra.data.local.favorites.RoomTourFavorite).\n"
                  + " Expected:\n" + _infoTourFavorite + "\n"
                  + " Found:\n" + _existingTourFavorite);
        }
        // Nine columns. The readings are REAL except winddirDegree, which is INTEGER, and
        // createdDate is INTEGER while date is TEXT.
        final HashMap<String, TableInfo.Column> _columnsWeatherCache = new HashMap<String, TableInfo.Column>(9);
        _columnsWeatherCache.put("appProductId", new TableInfo.Column("appProductId", "TEXT", true, 0, null, 1));
        _columnsWeatherCache.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        _columnsWeatherCache.put("tempMaxC", new TableInfo.Column("tempMaxC", "REAL", true, 0, null, 1));
        _columnsWeatherCache.put("tempMinC", new TableInfo.Column("tempMinC", "REAL", true, 0, null, 1));
        _columnsWeatherCache.put("windspeedKmph", new TableInfo.Column("windspeedKmph", "REAL", true, 0, null, 1));
        _columnsWeatherCache.put("winddirDegree", new TableInfo.Column("winddirDegree", "INTEGER", true, 0, null, 1));
        _columnsWeatherCache.put("weatherCode", new TableInfo.Column("weatherCode", "TEXT", true, 0, null, 1));
        _columnsWeatherCache.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, 1));
        _columnsWeatherCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeatherCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeatherCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeatherCache = new TableInfo("WeatherCache", _columnsWeatherCache, _foreignKeysWeatherCache, _indicesWeatherCache);
        final TableInfo _existingWeatherCache = TableInfo.read(db, "WeatherCache");
        if (!_infoWeatherCache.equals(_existingWeatherCache)) {
          return new RoomOpenHelper.ValidationResult(false, "WeatherCache(com.welrivio.droid.infra.data.local.weather.WeatherCacheEntity).\n"
                  + " Expected:\n" + _infoWeatherCache + "\n"
                  + " Found:\n" + _existingWeatherCache);
        }
        // Only two columns. key has primary key position 1 and value has 0, which matches PRIMARY
        // KEY(key), and this table has no id column.
        final HashMap<String, TableInfo.Column> _columnsUserSettings = new HashMap<String, TableInfo.Column>(2);
        _columnsUserSettings.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        _columnsUserSettings.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserSettings = new TableInfo("userSettings", _columnsUserSettings, _foreignKeysUserSettings, _indicesUserSettings);
        final TableInfo _existingUserSettings = TableInfo.read(db, "userSettings");
        if (!_infoUserSettings.equals(_existingUserSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "userSettings(com.welrivio.droid.infra.data.local.usersettings.RoomUserSettings).\n"
                  + " Expected:\n" + _infoUserSettings + "\n"
                  + " Found:\n" + _existingUserSettings);
        }
        // Four columns, checked separately from UserSubscription below; each table is compared
        // only with its own expected set.
        final HashMap<String, TableInfo.Column> _columnsSubscription = new HashMap<String, TableInfo.Column>(4);
        _columnsSubscription.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, 1));
        _columnsSubscription.put("period", new TableInfo.Column("period", "TEXT", true, 0, null, 1));
        _columnsSubscription.put("appProductId", new TableInfo.Column("appProductId", "TEXT", true, 0, null, 1));
        _columnsSubscription.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscription = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscription = new TableInfo("Subscription", _columnsSubscription, _foreignKeysSubscription, _indicesSubscription);
        final TableInfo _existingSubscription = TableInfo.read(db, "Subscription");
        if (!_infoSubscription.equals(_existingSubscription)) {
          return new RoomOpenHelper.ValidationResult(false, "Subscription(com.welrivio.droid.infra.data.local.subscription.RoomSubscription).\n"
                  + " Expected:\n" + _infoSubscription + "\n"
                  + " Found:\n" + _existingSubscription);
        }
        // Eight columns. username, purchaseToken, outToken and purchaseTime are the four flagged
        // false for NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsUserSubscription = new HashMap<String, TableInfo.Column>(8);
        _columnsUserSubscription.put("appProductId", new TableInfo.Column("appProductId", "TEXT", true, 0, null, 1));
        _columnsUserSubscription.put("expiresAfter", new TableInfo.Column("expiresAfter", "TEXT", true, 0, null, 1));
        _columnsUserSubscription.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, 1));
        _columnsUserSubscription.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("outToken", new TableInfo.Column("outToken", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("purchaseTime", new TableInfo.Column("purchaseTime", "INTEGER", false, 0, null, 1));
        _columnsUserSubscription.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserSubscription = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 1 for the single expected index. The index name, the unique flag, the column
        // purchaseToken and ASC order all take part in the comparison, so renaming the index in
        // createAllTables alone would fail validation.
        final HashSet<TableInfo.Index> _indicesUserSubscription = new HashSet<TableInfo.Index>(1);
        _indicesUserSubscription.add(new TableInfo.Index("index_UserSubscription_purchaseToken", true, Arrays.asList("purchaseToken"), Arrays.asList("ASC")));
        final TableInfo _infoUserSubscription = new TableInfo("UserSubscription", _columnsUserSubscription, _foreignKeysUserSubscription, _indicesUserSubscription);
        final TableInfo _existingUserSubscription = TableInfo.read(db, "UserSubscription");
        if (!_infoUserSubscription.equals(_existingUserSubscription)) {
          return new RoomOpenHelper.ValidationResult(false, "UserSubscription(com.welrivio.droid.infra.data.local.userSubscription.RoomUserSubscription).\n"
                  + " Expected:\n" + _infoUserSubscription + "\n"
                  + " Found:\n" + _existingUserSubscription);
        }
        // Four columns. captionOpsId is NOT NULL, unlike the nullable chapterOpsId columns in Note
        // and Highlight.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(4);
        _columnsBookmark.put("appProductId", new TableInfo.Column("appProductId", "TEXT", true, 0, null, 1));
        _columnsBookmark.put("captionOpsId", new TableInfo.Column("captionOpsId", "TEXT", true, 0, null, 1));
        _columnsBookmark.put("creationDate", new TableInfo.Column("creationDate", "TEXT", true, 0, null, 1));
        _columnsBookmark.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("Bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(db, "Bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "Bookmark(com.welrivio.droid.infra.data.local.bookmark.RoomBookmark).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        // Seven columns. start and end are expected as INTEGER NOT NULL, and chapterOpsId is the
        // nullable one.
        final HashMap<String, TableInfo.Column> _columnsHighlight = new HashMap<String, TableInfo.Column>(7);
        _columnsHighlight.put("appProductId", new TableInfo.Column("appProductId", "TEXT", true, 0, null, 1));
        _columnsHighlight.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", true, 0, null, 1));
        _columnsHighlight.put("chapterOpsId", new TableInfo.Column("chapterOpsId", "TEXT", false, 0, null, 1));
        _columnsHighlight.put("start", new TableInfo.Column("start", "INTEGER", true, 0, null, 1));
        _columnsHighlight.put("end", new TableInfo.Column("end", "INTEGER", true, 0, null, 1));
        _columnsHighlight.put("creationDate", new TableInfo.Column("creationDate", "TEXT", true, 0, null, 1));
        _columnsHighlight.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHighlight = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHighlight = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHighlight = new TableInfo("Highlight", _columnsHighlight, _foreignKeysHighlight, _indicesHighlight);
        final TableInfo _existingHighlight = TableInfo.read(db, "Highlight");
        if (!_infoHighlight.equals(_existingHighlight)) {
          return new RoomOpenHelper.ValidationResult(false, "Highlight(com.welrivio.droid.infra.data.local.highlight.RoomHighlight).\n"
                  + " Expected:\n" + _infoHighlight + "\n"
                  + " Found:\n" + _existingHighlight);
        }
        // Five columns, all NOT NULL, that tie a row to content through appContentId, tourId and
        // waypointId.
        final HashMap<String, TableInfo.Column> _columnsWaypointFavorite = new HashMap<String, TableInfo.Column>(5);
        _columnsWaypointFavorite.put("appContentId", new TableInfo.Column("appContentId", "TEXT", true, 0, null, 1));
        _columnsWaypointFavorite.put("tourId", new TableInfo.Column("tourId", "INTEGER", true, 0, null, 1));
        _columnsWaypointFavorite.put("waypointId", new TableInfo.Column("waypointId", "INTEGER", true, 0, null, 1));
        _columnsWaypointFavorite.put("creationDate", new TableInfo.Column("creationDate", "TEXT", true, 0, null, 1));
        _columnsWaypointFavorite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWaypointFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWaypointFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWaypointFavorite = new TableInfo("WaypointFavorite", _columnsWaypointFavorite, _foreignKeysWaypointFavorite, _indicesWaypointFavorite);
        final TableInfo _existingWaypointFavorite = TableInfo.read(db, "WaypointFavorite");
        if (!_infoWaypointFavorite.equals(_existingWaypointFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "WaypointFavorite(com.welrivio.droid.infra.data.local.favorites.RoomWaypointFavorite).\n"
                  + " Expected:\n" + _infoWaypointFavorite + "\n"
                  + " Found:\n" + _existingWaypointFavorite);
        }
        // Same shape as WaypointFavorite, except that poiUniqueId is expected as TEXT in place of
        // the INTEGER waypointId.
        final HashMap<String, TableInfo.Column> _columnsHikingPoiFavorite = new HashMap<String, TableInfo.Column>(5);
        _columnsHikingPoiFavorite.put("appContentId", new TableInfo.Column("appContentId", "TEXT", true, 0, null, 1));
        _columnsHikingPoiFavorite.put("tourId", new TableInfo.Column("tourId", "INTEGER", true, 0, null, 1));
        _columnsHikingPoiFavorite.put("poiUniqueId", new TableInfo.Column("poiUniqueId", "TEXT", true, 0, null, 1));
        _columnsHikingPoiFavorite.put("creationDate", new TableInfo.Column("creationDate", "TEXT", true, 0, null, 1));
        _columnsHikingPoiFavorite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHikingPoiFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHikingPoiFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHikingPoiFavorite = new TableInfo("HikingPoiFavorite", _columnsHikingPoiFavorite, _foreignKeysHikingPoiFavorite, _indicesHikingPoiFavorite);
        final TableInfo _existingHikingPoiFavorite = TableInfo.read(db, "HikingPoiFavorite");
        if (!_infoHikingPoiFavorite.equals(_existingHikingPoiFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "HikingPoiFavorite(com.welrivio.droid.infra.data.local.favorites.RoomHikingPoiFavorite).\n"
                  + " Expected:\n" + _infoHikingPoiFavorite + "\n"
                  + " Found:\n" + _existingHikingPoiFavorite);
        }
        // Reached only when all sixteen tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing runs after migrations for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }
    }, "e54b85224adcde433731e002c67babba", "f1ac7196403fd6dccf87c420de4772e3");
    // createOpenHelper builds a new callback and a new helper on every call. Nothing is cached between calls.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The helper comes from the factory supplied in the configuration, so whoever built the
    // database chooses the SQLite backend. The callback reaches the helper through _sqliteConfig.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No automatic migrations exist, so the given spec map is ignored and an empty list is returned.
   * Arrays.asList with no arguments gives a fixed-size list, so callers cannot add to it.
   */
  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration spec classes are required. A new empty HashSet is returned on each call.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO type to the converter classes it needs.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keys are DAO interface types, and values come from static methods on the implementing
    // classes. StoreProductDao is listed even though this class keeps no field for it, and the
    // UserProductDao list comes from emptyClassList rather than getRequiredConverters.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserProductDao.class, UserProductDaoImpl.emptyClassList());
    _typeConvertersMap.put(UserProductFileDao.class, RoomUserProductFileDao.getRequiredConverters());
    _typeConvertersMap.put(StoreProductDao.class, RoomStoreProductDao.getRequiredConverters());
    _typeConvertersMap.put(FenleVexDao.class, FenleVexDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NoteDao.class, NoteRoomDao.getRequiredConverters());
    _typeConvertersMap.put(PoiFavoriteDao.class, PoiFavoriteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TourFavoriteDao.class, TourFavoriteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WeatherDao.class, WeatherCacheDao.getRequiredConverters());
    _typeConvertersMap.put(UserAccountDao.class, UserAccountDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserSettingDao.class, RoomUserSettingsDao.getRequiredConverters());
    _typeConvertersMap.put(SubscriptionDao.class, SubscriptionDaoImpl.getRequiredConverters());
    // The package-prefixed SubscriptionDao is a different key from the imported SubscriptionDao
    // above, so both entries stay in the map rather than one overwriting the other.
    _typeConvertersMap.put(subscription.SubscriptionDao.class, UserSubscriptionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(HighlightDao.class, HighlightDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WaypointFavoriteDao.class, RoomWaypointFavoritesDao.getRequiredConverters());
    _typeConvertersMap.put(HikingPoiFavoriteDao.class, HikingPoiFavoriteDaoImpl.getRequiredConverters());
    // RoomDatabase reads this map during initialisation and matches each listed converter class
    // against the converter instances given in the configuration.
    return _typeConvertersMap;
  }
}
