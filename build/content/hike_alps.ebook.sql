-- hike_alps (MMHike): one chapter per hike. Element ids are the ops ids and anchors of pois.sqlite;
-- links are of the kinds app.ebook.DeepLink parses.
INSERT INTO Edition VALUES (1, '6f1c2a10-0b1e-4c1a-9a51-000000002001', 2024, 'en', 'Bavarian Alps',
 'body { font-family: sans-serif; } h1 { color: #2e7d32; } img { width: 100%; }');
INSERT INTO Chapter VALUES
 (1, 1, '<div id="alp-c1"><h1 id="alp-h1">Partnach Gorge</h1>
<p id="alp-wp-1-1">1. Start at the ski stadium.</p>
<h2 id="alp-h1-1">The gorge path</h2>
<p id="alp-wp-1-2">2. <span id="alp-p3">Partnach Gorge</span>: the path follows the <span id="alp-i1">Partnach</span>
through tunnels; see <a href="http://routes.example/waypoint?tourid=1&amp;waypointnr=2">stop 2</a>.</p>
<img src="images/alp-gorge.jpg" alt="Partnach Gorge"/>
<p id="alp-tip-1">Tip: start early, the gorge fills up by noon.</p>
<p id="alp-info-1">Info: a fee is charged at the entrance.</p></div>', 'alp-c1'),
 (2, 2, '<div id="alp-c2"><h1 id="alp-h2">Around the Eibsee</h1>
<p id="alp-wp-2-1">1. From the bus stop walk clockwise along the shore.</p>
<p id="alp-wp-2-2">2. The view opens to the <a href="http://shortlink.example/poi?poiId=alp-poi-1">Zugspitze</a>.</p>
<p id="alp-story-1">Story: the small islands of the lake were left by a landslide.</p>
<p id="alp-info-2">Info: buses run from Garmisch every hour.</p></div>', 'alp-c2'),
 (3, 3, '<div id="alp-c3"><h1 id="alp-h3">Up the Hoellental</h1>
<p id="alp-wp-3-1">1. Hammersbach; the path enters the gorge.</p>
<p id="alp-wp-3-2">2. <span id="alp-p2">Hoellentalanger Hut</span>, the base for the
<span id="alp-p1"><span id="alp-i2">Zugspitze</span></span>. An easier day: the
<a href="http://routes.example/tour?tourid=2">walk around the Eibsee</a>.</p>
<p id="alp-story-2">Story: the first ascent went up this valley; read about the lake in
<a href="http://shortlink.example/ref?targetId=alp-story-1">the Eibsee story</a>.</p>
<p id="alp-tip-2">Tip: the summit route needs via ferrata gear.</p></div>', 'alp-c3');
INSERT INTO ChapterImage VALUES (1, 1, 'Partnach Gorge', 'alp-gorge.jpg', NULL);
INSERT INTO Story VALUES (1, 2, 'alp-c2', 'alp-story-1', 'The lake and its islands'), (2, 3, 'alp-c3', 'alp-story-2', 'The first ascent');
INSERT INTO Tip VALUES (1, 1, 'alp-c1', 'alp-tip-1', 'Early start'), (2, 3, 'alp-c3', 'alp-tip-2', 'Via ferrata gear');
INSERT INTO Info VALUES (1, 1, 'alp-c1', 'alp-info-1', 'Gorge fee'), (2, 2, 'alp-c2', 'alp-info-2', 'Bus to the lake');
