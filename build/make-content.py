#!/usr/bin/env python3
"""Writes the sample content packages that the backend stand-in serves, one folder per product under
src/test/resources/content/<app id>/: files/ (pois.sqlite, ebook.sqlite, cover_app.jpg,
cover_ebook.jpg, map.vtpk; 00.gpx for a GPX product) and images/ (the tour images that pois.sqlite
names). The databases are build/content/pois.sql and ebook.sql plus the product's <app id>.pois.sql
and <app id>.ebook.sql; images are plain solid-colour JPEGs. It also writes the app's world map,
src/main/assets/world.vtpk. Run from anywhere:
python3 build/make-content.py"""
import json, os, shutil, sqlite3, struct, zipfile

here = os.path.dirname(os.path.abspath(__file__))
source = os.path.join(here, 'content')
target = os.path.join(here, '..', 'src', 'test', 'resources', 'content')
catalogue = os.path.join(here, '..', 'src', 'main', 'assets', 'productsv3.sqlite')
sql = lambda name: open(os.path.join(source, name), encoding='utf-8').read()

# App id (the catalogue's AppStoreId) -> colour of its placeholder images.
BOOKS = {'city_berlin': (21, 101, 192), 'travel_sicily': (230, 81, 0), 'hike_alps': (46, 125, 50)}
# GPX products: gpx_ + the ISBN of gpx-products.json without hyphens (GpxProduct.appStoreId).
GPX = ['gpx_9783000001011']


def jpeg(rgb, width=32, height=24):
    """A baseline JPEG of one colour: all quantisation steps 1, each 8x8 block only a DC value."""
    r, g, b = rgb
    ycc = (0.299 * r + 0.587 * g + 0.114 * b, 128 - 0.168736 * r - 0.331264 * g + 0.5 * b,
           128 + 0.5 * r - 0.418688 * g - 0.081312 * b)
    bits = ''
    for block in range(width * height // 64):
        for value in ycc:
            # The DC value of a flat block is 8 * (value - 128); later blocks repeat it (difference 0).
            diff = round(8 * (value - 128)) if block == 0 else 0
            size = abs(diff).bit_length()
            bits += format(size, '04b') + (format(diff if diff > 0 else diff + (1 << size) - 1, '0%db' % size) if size else '')
            bits += '0'  # end of block
    bits += '1' * (-len(bits) % 8)
    data = bytes(int(bits[i:i + 8], 2) for i in range(0, len(bits), 8)).replace(b'\xff', b'\xff\x00')
    segment = lambda marker, body: struct.pack('>BBH', 0xFF, marker, len(body) + 2) + body
    # Huffman tables: DC sizes 0..11 as 4-bit codes, AC only end of block as code 0.
    tables = bytes([0x00, 0, 0, 0, 12] + [0] * 12) + bytes(range(12)) + bytes([0x10, 1] + [0] * 15 + [0])
    return (b'\xff\xd8' + segment(0xE0, b'JFIF\x00\x01\x01\x00\x00\x01\x00\x01\x00\x00')
            + segment(0xDB, bytes([0] + [1] * 64))
            + segment(0xC0, struct.pack('>BHHB', 8, height, width, 3) + bytes([1, 0x11, 0, 2, 0x11, 0, 3, 0x11, 0]))
            + segment(0xC4, tables) + segment(0xDA, bytes([3, 1, 0, 2, 0, 3, 0, 0, 63, 0])) + data + b'\xff\xd9')


def database(path, *parts):
    db = sqlite3.connect(path)
    for part in parts:
        db.executescript(sql(part))
    db.commit()
    return db


def write(folder, name, data):
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, name), 'wb') as f:
        f.write(data)


shutil.rmtree(target, ignore_errors=True)
for app_id, colour in BOOKS.items():
    files, images = os.path.join(target, app_id, 'files'), os.path.join(target, app_id, 'images')
    os.makedirs(files)
    pois = database(os.path.join(files, 'pois.sqlite'), 'pois.sql', app_id + '.pois.sql')
    for (name,) in pois.execute('SELECT Filename FROM ChapterImage WHERE TourId IS NOT NULL'):
        write(images, name, jpeg(colour))
    pois.close()
    ebook = database(os.path.join(files, 'ebook.sqlite'), 'ebook.sql', app_id + '.ebook.sql')
    ebook.execute('UPDATE ChapterImage SET Data = ?', (jpeg(tuple(c // 2 for c in colour)),))
    ebook.commit()
    ebook.close()
    write(files, 'cover_app.jpg', jpeg(colour, 48, 64))
    write(files, 'cover_ebook.jpg', jpeg(tuple(255 - (255 - c) // 2 for c in colour), 48, 64))
    # A vector tile package is a zip archive; this one holds only its description (name and extent).
    name, *extent = sqlite3.connect(catalogue).execute('SELECT Name, MinLongitude, MinLatitude, MaxLongitude,'
                                                       ' MaxLatitude FROM Products WHERE AppStoreId = ?', (app_id,)).fetchone()
    root = dict(name=name, fullExtent=dict(zip(['xmin', 'ymin', 'xmax', 'ymax'], extent), spatialReference={'wkid': 4326}))
    with zipfile.ZipFile(os.path.join(files, 'map.vtpk'), 'w') as vtpk:
        vtpk.writestr(zipfile.ZipInfo('p12/root.json', (2024, 1, 1, 0, 0, 0)), json.dumps(root))
for app_id in GPX:
    write(os.path.join(target, app_id, 'files'), '00.gpx', open(os.path.join(source, app_id + '.gpx'), 'rb').read())
# The app's own low-resolution world map (src/main/assets/world.vtpk), the basemap under every offline map.
with zipfile.ZipFile(os.path.join(os.path.dirname(catalogue), 'world.vtpk'), 'w') as vtpk:
    vtpk.writestr(zipfile.ZipInfo('p12/root.json', (2024, 1, 1, 0, 0, 0)), json.dumps(dict(
        name='World', fullExtent=dict(xmin=-180, ymin=-90, xmax=180, ymax=90, spatialReference={'wkid': 4326}))))
print('wrote', os.path.normpath(target))
