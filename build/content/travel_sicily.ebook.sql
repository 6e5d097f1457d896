-- travel_sicily (WelriVio): an introduction and the chapters of its two routes. Element ids are the
-- ops ids and anchors of pois.sqlite; links are of the kinds app.ebook.DeepLink parses.
INSERT INTO Edition VALUES (1, '6f1c2a10-0b1e-4c1a-9a51-000000003001', 2024, 'en', 'Sicily',
 'body { font-family: serif; } h1 { color: #e65100; } img { width: 100%; }');
INSERT INTO Chapter VALUES
 (1, 0, '<div id="sic-c1"><h1 id="sic-h1">Welcome to Sicily</h1>
<p>Begin in the capital with the <a href="http://routes.example/tour?tourid=1">old town walk</a>.</p>
<h2 id="sic-h1-1">Sights</h2>
<p id="sic-p1">Teatro Antico: a Greek theatre above the sea.</p>
<img src="images/sic-theatre.jpg" alt="Teatro Antico"/>
<p id="sic-p2">Valley of the Temples: Doric temples near Agrigento.</p>
<p id="sic-tip-1">Tip: visit the temples at sunset.</p>
<p id="sic-story-2">Story: Goethe called Sicily the key to everything.</p></div>', 'sic-c1'),
 (2, 1, '<div id="sic-c2"><h1 id="sic-h2">Palermo old town</h1>
<p id="sic-wp-1-1">1. The cathedral of <span id="sic-i1">Palermo</span>.</p>
<p id="sic-wp-1-2">2. <span id="sic-p3">Ballaro Market</span>: try the street food; later see the
<a href="http://shortlink.example/poi?poiId=sic-poi-1">Teatro Antico</a>.</p>
<p id="sic-story-1">Story: the market has been held here for a thousand years.</p>
<p id="sic-info-2">Info: the market closes in the early afternoon.</p></div>', 'sic-c2'),
 (3, 2, '<div id="sic-c3"><h1 id="sic-h3">Up Mount Etna</h1>
<p id="sic-wp-2-1">1. Rifugio Sapienza: take the cable car up
<a href="http://routes.example/waypoint?tourid=2&amp;waypointnr=2">to the craters</a>.</p>
<p id="sic-wp-2-2">2. The craters of 2002 on <span id="sic-i2">Etna</span>.</p>
<p id="sic-info-1">Info: guides are required above 2900 m; see the
<a href="http://shortlink.example/ref?targetId=sic-tip-2">tip on clothing</a>.</p>
<p id="sic-tip-2">Tip: bring warm clothes, it is cold at the top.</p></div>', 'sic-c3');
INSERT INTO ChapterImage VALUES (1, 1, 'Teatro Antico', 'sic-theatre.jpg', NULL);
INSERT INTO Story VALUES (1, 2, 'sic-c2', 'sic-story-1', 'A thousand years of market'), (2, 1, 'sic-c1', 'sic-story-2', 'The key to everything');
INSERT INTO Tip VALUES (1, 1, 'sic-c1', 'sic-tip-1', 'Temples at sunset'), (2, 3, 'sic-c3', 'sic-tip-2', 'Warm clothes');
INSERT INTO Info VALUES (1, 3, 'sic-c3', 'sic-info-1', 'Guides on Etna'), (2, 2, 'sic-c2', 'sic-info-2', 'Market hours');
