-- The catalogue that ships with the app (asset productsv3.sqlite), read by app.database2.
-- Version 1 rows are release products; Type is read by BookType.parse (MMCity, MMHike, WelriVio).
-- The four bounds give the product's area (NearbyProductsUseCase uses its centre).
CREATE TABLE Products (
  AppProductId TEXT NOT NULL PRIMARY KEY,
  BookEditionId TEXT NOT NULL,
  AppStoreId TEXT NOT NULL,
  Name TEXT NOT NULL,
  Type TEXT NOT NULL,
  Version INTEGER NOT NULL,
  PoisCnt INTEGER NOT NULL,
  ToursCnt INTEGER NOT NULL,
  MinLatitude REAL NOT NULL,
  MaxLatitude REAL NOT NULL,
  MinLongitude REAL NOT NULL,
  MaxLongitude REAL NOT NULL,
  ShopUrl TEXT NOT NULL
);
-- ProductId ends in _m<months> (Subscription.parseMonthCount); Period is m<months>.
CREATE TABLE InAppPurchases (
  ProductId TEXT NOT NULL PRIMARY KEY,
  Period TEXT NOT NULL,
  AppProductId TEXT NOT NULL
);
INSERT INTO Products VALUES
 ('city_berlin',   'E1001', 'city_berlin',   'Berlin',          'MMCity',   1, 120, 6, 52.34, 52.68, 13.09, 13.76, 'https://shop.example.org/city_berlin'),
 ('city_vienna',   'E1002', 'city_vienna',   'Vienna',          'MMCity',   1,  95, 5, 48.12, 48.32, 16.18, 16.58, 'https://shop.example.org/city_vienna'),
 ('city_lisbon',   'E1003', 'city_lisbon',   'Lisbon',          'MMCity',   1,  80, 4, 38.69, 38.80, -9.23, -9.09, 'https://shop.example.org/city_lisbon'),
 ('hike_alps',     'E2001', 'hike_alps',     'Bavarian Alps',   'MMHike',   1,  40, 12, 47.40, 47.75, 10.70, 12.20, 'https://shop.example.org/hike_alps'),
 ('hike_harz',     'E2002', 'hike_harz',     'Harz Mountains',  'MMHike',   1,  35, 10, 51.55, 51.95, 10.30, 11.20, 'https://shop.example.org/hike_harz'),
 ('travel_sicily', 'E3001', 'travel_sicily', 'Sicily',          'WelriVio', 1, 210, 8, 36.64, 38.30, 12.42, 15.65, 'https://shop.example.org/travel_sicily'),
 ('travel_norway', 'E3002', 'travel_norway', 'Southern Norway', 'WelriVio', 1, 180, 9, 57.95, 61.00,  4.80, 11.00, 'https://shop.example.org/travel_norway');
INSERT INTO InAppPurchases VALUES
 ('city_berlin_m12',   'm12', 'city_berlin'),
 ('city_berlin_m1',    'm1',  'city_berlin'),
 ('city_vienna_m12',   'm12', 'city_vienna'),
 ('city_lisbon_m12',   'm12', 'city_lisbon'),
 ('hike_alps_m12',     'm12', 'hike_alps'),
 ('hike_harz_m12',     'm12', 'hike_harz'),
 ('travel_sicily_m12', 'm12', 'travel_sicily'),
 ('travel_norway_m12', 'm12', 'travel_norway');
