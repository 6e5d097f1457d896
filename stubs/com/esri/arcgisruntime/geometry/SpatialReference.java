// Stand-in for the ArcGIS Runtime (the map renderer is not served here): a spatial reference,
// known by its well-known id (4326 WGS 84, 3857 Web Mercator).
package com.esri.arcgisruntime.geometry;

public final class SpatialReference {
    private final int wkid;

    SpatialReference(int wkid) {
        this.wkid = wkid;
    }

    public int getWkid() {
        return wkid;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SpatialReference && ((SpatialReference) other).wkid == wkid;
    }

    @Override
    public int hashCode() {
        return wkid;
    }
}
