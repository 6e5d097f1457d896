package com.welrivio.droid.infra.data.local;

import androidx.room.i0_2;
import androidx.room.i_2;
import androidx.room.o_2;

import app.bookmarks2.BookmarkDao;
import bookmark.BookmarkDaoImpl;
import app.favorites2.HikingPoiFavoriteDao;
import app.favorites2.HikingPoiFavoriteDaoImpl;
import app.favorites2.PoiFavoriteDao;
import favorites.PoiFavoriteDaoImpl;
import favorites.RoomWaypointFavoritesDao;
import app.favorites2.TourFavoriteDao;
import app.favorites2.TourFavoriteDaoImpl;
import app.favorites2.WaypointFavoriteDao;
import app.highlight.store.HighlightDao;
import highlight.HighlightDaoImpl;
import app.note.NoteDao;
import app.note.NoteRoomDao;
import storeproduct.RoomStoreProductDao;
import storeproduct.StoreProductDao;
import subscription.SubscriptionDao;
import app.subscriptions.store.SubscriptionDaoImpl;
import app.useraccount.UserAccountDao;
import useraccount.UserAccountDaoImpl;
import app.poi.data.FenleVexDao;
import fenlevex.FenleVexDaoImpl;
import app.data.userproduct.UserProductDao;
import app.data.userproduct.UserProductDaoImpl;
import userproductfile.RoomUserProductFileDao;
import app.userfile.UserProductFileDao;
import usersettings.RoomUserSettingsDao;
import app.settings.UserSettingDao;
import usersubscription.UserSubscriptionDao;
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
 * Concrete database with sixteen data tables at schema version 4. Each DAO is created lazily on
 * first request and then kept for the life of this object.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Every DAO field is volatile. Without that, the unlocked null check in a getter could see a
   * reference to an instance whose construction another thread has not finished.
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

  private volatile UserSubscriptionDao userSubscriptionDao;

  private volatile BookmarkDao bookmarkDao;

  private volatile HighlightDao highlightDao;

  private volatile WaypointFavoriteDao waypointFavoriteDao;

  private volatile HikingPoiFavoriteDao hikingPoiFavoriteDao;

  /**
   * The outer check skips locking once the DAO exists. Inside the lock the field is checked again,
   * because two threads may both have seen null. Without the second check, each of them would
   * build and return its own instance.
   */
  @Override
  public BookmarkDao getBookmarkDao() {
    if (bookmarkDao != null) {
      return bookmarkDao;
    } else {
      // All getters lock on this, so the first creation of two different DAOs on two threads
      // happens one after the other.
      synchronized(this) {
        if(bookmarkDao == null) {
          // Each DAO is built with this database. The same instance is returned on every later
          // call.
          bookmarkDao = new BookmarkDaoImpl(this);
        }
        return bookmarkDao;
      }
    }
  }

  /**
   * Same double-checked creation as getBookmarkDao. A null field means the DAO has not been
   * requested yet.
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
   * Same double-checked creation. The field is declared as NoteDao but holds a NoteRoomDao.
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
   * Same double-checked creation. The field holds a RoomUserProductFileDao.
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
   * Same double-checked creation. The field holds a RoomUserSettingsDao.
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

  @Override
  public UserSubscriptionDao getUserSubscriptionDao() {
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
   * Same double-checked creation. The field holds a RoomWaypointFavoritesDao.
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
   * Same double-checked creation. The field holds a WeatherCacheDao.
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

  // Observes all tables of this database for changes.
  @Override
  protected o_2 g() {
    // Both maps are empty: the schema creates no shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Sixteen table names, one for each CREATE statement in h, including StoreProduct, which has
    // no getter here. They are spelled exactly as in those statements, with userProduct and
    // userSettings starting lowercase.
    return new o_2(this, _shadowTablesMap, _viewTables, "userProduct", "UserProductFile", "StoreProduct", "FenleVex", "UserAccount", "Note", "PoiFavorite", "TourFavorite", "WeatherCache", "userSettings", "Subscription", "UserSubscription", "Bookmark", "Highlight", "WaypointFavorite", "HikingPoiFavorite");
  }

  // Builds the SQLite helper for schema version 4, which creates, drops and checks all tables.
  @Override
  protected b1.h_2 h(i_2 configuration) {
    // The 4 passed here is the schema version. The first string after the callback is the same
    // hash written into room_master_table at create time, so a change to one must be made to the
    // other as well.
    final i0_2 _openCallback = new i0_2(configuration, new i0_2.a_2(4) {
      @Override
      public void a(b1.g_2 db) {
        // Every CREATE here uses IF NOT EXISTS, so running it against a database that already has
        // the table leaves that table and its rows unchanged. Every id column is INTEGER PRIMARY
        // KEY AUTOINCREMENT, so SQLite never hands out an id again after its row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `userProduct` (`eaId` INTEGER, `appProductId` TEXT NOT NULL, `title` TEXT NOT NULL, `appContentId` TEXT NOT NULL, `description` TEXT, `year` INTEGER NOT NULL, `isbn` TEXT NOT NULL, `numberOfTracks` INTEGER NOT NULL, `numberOfPOIs` INTEGER NOT NULL, `bookType` TEXT NOT NULL, `isDebug` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `minLatitude` REAL NOT NULL, `maxLatitude` REAL NOT NULL, `minLongitude` REAL NOT NULL, `maxLongitude` REAL NOT NULL, `shopUrl` TEXT NOT NULL, `productType` TEXT NOT NULL, `creationDate` INTEGER NOT NULL, `lastOpenedDate` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserProductFile` (`userProductId` INTEGER NOT NULL, `filename` TEXT NOT NULL, `filesize` INTEGER NOT NULL, `hash` TEXT NOT NULL, `url` TEXT NOT NULL, `state` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `StoreProduct` (`appProductId` TEXT NOT NULL, `bookEditionId` TEXT NOT NULL, `appStoreId` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `version` INTEGER NOT NULL, `poisCnt` INTEGER NOT NULL, `toursCnt` INTEGER NOT NULL, `minLatitude` REAL NOT NULL, `maxLatitude` REAL NOT NULL, `minLongitude` REAL NOT NULL, `maxLongitude` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `FenleVex` (`uniqueId` TEXT NOT NULL, `appProductId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `lamportStamp` INTEGER NOT NULL, `creationDate` TEXT NOT NULL, `changeDate` TEXT NOT NULL, `chapterOpsId` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserAccount` (`username` TEXT NOT NULL, `password` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`appProductId` TEXT NOT NULL, `uniqueId` TEXT NOT NULL, `chapterOpsId` TEXT, `text` TEXT NOT NULL, `serializedData` TEXT NOT NULL, `noteText` TEXT NOT NULL, `noteType` TEXT NOT NULL, `iconName` TEXT NOT NULL, `lamportStamp` INTEGER NOT NULL, `changeDate` TEXT NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PoiFavorite` (`appProductId` TEXT NOT NULL, `poiUniqueId` TEXT NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `TourFavorite` (`appProductId` TEXT NOT NULL, `tourId` INTEGER NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `WeatherCache` (`appProductId` TEXT NOT NULL, `date` TEXT NOT NULL, `tempMaxC` REAL NOT NULL, `tempMinC` REAL NOT NULL, `windspeedKmph` REAL NOT NULL, `winddirDegree` INTEGER NOT NULL, `weatherCode` TEXT NOT NULL, `createdDate` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // userSettings is keyed by key alone. A second row with an existing key conflicts with the
        // first instead of being stored beside it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `userSettings` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Subscription` (`productId` TEXT NOT NULL, `period` TEXT NOT NULL, `appProductId` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserSubscription` (`appProductId` TEXT NOT NULL, `expiresAfter` TEXT NOT NULL, `productId` TEXT NOT NULL, `username` TEXT, `purchaseToken` TEXT, `outToken` TEXT, `purchaseTime` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The index is unique, but purchaseToken is nullable. SQLite treats each NULL as distinct,
        // so any number of rows may have no token, while a second row with the same non-null token
        // is rejected.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserSubscription_purchaseToken` ON `UserSubscription` (`purchaseToken`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmark` (`appProductId` TEXT NOT NULL, `captionOpsId` TEXT NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Highlight` (`appProductId` TEXT NOT NULL, `uniqueId` TEXT NOT NULL, `chapterOpsId` TEXT, `start` INTEGER NOT NULL, `end` INTEGER NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `WaypointFavorite` (`appContentId` TEXT NOT NULL, `tourId` INTEGER NOT NULL, `waypointId` INTEGER NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `HikingPoiFavorite` (`appContentId` TEXT NOT NULL, `tourId` INTEGER NOT NULL, `poiUniqueId` TEXT NOT NULL, `creationDate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Created after the sixteen data tables. It holds only the single row written on the next
        // line.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the schema hash into one fixed row. OR REPLACE overwrites that row on every run
        // instead of adding a second one, so the table keeps a single row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e54b85224adcde433731e002c67babba')");
      }

      @Override
      public void b(b1.g_2 db) {
        // Drops all sixteen data tables but not room_master_table. The unique purchaseToken index
        // needs no separate DROP, because SQLite removes a table's indices together with the
        // table.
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
        // The callbacks in h run only after every table is gone, and only when h is non-null. The
        // list size is read once before the loop.
        if (AppDatabase_Impl.this.h != null) {
          int _size = AppDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      protected void c(b1.g_2 db) {
        // Only relays to the a method of each callback in h, and only when h is non-null. It runs
        // no SQL of its own.
        if (AppDatabase_Impl.this.h != null) {
          int _size = AppDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(b1.g_2 db) {
        // a is assigned before v and the callbacks run, so both of them already see it set to this
        // db.
        AppDatabase_Impl.this.a = db;
        AppDatabase_Impl.this.v(db);
        if (AppDatabase_Impl.this.h != null) {
          int _size = AppDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void f(b1.g_2 db) {
        // Passes db straight to a1.c_2.a and does nothing else.
        a1.c_2.a(db);
      }

      // Compares every table found in the database with the expected schema.
      @Override
      protected i0_2.b_2 g(b1.g_2 db) {
        // The capacity of 21 equals the number of columns. HashMap rounds it up to a 32-slot table
        // with a resize threshold of 24, so all 21 entries fit without rehashing. Every table
        // below follows the same rule: capacity equals column count.
        final HashMap<String, a1.g_2.a_2> _columnsUserProduct = new HashMap<String, a1.g_2.a_2>(21);
        // In each descriptor, the third argument mirrors NOT NULL in the matching CREATE
        // statement; here it is false only for eaId and description. The fourth argument is 1 only
        // for the primary-key column. Any column change must be made both here and in the CREATE
        // statement.
        _columnsUserProduct.put("eaId", new a1.g_2.a_2("eaId", "INTEGER", false, 0, null, 1));
        _columnsUserProduct.put("appProductId", new a1.g_2.a_2("appProductId", "TEXT", true, 0, null, 1));
        _columnsUserProduct.put("title", new a1.g_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsUserProduct.put("appContentId", new a1.g_2.a_2("appContentId", "TEXT", true, 0, null, 1));
        _columnsUserProduct.put("description", new a1.g_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsUserProduct.put("year", new a1.g_2.a_2("year", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("isbn", new a1.g_2.a_2("isbn", "TEXT", true, 0, null, 1));
        _columnsUserProduct.put("numberOfTracks", new a1.g_2.a_2("numberOfTracks", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("numberOfPOIs", new a1.g_2.a_2("numberOfPOIs", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("bookType", new a1.g_2.a_2("bookType", "TEXT", true, 0, null, 1));
        _columnsUserProduct.put("isDebug", new a1.g_2.a_2("isDebug", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("isDownloaded", new a1.g_2.a_2("isDownloaded", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("minLatitude", new a1.g_2.a_2("minLatitude", "REAL", true, 0, null, 1));
        _columnsUserProduct.put("maxLatitude", new a1.g_2.a_2("maxLatitude", "REAL", true, 0, null, 1));
        _columnsUserProduct.put("minLongitude", new a1.g_2.a_2("minLongitude", "REAL", true, 0, null, 1));
        _columnsUserProduct.put("maxLongitude", new a1.g_2.a_2("maxLongitude", "REAL", true, 0, null, 1));
        _columnsUserProduct.put("shopUrl", new a1.g_2.a_2("shopUrl", "TEXT", true, 0, null, 1));
        _columnsUserProduct.put("productType", new a1.g_2.a_2("productType", "TEXT", true, 0, null, 1));
        // In userProduct, creationDate is INTEGER, while every other table stores creationDate as
        // TEXT. Code that reads dates across tables cannot assume one storage type.
        _columnsUserProduct.put("creationDate", new a1.g_2.a_2("creationDate", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("lastOpenedDate", new a1.g_2.a_2("lastOpenedDate", "INTEGER", true, 0, null, 1));
        _columnsUserProduct.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        // No table declares a foreign key, so every foreign-key set is empty. The schema does not
        // tie UserProductFile.userProductId to userProduct.id, and deleting a product row leaves
        // its file rows in place.
        final HashSet<a1.g_2.b_2> _foreignKeysUserProduct = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesUserProduct = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoUserProduct = new a1.g_2("userProduct", _columnsUserProduct, _foreignKeysUserProduct, _indicesUserProduct);
        // The table is read back from the opened database and compared with the expected
        // description built above.
        final a1.g_2 _existingUserProduct = a1.g_2.a(db, "userProduct");
        if (!_infoUserProduct.equals(_existingUserProduct)) {
          // The first table that differs returns at once, so tables after it are not checked in
          // that pass. The message names the table and its entity class and prints both the
          // expected and the found description.
          return new i0_2.b_2(false, "userProduct(com.welrivio.droid.infra.data.local.userproduct.RoomUserProduct).\n"
                  + " Expected:\n" + _infoUserProduct + "\n"
                  + " Found:\n" + _existingUserProduct);
        }
        final HashMap<String, a1.g_2.a_2> _columnsUserProductFile = new HashMap<String, a1.g_2.a_2>(7);
        _columnsUserProductFile.put("userProductId", new a1.g_2.a_2("userProductId", "INTEGER", true, 0, null, 1));
        _columnsUserProductFile.put("filename", new a1.g_2.a_2("filename", "TEXT", true, 0, null, 1));
        _columnsUserProductFile.put("filesize", new a1.g_2.a_2("filesize", "INTEGER", true, 0, null, 1));
        _columnsUserProductFile.put("hash", new a1.g_2.a_2("hash", "TEXT", true, 0, null, 1));
        _columnsUserProductFile.put("url", new a1.g_2.a_2("url", "TEXT", true, 0, null, 1));
        _columnsUserProductFile.put("state", new a1.g_2.a_2("state", "TEXT", true, 0, null, 1));
        _columnsUserProductFile.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysUserProductFile = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesUserProductFile = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoUserProductFile = new a1.g_2("UserProductFile", _columnsUserProductFile, _foreignKeysUserProductFile, _indicesUserProductFile);
        final a1.g_2 _existingUserProductFile = a1.g_2.a(db, "UserProductFile");
        if (!_infoUserProductFile.equals(_existingUserProductFile)) {
          return new i0_2.b_2(false, "UserProductFile(com.welrivio.droid.infra.data.local.userproduct_file.RoomUserProductFile).\n"
                  + " Expected:\n" + _infoUserProductFile + "\n"
                  + " Found:\n" + _existingUserProductFile);
        }
        final HashMap<String, a1.g_2.a_2> _columnsStoreProduct = new HashMap<String, a1.g_2.a_2>(13);
        _columnsStoreProduct.put("appProductId", new a1.g_2.a_2("appProductId", "TEXT", true, 0, null, 1));
        _columnsStoreProduct.put("bookEditionId", new a1.g_2.a_2("bookEditionId", "TEXT", true, 0, null, 1));
        _columnsStoreProduct.put("appStoreId", new a1.g_2.a_2("appStoreId", "TEXT", true, 0, null, 1));
        _columnsStoreProduct.put("name", new a1.g_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsStoreProduct.put("type", new a1.g_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsStoreProduct.put("version", new a1.g_2.a_2("version", "INTEGER", true, 0, null, 1));
        _columnsStoreProduct.put("poisCnt", new a1.g_2.a_2("poisCnt", "INTEGER", true, 0, null, 1));
        _columnsStoreProduct.put("toursCnt", new a1.g_2.a_2("toursCnt", "INTEGER", true, 0, null, 1));
        _columnsStoreProduct.put("minLatitude", new a1.g_2.a_2("minLatitude", "REAL", true, 0, null, 1));
        _columnsStoreProduct.put("maxLatitude", new a1.g_2.a_2("maxLatitude", "REAL", true, 0, null, 1));
        _columnsStoreProduct.put("minLongitude", new a1.g_2.a_2("minLongitude", "REAL", true, 0, null, 1));
        _columnsStoreProduct.put("maxLongitude", new a1.g_2.a_2("maxLongitude", "REAL", true, 0, null, 1));
        _columnsStoreProduct.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysStoreProduct = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesStoreProduct = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoStoreProduct = new a1.g_2("StoreProduct", _columnsStoreProduct, _foreignKeysStoreProduct, _indicesStoreProduct);
        final a1.g_2 _existingStoreProduct = a1.g_2.a(db, "StoreProduct");
        if (!_infoStoreProduct.equals(_existingStoreProduct)) {
          return new i0_2.b_2(false, "StoreProduct(com.welrivio.droid.infra.data.local.storeproduct.RoomStoreProduct).\n"
                  + " Expected:\n" + _infoStoreProduct + "\n"
                  + " Found:\n" + _existingStoreProduct);
        }
        final HashMap<String, a1.g_2.a_2> _columnsFenleVex = new HashMap<String, a1.g_2.a_2>(11);
        _columnsFenleVex.put("uniqueId", new a1.g_2.a_2("uniqueId", "TEXT", true, 0, null, 1));
        _columnsFenleVex.put("appProductId", new a1.g_2.a_2("appProductId", "TEXT", true, 0, null, 1));
        _columnsFenleVex.put("latitude", new a1.g_2.a_2("latitude", "REAL", true, 0, null, 1));
        _columnsFenleVex.put("longitude", new a1.g_2.a_2("longitude", "REAL", true, 0, null, 1));
        _columnsFenleVex.put("name", new a1.g_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsFenleVex.put("description", new a1.g_2.a_2("description", "TEXT", true, 0, null, 1));
        _columnsFenleVex.put("lamportStamp", new a1.g_2.a_2("lamportStamp", "INTEGER", true, 0, null, 1));
        _columnsFenleVex.put("creationDate", new a1.g_2.a_2("creationDate", "TEXT", true, 0, null, 1));
        _columnsFenleVex.put("changeDate", new a1.g_2.a_2("changeDate", "TEXT", true, 0, null, 1));
        _columnsFenleVex.put("chapterOpsId", new a1.g_2.a_2("chapterOpsId", "TEXT", false, 0, null, 1));
        _columnsFenleVex.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysFenleVex = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesFenleVex = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoFenleVex = new a1.g_2("FenleVex", _columnsFenleVex, _foreignKeysFenleVex, _indicesFenleVex);
        final a1.g_2 _existingFenleVex = a1.g_2.a(db, "FenleVex");
        if (!_infoFenleVex.equals(_existingFenleVex)) {
          return new i0_2.b_2(false, "FenleVex(com.welrivio.droid.infra.data.local.fenlevex.RoomFenleVex).\n"
                  + " Expected:\n" + _infoFenleVex + "\n"
                  + " Found:\n" + _existingFenleVex);
        }
        final HashMap<String, a1.g_2.a_2> _columnsUserAccount = new HashMap<String, a1.g_2.a_2>(3);
        _columnsUserAccount.put("username", new a1.g_2.a_2("username", "TEXT", true, 0, null, 1));
        _columnsUserAccount.put("password", new a1.g_2.a_2("password", "TEXT", true, 0, null, 1));
        _columnsUserAccount.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysUserAccount = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesUserAccount = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoUserAccount = new a1.g_2("UserAccount", _columnsUserAccount, _foreignKeysUserAccount, _indicesUserAccount);
        final a1.g_2 _existingUserAccount = a1.g_2.a(db, "UserAccount");
        if (!_infoUserAccount.equals(_existingUserAccount)) {
          return new i0_2.b_2(false, "UserAccount(com.welrivio.droid.infra.data.local.useraccount.RoomUserAccount).\n"
                  + " Expected:\n" + _infoUserAccount + "\n"
                  + " Found:\n" + _existingUserAccount);
        }
        final HashMap<String, a1.g_2.a_2> _columnsNote = new HashMap<String, a1.g_2.a_2>(12);
        _columnsNote.put("appProductId", new a1.g_2.a_2("appProductId", "TEXT", true, 0, null, 1));
        _columnsNote.put("uniqueId", new a1.g_2.a_2("uniqueId", "TEXT", true, 0, null, 1));
        _columnsNote.put("chapterOpsId", new a1.g_2.a_2("chapterOpsId", "TEXT", false, 0, null, 1));
        _columnsNote.put("text", new a1.g_2.a_2("text", "TEXT", true, 0, null, 1));
        _columnsNote.put("serializedData", new a1.g_2.a_2("serializedData", "TEXT", true, 0, null, 1));
        _columnsNote.put("noteText", new a1.g_2.a_2("noteText", "TEXT", true, 0, null, 1));
        _columnsNote.put("noteType", new a1.g_2.a_2("noteType", "TEXT", true, 0, null, 1));
        _columnsNote.put("iconName", new a1.g_2.a_2("iconName", "TEXT", true, 0, null, 1));
        _columnsNote.put("lamportStamp", new a1.g_2.a_2("lamportStamp", "INTEGER", true, 0, null, 1));
        _columnsNote.put("changeDate", new a1.g_2.a_2("changeDate", "TEXT", true, 0, null, 1));
        _columnsNote.put("creationDate", new a1.g_2.a_2("creationDate", "TEXT", true, 0, null, 1));
        _columnsNote.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysNote = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesNote = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoNote = new a1.g_2("Note", _columnsNote, _foreignKeysNote, _indicesNote);
        final a1.g_2 _existingNote = a1.g_2.a(db, "Note");
        if (!_infoNote.equals(_existingNote)) {
          return new i0_2.b_2(false, "Note(com.welrivio.droid.infra.data.local.note.RoomNote).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        final HashMap<String, a1.g_2.a_2> _columnsPoiFavorite = new HashMap<String, a1.g_2.a_2>(4);
        _columnsPoiFavorite.put("appProductId", new a1.g_2.a_2("appProductId", "TEXT", true, 0, null, 1));
        _columnsPoiFavorite.put("poiUniqueId", new a1.g_2.a_2("poiUniqueId", "TEXT", true, 0, null, 1));
        _columnsPoiFavorite.put("creationDate", new a1.g_2.a_2("creationDate", "TEXT", true, 0, null, 1));
        _columnsPoiFavorite.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysPoiFavorite = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesPoiFavorite = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoPoiFavorite = new a1.g_2("PoiFavorite", _columnsPoiFavorite, _foreignKeysPoiFavorite, _indicesPoiFavorite);
        final a1.g_2 _existingPoiFavorite = a1.g_2.a(db, "PoiFavorite");
        if (!_infoPoiFavorite.equals(_existingPoiFavorite)) {
          return new i0_2.b_2(false, "PoiFavorite(com.welrivio.droid.infra.data.local.favorites.RoomPoiFavorite).\n"
                  + " Expected:\n" + _infoPoiFavorite + "\n"
                  + " Found:\n" + _existingPoiFavorite);
        }
        final HashMap<String, a1.g_2.a_2> _columnsTourFavorite = new HashMap<String, a1.g_2.a_2>(4);
        _columnsTourFavorite.put("appProductId", new a1.g_2.a_2("appProductId", "TEXT", true, 0, null, 1));
        _columnsTourFavorite.put("tourId", new a1.g_2.a_2("tourId", "INTEGER", true, 0, null, 1));
        _columnsTourFavorite.put("creationDate", new a1.g_2.a_2("creationDate", "TEXT", true, 0, null, 1));
        _columnsTourFavorite.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysTourFavorite = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesTourFavorite = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoTourFavorite = new a1.g_2("TourFavorite", _columnsTourFavorite, _foreignKeysTourFavorite, _indicesTourFavorite);
        final a1.g_2 _existingTourFavorite = a1.g_2.a(db, "TourFavorite");
        if (!_infoTourFavorite.equals(_existingTourFavorite)) {
          return new i0_2.b_2(false, "TourFavorite(com.welrivio.droid.infra.data.local.favorites.RoomTourFavorite).\n"
                  + " Expected:\n" + _infoTourFavorite + "\n"
                  + " Found:\n" + _existingTourFavorite);
        }
        final HashMap<String, a1.g_2.a_2> _columnsWeatherCache = new HashMap<String, a1.g_2.a_2>(9);
        _columnsWeatherCache.put("appProductId", new a1.g_2.a_2("appProductId", "TEXT", true, 0, null, 1));
        _columnsWeatherCache.put("date", new a1.g_2.a_2("date", "TEXT", true, 0, null, 1));
        _columnsWeatherCache.put("tempMaxC", new a1.g_2.a_2("tempMaxC", "REAL", true, 0, null, 1));
        _columnsWeatherCache.put("tempMinC", new a1.g_2.a_2("tempMinC", "REAL", true, 0, null, 1));
        _columnsWeatherCache.put("windspeedKmph", new a1.g_2.a_2("windspeedKmph", "REAL", true, 0, null, 1));
        _columnsWeatherCache.put("winddirDegree", new a1.g_2.a_2("winddirDegree", "INTEGER", true, 0, null, 1));
        _columnsWeatherCache.put("weatherCode", new a1.g_2.a_2("weatherCode", "TEXT", true, 0, null, 1));
        _columnsWeatherCache.put("createdDate", new a1.g_2.a_2("createdDate", "INTEGER", true, 0, null, 1));
        _columnsWeatherCache.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysWeatherCache = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesWeatherCache = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoWeatherCache = new a1.g_2("WeatherCache", _columnsWeatherCache, _foreignKeysWeatherCache, _indicesWeatherCache);
        final a1.g_2 _existingWeatherCache = a1.g_2.a(db, "WeatherCache");
        if (!_infoWeatherCache.equals(_existingWeatherCache)) {
          return new i0_2.b_2(false, "WeatherCache(com.welrivio.droid.infra.data.local.weather.WeatherCacheEntity).\n"
                  + " Expected:\n" + _infoWeatherCache + "\n"
                  + " Found:\n" + _existingWeatherCache);
        }
        final HashMap<String, a1.g_2.a_2> _columnsUserSettings = new HashMap<String, a1.g_2.a_2>(2);
        // key is the sole primary key of userSettings. It therefore carries 1 in the fourth
        // argument, and this table has no id column.
        _columnsUserSettings.put("key", new a1.g_2.a_2("key", "TEXT", true, 1, null, 1));
        _columnsUserSettings.put("value", new a1.g_2.a_2("value", "TEXT", true, 0, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysUserSettings = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesUserSettings = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoUserSettings = new a1.g_2("userSettings", _columnsUserSettings, _foreignKeysUserSettings, _indicesUserSettings);
        final a1.g_2 _existingUserSettings = a1.g_2.a(db, "userSettings");
        if (!_infoUserSettings.equals(_existingUserSettings)) {
          return new i0_2.b_2(false, "userSettings(com.welrivio.droid.infra.data.local.usersettings.RoomUserSettings).\n"
                  + " Expected:\n" + _infoUserSettings + "\n"
                  + " Found:\n" + _existingUserSettings);
        }
        final HashMap<String, a1.g_2.a_2> _columnsSubscription = new HashMap<String, a1.g_2.a_2>(4);
        _columnsSubscription.put("productId", new a1.g_2.a_2("productId", "TEXT", true, 0, null, 1));
        _columnsSubscription.put("period", new a1.g_2.a_2("period", "TEXT", true, 0, null, 1));
        _columnsSubscription.put("appProductId", new a1.g_2.a_2("appProductId", "TEXT", true, 0, null, 1));
        _columnsSubscription.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysSubscription = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesSubscription = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoSubscription = new a1.g_2("Subscription", _columnsSubscription, _foreignKeysSubscription, _indicesSubscription);
        final a1.g_2 _existingSubscription = a1.g_2.a(db, "Subscription");
        if (!_infoSubscription.equals(_existingSubscription)) {
          return new i0_2.b_2(false, "Subscription(com.welrivio.droid.infra.data.local.subscription.RoomSubscription).\n"
                  + " Expected:\n" + _infoSubscription + "\n"
                  + " Found:\n" + _existingSubscription);
        }
        final HashMap<String, a1.g_2.a_2> _columnsUserSubscription = new HashMap<String, a1.g_2.a_2>(8);
        _columnsUserSubscription.put("appProductId", new a1.g_2.a_2("appProductId", "TEXT", true, 0, null, 1));
        _columnsUserSubscription.put("expiresAfter", new a1.g_2.a_2("expiresAfter", "TEXT", true, 0, null, 1));
        _columnsUserSubscription.put("productId", new a1.g_2.a_2("productId", "TEXT", true, 0, null, 1));
        _columnsUserSubscription.put("username", new a1.g_2.a_2("username", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("purchaseToken", new a1.g_2.a_2("purchaseToken", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("outToken", new a1.g_2.a_2("outToken", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("purchaseTime", new a1.g_2.a_2("purchaseTime", "INTEGER", false, 0, null, 1));
        _columnsUserSubscription.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysUserSubscription = new HashSet<a1.g_2.b_2>(0);
        // Capacity 1 matches the single expected index. All other tables expect no indices.
        final HashSet<a1.g_2.d_2> _indicesUserSubscription = new HashSet<a1.g_2.d_2>(1);
        // This entry must match the CREATE UNIQUE INDEX statement in name, uniqueness, column and
        // ASC order. If it does not, UserSubscription is reported as mismatched even when all its
        // columns agree.
        _indicesUserSubscription.add(new a1.g_2.d_2("index_UserSubscription_purchaseToken", true, Arrays.asList("purchaseToken"), Arrays.asList("ASC")));
        final a1.g_2 _infoUserSubscription = new a1.g_2("UserSubscription", _columnsUserSubscription, _foreignKeysUserSubscription, _indicesUserSubscription);
        final a1.g_2 _existingUserSubscription = a1.g_2.a(db, "UserSubscription");
        if (!_infoUserSubscription.equals(_existingUserSubscription)) {
          return new i0_2.b_2(false, "UserSubscription(com.welrivio.droid.infra.data.local.userSubscription.RoomUserSubscription).\n"
                  + " Expected:\n" + _infoUserSubscription + "\n"
                  + " Found:\n" + _existingUserSubscription);
        }
        final HashMap<String, a1.g_2.a_2> _columnsBookmark = new HashMap<String, a1.g_2.a_2>(4);
        _columnsBookmark.put("appProductId", new a1.g_2.a_2("appProductId", "TEXT", true, 0, null, 1));
        _columnsBookmark.put("captionOpsId", new a1.g_2.a_2("captionOpsId", "TEXT", true, 0, null, 1));
        _columnsBookmark.put("creationDate", new a1.g_2.a_2("creationDate", "TEXT", true, 0, null, 1));
        _columnsBookmark.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysBookmark = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesBookmark = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoBookmark = new a1.g_2("Bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final a1.g_2 _existingBookmark = a1.g_2.a(db, "Bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
          return new i0_2.b_2(false, "Bookmark(com.welrivio.droid.infra.data.local.bookmark.RoomBookmark).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        final HashMap<String, a1.g_2.a_2> _columnsHighlight = new HashMap<String, a1.g_2.a_2>(7);
        _columnsHighlight.put("appProductId", new a1.g_2.a_2("appProductId", "TEXT", true, 0, null, 1));
        _columnsHighlight.put("uniqueId", new a1.g_2.a_2("uniqueId", "TEXT", true, 0, null, 1));
        _columnsHighlight.put("chapterOpsId", new a1.g_2.a_2("chapterOpsId", "TEXT", false, 0, null, 1));
        _columnsHighlight.put("start", new a1.g_2.a_2("start", "INTEGER", true, 0, null, 1));
        _columnsHighlight.put("end", new a1.g_2.a_2("end", "INTEGER", true, 0, null, 1));
        _columnsHighlight.put("creationDate", new a1.g_2.a_2("creationDate", "TEXT", true, 0, null, 1));
        _columnsHighlight.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysHighlight = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesHighlight = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoHighlight = new a1.g_2("Highlight", _columnsHighlight, _foreignKeysHighlight, _indicesHighlight);
        final a1.g_2 _existingHighlight = a1.g_2.a(db, "Highlight");
        if (!_infoHighlight.equals(_existingHighlight)) {
          return new i0_2.b_2(false, "Highlight(com.welrivio.droid.infra.data.local.highlight.RoomHighlight).\n"
                  + " Expected:\n" + _infoHighlight + "\n"
                  + " Found:\n" + _existingHighlight);
        }
        final HashMap<String, a1.g_2.a_2> _columnsWaypointFavorite = new HashMap<String, a1.g_2.a_2>(5);
        _columnsWaypointFavorite.put("appContentId", new a1.g_2.a_2("appContentId", "TEXT", true, 0, null, 1));
        _columnsWaypointFavorite.put("tourId", new a1.g_2.a_2("tourId", "INTEGER", true, 0, null, 1));
        _columnsWaypointFavorite.put("waypointId", new a1.g_2.a_2("waypointId", "INTEGER", true, 0, null, 1));
        _columnsWaypointFavorite.put("creationDate", new a1.g_2.a_2("creationDate", "TEXT", true, 0, null, 1));
        _columnsWaypointFavorite.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysWaypointFavorite = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesWaypointFavorite = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoWaypointFavorite = new a1.g_2("WaypointFavorite", _columnsWaypointFavorite, _foreignKeysWaypointFavorite, _indicesWaypointFavorite);
        final a1.g_2 _existingWaypointFavorite = a1.g_2.a(db, "WaypointFavorite");
        if (!_infoWaypointFavorite.equals(_existingWaypointFavorite)) {
          return new i0_2.b_2(false, "WaypointFavorite(com.welrivio.droid.infra.data.local.favorites.RoomWaypointFavorite).\n"
                  + " Expected:\n" + _infoWaypointFavorite + "\n"
                  + " Found:\n" + _existingWaypointFavorite);
        }
        final HashMap<String, a1.g_2.a_2> _columnsHikingPoiFavorite = new HashMap<String, a1.g_2.a_2>(5);
        _columnsHikingPoiFavorite.put("appContentId", new a1.g_2.a_2("appContentId", "TEXT", true, 0, null, 1));
        _columnsHikingPoiFavorite.put("tourId", new a1.g_2.a_2("tourId", "INTEGER", true, 0, null, 1));
        _columnsHikingPoiFavorite.put("poiUniqueId", new a1.g_2.a_2("poiUniqueId", "TEXT", true, 0, null, 1));
        _columnsHikingPoiFavorite.put("creationDate", new a1.g_2.a_2("creationDate", "TEXT", true, 0, null, 1));
        _columnsHikingPoiFavorite.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysHikingPoiFavorite = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesHikingPoiFavorite = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoHikingPoiFavorite = new a1.g_2("HikingPoiFavorite", _columnsHikingPoiFavorite, _foreignKeysHikingPoiFavorite, _indicesHikingPoiFavorite);
        final a1.g_2 _existingHikingPoiFavorite = a1.g_2.a(db, "HikingPoiFavorite");
        if (!_infoHikingPoiFavorite.equals(_existingHikingPoiFavorite)) {
          return new i0_2.b_2(false, "HikingPoiFavorite(com.welrivio.droid.infra.data.local.favorites.RoomHikingPoiFavorite).\n"
                  + " Expected:\n" + _infoHikingPoiFavorite + "\n"
                  + " Found:\n" + _existingHikingPoiFavorite);
        }
        // Reached only when all sixteen tables matched their expected descriptions.
        return new i0_2.b_2(true, null);
      }

      // Left empty. This callback does nothing at this point.
      @Override
      public void e(b1.g_2 db) {
      }
    }, "e54b85224adcde433731e002c67babba", "f1ac7196403fd6dccf87c420de4772e3");
    // h builds a new callback and a new helper on every call. Nothing is cached between calls.
    final b1.h_2.b_2 _sqliteConfig = b1.h_2.b_2.a(configuration.b).c(configuration.c).b(_openCallback).a();
    final b1.h_2 _helper = configuration.a.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<z0.b_2> j(Map<Class<? extends z0.a_2>, z0.a_2> autoMigrationSpecs) {
    // Arrays.asList() with no arguments returns an empty fixed-size list. A caller that tries to
    // add to it gets UnsupportedOperationException.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends z0.a_2>> o() {
    // A new empty, modifiable set is returned on each call, so a caller's changes do not carry
    // over to the next call.
    final HashSet<Class<? extends z0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends z0.a_2>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO type to the converter classes it needs.
  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    // A new map is built on every call. Each value comes from a static method of the implementing
    // class, with one entry per DAO interface.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // UserProductDao and HighlightDao take their list from emptyClassList. Every other entry uses
    // getRequiredConverters.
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
    _typeConvertersMap.put(UserSubscriptionDao.class, UserSubscriptionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(HighlightDao.class, HighlightDaoImpl.emptyClassList());
    _typeConvertersMap.put(WaypointFavoriteDao.class, RoomWaypointFavoritesDao.getRequiredConverters());
    _typeConvertersMap.put(HikingPoiFavoriteDao.class, HikingPoiFavoriteDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
