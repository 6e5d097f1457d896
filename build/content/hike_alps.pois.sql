-- hike_alps (MMHike): three hikes with waypoints, a summit, a hut and a gorge; anchors and ops ids
-- match hike_alps.ebook.sql.
INSERT INTO Category VALUES (1, 0, 'Sights', 'sights'), (2, 1, 'Summits', 'sights'), (3, 0, 'Huts', 'sleeping');
INSERT INTO Attribute VALUES (1, 'food', 'Food served', 1, 1), (2, 'beds', 'Beds for the night', 1, 2);
INSERT INTO Poi VALUES
 (1, 'alp-poi-1', 'Zugspitze', 47.4211, 10.9853, NULL, NULL, 'Grainau', '82491', 'Germany', 14, 2962,
  'The highest summit of Germany.', 'https://www.example.org/zugspitze', NULL, NULL, 'Sights', 'sights', 1),
 (2, 'alp-poi-2', 'Hoellentalanger Hut', 47.4380, 11.0200, NULL, NULL, 'Grainau', '82491', 'Germany', 15, 1381,
  'Hut below the Hoellental glacier.', NULL, '+49 8821 0000 01', NULL, 'Huts', 'sleeping', 0),
 (3, 'alp-poi-3', 'Partnach Gorge', 47.4680, 11.1190, NULL, NULL, 'Garmisch-Partenkirchen', '82467', 'Germany', 15, 800,
  'A narrow gorge with a path cut into the rock.', 'https://www.example.org/partnach', NULL, NULL, 'Sights', 'sights', 1);
INSERT INTO PoiCategory VALUES (1, 1), (1, 2), (2, 3), (3, 1);
INSERT INTO PoiAttribute VALUES (2, 1), (2, 2);
INSERT INTO Tour VALUES
 (1, 'alp-c1', 'Partnach Gorge', 1, 1, 1, '2:30 h', '7', 'From the ski stadium through the gorge and back.',
  47.4935, 47.4675, 11.1195, 11.1065, 1),
 (2, 'alp-c2', 'Around the Eibsee', 2, 1, 2, '2 h', '7.5', 'A loop on the shore of the lake.',
  47.4655, 47.4555, 10.9885, 10.9695, 0),
 (3, 'alp-c3', 'Up the Hoellental', 3, 0, 3, '7 h', '12', 'From Hammersbach through the Hoellental gorge to the hut.',
  47.4595, 47.4375, 11.0435, 11.0195, 1);
INSERT INTO Trackpoint VALUES
 (1, 1, 47.4930, 11.1070, 740), (2, 1, 47.4800, 11.1130, 770), (3, 1, 47.4680, 11.1190, 800),
 (4, 2, 47.4560, 10.9700, 1000), (5, 2, 47.4610, 10.9760, 980), (6, 2, 47.4650, 10.9880, 975),
 (7, 3, 47.4590, 11.0430, 760), (8, 3, 47.4480, 11.0310, 1050), (9, 3, 47.4380, 11.0200, 1381);
INSERT INTO Waypoint VALUES
 (1, 1, 1, 47.4930, 11.1070, 'alp-wp-1-1', 740, 'Car park at the ski stadium.'),
 (2, 1, 2, 47.4680, 11.1190, 'alp-wp-1-2', 800, 'Gorge entrance; a fee is charged.'),
 (3, 2, 1, 47.4560, 10.9700, 'alp-wp-2-1', 1000, 'Bus stop at the lake.'),
 (4, 2, 2, 47.4650, 10.9880, 'alp-wp-2-2', 975, NULL),
 (5, 3, 1, 47.4590, 11.0430, 'alp-wp-3-1', 760, 'Hammersbach.'),
 (6, 3, 2, 47.4380, 11.0200, 'alp-wp-3-2', 1381, 'Hoellentalanger Hut.');
INSERT INTO Caption VALUES
 (1, 'alp-c1', 'Partnach Gorge', 1, 'alp-h1', 1),
 (2, 'alp-c1', 'The gorge path', 1, 'alp-h1-1', 2),
 (3, 'alp-c2', 'Around the Eibsee', 1, 'alp-h2', 1),
 (4, 'alp-c3', 'Up the Hoellental', 1, 'alp-h3', 1);
INSERT INTO ChapterImage VALUES
 (1, 1, 'In the gorge', 'alp-tour-1.jpg', 1, 1, 0),
 (2, 1, 'Altitude profile', 'alp-tour-1-altitude.jpg', 0, 1, 1),
 (3, 2, 'The Eibsee', 'alp-tour-2.jpg', 1, 2, 0),
 (4, 3, 'Hoellental', 'alp-tour-3.jpg', 1, 3, 0);
INSERT INTO [Index] VALUES
 (1, 'Partnach', 'River', 'alp-i1', 'alp-c1'),
 (2, 'Zugspitze', 'Summit', 'alp-i2', 'alp-c3');
INSERT INTO PoiChapter VALUES
 (1, 'alp-poi-1', 'alp-c3', 1, 1, 'alp-p1', 'alp-p1'),
 (2, 'alp-poi-2', 'alp-c3', 1, 0, 'alp-p2', 'alp-p2'),
 (3, 'alp-poi-3', 'alp-c1', 1, 1, 'alp-p3', 'alp-p3');
INSERT INTO SearchObject VALUES
 (1, 'Zugspitze', 'Z132', '84818', 0, 0, 1, 0, 0, 0, 1),
 (2, 'Partnach', 'P635', '17264', 0, 1, 0, 0, 0, 0, 0),
 (3, 'Eibsee', 'E120', '018', 0, 0, 0, 0, 0, 1, 0);
INSERT INTO SearchObjectPoiNameMap VALUES (1, 1);
INSERT INTO SearchObjectIndexMap VALUES (1, 2);
INSERT INTO SearchObjectCaptionTextMap VALUES (2, 1);
INSERT INTO SearchObjectDorlaTec VALUES (3, 2);
