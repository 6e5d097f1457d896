// Stand-in for the ArcGIS Runtime (the map renderer is not served here): where LocationDisplay
// gets the device's position from. It asks the fused location provider's stand-in
// (stubs/com/google/android/gms/location) for the last location, on each start and fix, and keeps the
// error that stopped the last start.
package com.esri.arcgisruntime.location;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.google.android.gms.location.FusedLocationProviderClient;

public final class LocationDataSource {

    /** A position in WGS 84 (x longitude, y latitude). */
    public static final class Location {
        private final Point position;

        Location(Point position) {
            this.position = position;
        }

        public Point getPosition() {
            return position;
        }
    }

    private Throwable error;

    public Throwable getError() {
        return error;
    }

    /** Null, with the error kept, when there is no location to give. */
    public Location start() {
        android.location.Location last = new FusedLocationProviderClient().getLastLocation().getResult();
        error = last == null ? new IllegalStateException("No location available") : null;
        return last == null ? null
                : new Location(new Point(last.getLongitude(), last.getLatitude(), SpatialReferences.getWgs84()));
    }

    public void fail(Throwable cause) {
        error = cause;
    }
}
