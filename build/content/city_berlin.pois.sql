-- city_berlin (MMCity): three places, two walks; anchors and ops ids match city_berlin.ebook.sql.
INSERT INTO Category VALUES (1, 0, 'Sights', 'sights'), (2, 1, 'Museums', 'sights'), (3, 0, 'Eating', 'eating');
INSERT INTO Attribute VALUES (1, 'wifi', 'Free Wi-Fi', 1, 1), (2, 'wheelchair', 'Wheelchair access', 1, 2);
INSERT INTO Poi VALUES
 (1, 'ber-poi-1', 'Brandenburg Gate', 52.5163, 13.3777, 'Pariser Platz', NULL, 'Berlin', '10117', 'Germany', 16, 34,
  'City gate of 1791 at the end of Unter den Linden.', 'https://www.example.org/brandenburg-gate', NULL, NULL, 'Sights', 'sights', 1),
 (2, 'ber-poi-2', 'Pergamon Museum', 52.5212, 13.3969, 'Bodestrasse', '1-3', 'Berlin', '10178', 'Germany', 17, 35,
  'Antiquities on Museum Island.', 'https://www.example.org/pergamon', '+49 30 0000 0001', NULL, 'Sights', 'sights', 1),
 (3, 'ber-poi-3', 'Markthalle Neun', 52.5020, 13.4318, 'Eisenbahnstrasse', '42', 'Berlin', '10997', 'Germany', 17, 36,
  'Market hall with food stalls.', NULL, '+49 30 0000 0002', NULL, 'Eating', 'eating', 0);
INSERT INTO PoiCategory VALUES (1, 1), (2, 1), (2, 2), (3, 3);
INSERT INTO PoiAttribute VALUES (2, 2), (3, 1), (3, 2);
INSERT INTO Tour VALUES
 (1, 'ber-c2', 'From the Gate to Museum Island', 1, 1, 1, '1:30 h', '2.5', 'Along Unter den Linden to the museums.',
  52.5215, 52.5160, 13.3975, 13.3775, 1),
 (2, 'ber-c3', 'Kreuzberg by the canal', 2, 0, 2, '2 h', '4', 'Along the Landwehr Canal to the market hall.',
  52.5025, 52.4960, 13.4320, 13.4055, 0);
INSERT INTO Trackpoint VALUES
 (1, 1, 52.5163, 13.3777, 34), (2, 1, 52.5172, 13.3890, 35), (3, 1, 52.5190, 13.3940, 35), (4, 1, 52.5212, 13.3969, 35),
 (5, 2, 52.4965, 13.4060, 36), (6, 2, 52.4990, 13.4180, 36), (7, 2, 52.5020, 13.4318, 36);
INSERT INTO Waypoint VALUES
 (1, 1, 1, 52.5163, 13.3777, 'ber-wp-1-1', 34, 'Start at the gate.'),
 (2, 1, 2, 52.5212, 13.3969, 'ber-wp-1-2', 35, NULL),
 (3, 2, 1, 52.4965, 13.4060, 'ber-wp-2-1', 36, NULL),
 (4, 2, 2, 52.5020, 13.4318, 'ber-wp-2-2', 36, 'Lunch at the market hall.');
INSERT INTO Caption VALUES
 (1, 'ber-c1', 'Welcome to Berlin', 1, 'ber-h1', 1),
 (2, 'ber-c1', 'Sights', 1, 'ber-h1-1', 2),
 (3, 'ber-c2', 'From the Gate to Museum Island', 1, 'ber-h2', 1),
 (4, 'ber-c3', 'Kreuzberg by the canal', 1, 'ber-h3', 1);
INSERT INTO ChapterImage VALUES
 (1, 2, 'Unter den Linden', 'ber-tour-1.jpg', 1, 1, 0),
 (2, 3, 'Landwehr Canal', 'ber-tour-2.jpg', 1, 2, 0);
INSERT INTO [Index] VALUES
 (1, 'Museum Island', 'Place', 'ber-i1', 'ber-c2'),
 (2, 'Unter den Linden', 'Street', 'ber-i2', 'ber-c2');
INSERT INTO PoiChapter VALUES
 (1, 'ber-poi-1', 'ber-c1', 1, 1, 'ber-p1', 'ber-p1'),
 (2, 'ber-poi-2', 'ber-c1', 1, 0, 'ber-p2', 'ber-p2'),
 (3, 'ber-poi-3', 'ber-c3', 1, 0, 'ber-p3', 'ber-p3');
INSERT INTO SearchObject VALUES
 (1, 'Brandenburg', 'B653', '17626174', 0, 0, 1, 0, 0, 0, 0),
 (2, 'Museum', 'M250', '686', 0, 1, 0, 0, 0, 0, 1),
 (3, 'Kreuzberg', 'K621', '478174', 0, 0, 0, 0, 0, 1, 0);
INSERT INTO SearchObjectPoiNameMap VALUES (1, 1);
INSERT INTO SearchObjectCaptionTextMap VALUES (2, 3);
INSERT INTO SearchObjectIndexMap VALUES (2, 1);
INSERT INTO SearchObjectDorlaTec VALUES (3, 2);
