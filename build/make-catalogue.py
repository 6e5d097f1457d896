#!/usr/bin/env python3
"""Writes src/main/assets/productsv3.sqlite and productsv3-debug.sqlite from the SQL files next to
this script. Run from anywhere: python3 build/make-catalogue.py"""
import os, sqlite3

here = os.path.dirname(os.path.abspath(__file__))
assets = os.path.join(here, '..', 'src', 'main', 'assets')
sql = lambda name: open(os.path.join(here, name), encoding='utf-8').read()

for out, parts in [('productsv3.sqlite', ['make-catalogue.sql']),
                   ('productsv3-debug.sqlite', ['make-catalogue.sql', 'make-catalogue-debug.sql'])]:
    path = os.path.join(assets, out)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    for part in parts:
        db.executescript(sql(part))
    db.commit()
    db.execute('VACUUM')
    db.close()
    print('wrote', os.path.normpath(path))
