-- Added on top of make-catalogue.sql for productsv3-debug.sqlite: a version 0 product, which
-- ProductSyncTask saves as a debug row only while the app's debug setting is on.
INSERT INTO Products VALUES
 ('city_test', 'E9001', 'city_test', 'Test City', 'MMCity', 0, 3, 1, 50.05, 50.20, 8.55, 8.80, 'https://shop.example.org/city_test');
INSERT INTO InAppPurchases VALUES ('city_test_m1', 'm1', 'city_test');
