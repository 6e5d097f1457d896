// Stand-in for the ArcGIS Runtime (the map renderer is not served here): collects points into a
// polyline. Points given in another spatial reference are projected into the builder's.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

public final class PolylineBuilder {
    private final SpatialReference spatialReference;
    private final List<Point> points = new ArrayList<>();

    public PolylineBuilder(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public void addPoint(double x, double y) {
        points.add(new Point(x, y, spatialReference));
    }

    public void addPoints(Iterable<Point> newPoints) {
        for (Point p : newPoints) {
            points.add((Point) GeometryEngine.project(p, spatialReference));
        }
    }

    public Polyline toGeometry() {
        return new Polyline(points, spatialReference);
    }
}
