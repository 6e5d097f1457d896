-- Schema of a product's ebook.sqlite (ContentFileLocator.ebookDatabaseFile, opened by app.ebook.chapters.EbookDatabase):
-- the tables and columns that EditionDataSource, ChapterDataSource, ChapterImageDataSource and
-- SpecialChapterRepository read. The rows come from <app id>.ebook.sql; make-content.py fills
-- ChapterImage.Data with a placeholder image.
PRAGMA page_size = 512;
CREATE TABLE Edition (Id INTEGER PRIMARY KEY, EditionGuid TEXT NOT NULL, Year INTEGER NOT NULL,
  Language TEXT NOT NULL, Name TEXT NOT NULL, StyleSheet TEXT NOT NULL);
-- A chapter with a nonzero TourId is the chapter of that tour (pois.sqlite Tour.Id).
CREATE TABLE Chapter (Id INTEGER PRIMARY KEY, TourId INTEGER NOT NULL, Html TEXT NOT NULL, OpsId TEXT NOT NULL);
CREATE TABLE ChapterImage (Id INTEGER PRIMARY KEY, ChapterId INTEGER NOT NULL, Description TEXT,
  Filename TEXT NOT NULL, Data BLOB);
-- Links into the chapters: OpsId is the chapter's OpsId, Anchor the id of the element in its HTML.
CREATE TABLE Story (Id INTEGER PRIMARY KEY, ChapterId INTEGER NOT NULL, OpsId TEXT NOT NULL, Anchor TEXT NOT NULL, Title TEXT NOT NULL);
CREATE TABLE Tip (Id INTEGER PRIMARY KEY, ChapterId INTEGER NOT NULL, OpsId TEXT NOT NULL, Anchor TEXT NOT NULL, Title TEXT NOT NULL);
CREATE TABLE Info (Id INTEGER PRIMARY KEY, ChapterId INTEGER NOT NULL, OpsId TEXT NOT NULL, Anchor TEXT NOT NULL, Title TEXT NOT NULL);
