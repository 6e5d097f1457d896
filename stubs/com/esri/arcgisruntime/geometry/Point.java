// Stand-in for the ArcGIS Runtime (the map renderer is not served here): a point, x and y in
// its spatial reference (longitude and latitude in WGS 84, metres in Web Mercator).
package com.esri.arcgisruntime.geometry;

public final class Point extends Geometry {
    private final double x;
    private final double y;

    public Point(double x, double y) {
        this(x, y, null);
    }

    public Point(double x, double y, SpatialReference spatialReference) {
        super(spatialReference);
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public Envelope getExtent() {
        return new Envelope(x, y, x, y, getSpatialReference());
    }
}
