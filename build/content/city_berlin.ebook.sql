-- city_berlin (MMCity): an introduction and the chapters of its two walks. Element ids are the
-- ops ids and anchors of pois.sqlite; links are of the kinds app.ebook.DeepLink parses.
INSERT INTO Edition VALUES (1, '6f1c2a10-0b1e-4c1a-9a51-000000001001', 2024, 'en', 'Berlin',
 'body { font-family: sans-serif; } h1 { color: #1565c0; } img { width: 100%; }');
INSERT INTO Chapter VALUES
 (1, 0, '<div id="ber-c1"><h1 id="ber-h1">Welcome to Berlin</h1>
<p>Start at the <a href="http://shortlink.example/poi?poiId=ber-poi-1">Brandenburg Gate</a> and take the
<a href="http://routes.example/tour?tourid=1">first walk</a>.</p>
<h2 id="ber-h1-1">Sights</h2>
<p id="ber-p1">Brandenburg Gate: the city gate of 1791.</p>
<img src="images/ber-gate.jpg" alt="Brandenburg Gate"/>
<p id="ber-p2">Pergamon Museum: antiquities on Museum Island.</p>
<p id="ber-tip-1">Tip: a museum pass opens all houses on Museum Island.</p>
<p id="ber-story-2">Story: the gate once stood at the edge of the city.</p></div>', 'ber-c1'),
 (2, 1, '<div id="ber-c2"><h1 id="ber-h2">From the Gate to Museum Island</h1>
<p id="ber-wp-1-1">1. Brandenburg Gate. Walk east along <span id="ber-i2">Unter den Linden</span>.</p>
<p id="ber-wp-1-2">2. <span id="ber-i1">Museum Island</span>: visit the
<a href="http://shortlink.example/poi?poiId=ber-poi-2">Pergamon Museum</a>.</p>
<p id="ber-story-1">Story: for decades the gate stood next to the Wall.</p>
<p id="ber-info-2">Info: the museums close on Mondays.</p></div>', 'ber-c2'),
 (3, 2, '<div id="ber-c3"><h1 id="ber-h3">Kreuzberg by the canal</h1>
<p id="ber-wp-2-1">1. Start at the Landwehr Canal and follow the water to
<a href="http://routes.example/waypoint?tourid=2&amp;waypointnr=2">stop 2</a>.</p>
<p id="ber-wp-2-2">2. <span id="ber-p3">Markthalle Neun</span>: lunch at the food stalls.</p>
<p id="ber-info-1">Info: the market hall is open from noon; see also the
<a href="http://shortlink.example/ref?targetId=ber-tip-1">museum pass tip</a>.</p>
<p id="ber-tip-2">Tip: bikes can be hired along the canal.</p></div>', 'ber-c3');
INSERT INTO ChapterImage VALUES (1, 1, 'Brandenburg Gate', 'ber-gate.jpg', NULL);
INSERT INTO Story VALUES (1, 2, 'ber-c2', 'ber-story-1', 'The gate and the Wall'), (2, 1, 'ber-c1', 'ber-story-2', 'The city gate');
INSERT INTO Tip VALUES (1, 1, 'ber-c1', 'ber-tip-1', 'Museum pass'), (2, 3, 'ber-c3', 'ber-tip-2', 'Bikes by the canal');
INSERT INTO Info VALUES (1, 3, 'ber-c3', 'ber-info-1', 'Market hours'), (2, 2, 'ber-c2', 'ber-info-2', 'Museum days');
