// Stand-in for the ArcGIS Runtime (the map renderer is not served here): the geometry the app
// asks for, done for real. Projection between WGS 84 (4326) and Web Mercator (3857) by the
// spherical formulas; containment of points and rectangles, compared in the container's spatial
// reference (a geometry without one is taken to be in it already).
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

public final class GeometryEngine {
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double MAX_LATITUDE = 85.05112878;

    private GeometryEngine() {
    }

    public static Geometry project(Geometry geometry, SpatialReference target) {
        SpatialReference source = geometry.getSpatialReference();
        if (geometry instanceof Point) {
            Point p = (Point) geometry;
            if (source == null || source.equals(target)) {
                return new Point(p.getX(), p.getY(), target);
            }
            if (target.getWkid() == 3857) {
                double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, p.getY()));
                return new Point(Math.toRadians(p.getX()) * EARTH_RADIUS,
                        EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)), target);
            }
            return new Point(Math.toDegrees(p.getX() / EARTH_RADIUS),
                    Math.toDegrees(2 * Math.atan(Math.exp(p.getY() / EARTH_RADIUS)) - Math.PI / 2), target);
        }
        if (geometry instanceof Envelope) {
            Envelope e = (Envelope) geometry;
            return new Envelope((Point) project(new Point(e.getXMin(), e.getYMin(), source), target),
                    (Point) project(new Point(e.getXMax(), e.getYMax(), source), target));
        }
        List<Point> points = new ArrayList<>();
        for (Point p : ((Polyline) geometry).getPoints()) {
            points.add((Point) project(p, target));
        }
        return new Polyline(points, target);
    }

    /** True when the second geometry lies wholly inside the first (edges included). */
    public static boolean contains(Geometry container, Geometry within) {
        Envelope outer = container.getExtent();
        Envelope inner = within.getExtent();
        if (outer == null || inner == null) {
            return false;
        }
        if (outer.getSpatialReference() != null) {
            inner = (Envelope) project(inner, outer.getSpatialReference());
        }
        return inner.getXMin() >= outer.getXMin() && inner.getXMax() <= outer.getXMax()
                && inner.getYMin() >= outer.getYMin() && inner.getYMax() <= outer.getYMax();
    }

    public static boolean within(Geometry within, Geometry container) {
        return contains(container, within);
    }
}
