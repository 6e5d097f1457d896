-- travel_sicily (WelriVio): three places across the island, two routes; anchors and ops ids match
-- travel_sicily.ebook.sql.
INSERT INTO Category VALUES (1, 0, 'Sights', 'sights'), (2, 1, 'Antiquities', 'sights'), (3, 0, 'Eating', 'eating');
INSERT INTO Attribute VALUES (1, 'tickets', 'Tickets online', 1, 1), (2, 'shade', 'Shaded seats', 1, 2);
INSERT INTO Poi VALUES
 (1, 'sic-poi-1', 'Teatro Antico', 37.8522, 15.2920, 'Via del Teatro Greco', '1', 'Taormina', '98039', 'Italy', 16, 200,
  'Greek theatre above the sea, with a view of Etna.', 'https://www.example.org/teatro-antico', NULL, NULL, 'Sights', 'sights', 1),
 (2, 'sic-poi-2', 'Valley of the Temples', 37.2900, 13.5850, NULL, NULL, 'Agrigento', '92100', 'Italy', 15, 120,
  'Doric temples on a ridge south of the town.', 'https://www.example.org/temples', '+39 0922 000001', NULL, 'Sights', 'sights', 1),
 (3, 'sic-poi-3', 'Ballaro Market', 38.1120, 13.3600, 'Piazza del Carmine', NULL, 'Palermo', '90134', 'Italy', 17, 20,
  'Street market with fish, fruit and street food.', NULL, NULL, NULL, 'Eating', 'eating', 0);
INSERT INTO PoiCategory VALUES (1, 1), (1, 2), (2, 1), (2, 2), (3, 3);
INSERT INTO PoiAttribute VALUES (1, 1), (2, 1), (2, 2);
INSERT INTO Tour VALUES
 (1, 'sic-c2', 'Palermo old town', 1, 1, 1, '3 h', '5', 'From the cathedral through the markets.',
  38.1160, 38.1100, 13.3610, 13.3550, 1),
 (2, 'sic-c3', 'Up Mount Etna', 2, 0, 3, '5 h', '9', 'From Rifugio Sapienza to the craters of 2002.',
  37.7500, 37.6950, 15.0050, 14.9950, 0);
INSERT INTO Trackpoint VALUES
 (1, 1, 38.1143, 13.3560, 30), (2, 1, 38.1130, 13.3585, 25), (3, 1, 38.1120, 13.3600, 20),
 (4, 2, 37.6990, 14.9990, 1910), (5, 2, 37.7200, 15.0010, 2500), (6, 2, 37.7480, 15.0030, 2900);
INSERT INTO Waypoint VALUES
 (1, 1, 1, 38.1143, 13.3560, 'sic-wp-1-1', 30, 'Cathedral.'),
 (2, 1, 2, 38.1120, 13.3600, 'sic-wp-1-2', 20, 'Ballaro market.'),
 (3, 2, 1, 37.6990, 14.9990, 'sic-wp-2-1', 1910, 'Rifugio Sapienza, cable car.'),
 (4, 2, 2, 37.7480, 15.0030, 'sic-wp-2-2', 2900, NULL);
INSERT INTO Caption VALUES
 (1, 'sic-c1', 'Welcome to Sicily', 1, 'sic-h1', 1),
 (2, 'sic-c1', 'Sights', 1, 'sic-h1-1', 2),
 (3, 'sic-c2', 'Palermo old town', 1, 'sic-h2', 1),
 (4, 'sic-c3', 'Up Mount Etna', 1, 'sic-h3', 1);
INSERT INTO ChapterImage VALUES
 (1, 2, 'The cathedral of Palermo', 'sic-tour-1.jpg', 1, 1, 0),
 (2, 3, 'The craters of Etna', 'sic-tour-2.jpg', 1, 2, 0);
INSERT INTO [Index] VALUES
 (1, 'Palermo', 'Town', 'sic-i1', 'sic-c2'),
 (2, 'Etna', 'Volcano', 'sic-i2', 'sic-c3');
INSERT INTO PoiChapter VALUES
 (1, 'sic-poi-1', 'sic-c1', 1, 1, 'sic-p1', 'sic-p1'),
 (2, 'sic-poi-2', 'sic-c1', 1, 1, 'sic-p2', 'sic-p2'),
 (3, 'sic-poi-3', 'sic-c2', 1, 0, 'sic-p3', 'sic-p3');
INSERT INTO SearchObject VALUES
 (1, 'Taormina', 'T650', '276', 0, 0, 1, 0, 0, 0, 0),
 (2, 'Palermo', 'P465', '1576', 0, 1, 0, 0, 0, 0, 1),
 (3, 'Etna', 'E350', '026', 0, 0, 0, 0, 0, 1, 1);
INSERT INTO SearchObjectPoiNameMap VALUES (1, 1);
INSERT INTO SearchObjectCaptionTextMap VALUES (2, 3);
INSERT INTO SearchObjectIndexMap VALUES (2, 1), (3, 2);
INSERT INTO SearchObjectDorlaTec VALUES (3, 2);
