// Stand-in for the ArcGIS Runtime (the map renderer is not served here): a geometry keeps its
// spatial reference (null when none was given) and gives its extent.
package com.esri.arcgisruntime.geometry;

public abstract class Geometry {
    private final SpatialReference spatialReference;

    Geometry(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public abstract Envelope getExtent();
}
