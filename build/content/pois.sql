-- Schema of a product's pois.sqlite (ContentFileLocator.poisDatabaseFile, opened by app.database.PoiDatabase):
-- the tables and columns that PoiRepository, TourRepository, CaptionDao, ChapterImageDao, IndexDao,
-- PoiChapterDao and SearchObjectRepository read. Booleans are 0/1. The rows come from <app id>.pois.sql.
PRAGMA page_size = 512;
CREATE TABLE Category (Id INTEGER PRIMARY KEY, ParentId INTEGER NOT NULL, Name TEXT NOT NULL, IconName TEXT);
CREATE TABLE Attribute (Id INTEGER PRIMARY KEY, UniqueId TEXT NOT NULL, Name TEXT NOT NULL,
  GroupOrderIndex INTEGER NOT NULL, OrderIndex INTEGER NOT NULL);
CREATE TABLE Poi (Id INTEGER PRIMARY KEY, UniqueId TEXT NOT NULL, Name TEXT NOT NULL, Latitude REAL NOT NULL,
  Longitude REAL NOT NULL, Street TEXT, StreetNumber TEXT, City TEXT, Postcode TEXT, Country TEXT,
  Zoom INTEGER NOT NULL, Elevation INTEGER NOT NULL, ShortDescription TEXT, Website TEXT, PhoneNumber TEXT,
  FaxNumber TEXT, RootCategory TEXT NOT NULL, IconName TEXT NOT NULL, IsWorthSeeing INTEGER NOT NULL);
CREATE TABLE PoiCategory (PoiId INTEGER NOT NULL, CategoryId INTEGER NOT NULL);
CREATE TABLE PoiAttribute (PoiId INTEGER NOT NULL, AttributeId INTEGER NOT NULL);
-- ChapterId is the OpsId of the tour's ebook chapter.
CREATE TABLE Tour (Id INTEGER PRIMARY KEY, ChapterId TEXT, Title TEXT, Number INTEGER NOT NULL,
  ChildOriented INTEGER, Trickiness INTEGER, Duration TEXT, Distance TEXT, Description TEXT,
  LatMax REAL, LatMin REAL, LongMax REAL, LongMin REAL, TopTour INTEGER);
CREATE TABLE Trackpoint (Id INTEGER PRIMARY KEY, TourId INTEGER, Latitude REAL NOT NULL, Longitude REAL NOT NULL,
  Elevation REAL NOT NULL);
CREATE TABLE Waypoint (Id INTEGER PRIMARY KEY, TourId INTEGER, Number INTEGER NOT NULL, Latitude REAL NOT NULL,
  Longitude REAL NOT NULL, HtmlAnchor TEXT, Elevation REAL NOT NULL, Comment TEXT);
-- The ebook's headings; OpsId is the id of the heading's element in the chapter HTML.
CREATE TABLE Caption (Id INTEGER PRIMARY KEY, ChapterOpsId TEXT NOT NULL, Text TEXT NOT NULL,
  UseInToc INTEGER NOT NULL, OpsId TEXT NOT NULL, Level INTEGER NOT NULL);
-- Tour images: Filename is an image file the backend serves for the product (images endpoint).
CREATE TABLE ChapterImage (Id INTEGER PRIMARY KEY, ChapterId INTEGER NOT NULL, Description TEXT,
  Filename TEXT NOT NULL, IsPreview INTEGER, TourId INTEGER, IsAltitude INTEGER);
CREATE TABLE [Index] (Id INTEGER PRIMARY KEY, IndexTerm TEXT NOT NULL, IndexType TEXT NOT NULL,
  HtmlAnchor TEXT NOT NULL, ChapterOpsId TEXT NOT NULL);
CREATE TABLE PoiChapter (Id INTEGER PRIMARY KEY, PoiUniqueId TEXT NOT NULL, ChapterOpsId TEXT NOT NULL,
  IsMainEntry INTEGER NOT NULL, IsHighlight INTEGER NOT NULL, HtmlAnchor TEXT, OpsId TEXT NOT NULL);
-- Search: Soundex and Phonetic are phonetics.Soundex and phonetics.Phonetic of Key.
CREATE TABLE SearchObject (Id INTEGER PRIMARY KEY, Key TEXT NOT NULL, Soundex TEXT NOT NULL, Phonetic TEXT NOT NULL,
  CaptionHtmlCount INTEGER NOT NULL, CaptionTextCount INTEGER NOT NULL, PoiNameCount INTEGER NOT NULL,
  PoiAddressCount INTEGER NOT NULL, PoiPostcodeCount INTEGER NOT NULL, TourCount INTEGER NOT NULL,
  IndexCount INTEGER NOT NULL);
CREATE TABLE SearchObjectCaptionHtmlMap (SearchObjectId INTEGER NOT NULL, CaptionId INTEGER NOT NULL);
CREATE TABLE SearchObjectCaptionTextMap (SearchObjectId INTEGER NOT NULL, CaptionId INTEGER NOT NULL);
CREATE TABLE SearchObjectPoiNameMap (SearchObjectId INTEGER NOT NULL, PoiId INTEGER NOT NULL);
CREATE TABLE SearchObjectPoiAddressMap (SearchObjectId INTEGER NOT NULL, PoiId INTEGER NOT NULL);
CREATE TABLE SearchObjectPoiPostcodeMap (SearchObjectId INTEGER NOT NULL, PoiId INTEGER NOT NULL);
CREATE TABLE SearchObjectDorlaTec (SearchObjectId INTEGER NOT NULL, TourId INTEGER NOT NULL);
CREATE TABLE SearchObjectIndexMap (SearchObjectId INTEGER NOT NULL, IndexId INTEGER NOT NULL);
