// Stand-in for the ArcGIS Runtime (the map renderer is not served here): the device's position
// on a map view. A start needs the fine location permission and a location from the data
// source; it then tells its listeners (on the main looper) and, unless the pan mode is OFF,
// centres the map view on the position, and does so again with each fix of the source, every
// second while it is started. It keeps whether it is started, the pan mode and the last position.
package com.esri.arcgisruntime.mapping.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.location.LocationDataSource;
import java.util.ArrayList;
import java.util.List;

public final class LocationDisplay {
    public enum AutoPanMode {
        OFF,
        RECENTER,
        NAVIGATION,
        COMPASS_NAVIGATION
    }

    public interface LocationChangedListener {
        void onLocationChanged(LocationChangedEvent event);
    }

    public interface DataSourceStatusChangedListener {
        void onStatusChanged(DataSourceStatusChangedEvent event);
    }

    public static final class LocationChangedEvent {
        private final LocationDataSource.Location location;

        LocationChangedEvent(LocationDataSource.Location location) {
            this.location = location;
        }

        public LocationDataSource.Location getLocation() {
            return location;
        }
    }

    public static final class DataSourceStatusChangedEvent {
        private final LocationDisplay source;
        private final boolean started;
        private final Throwable error;

        DataSourceStatusChangedEvent(LocationDisplay source, boolean started, Throwable error) {
            this.source = source;
            this.started = started;
            this.error = error;
        }

        public LocationDisplay getSource() {
            return source;
        }

        public boolean isStarted() {
            return started;
        }

        public Throwable getError() {
            return error;
        }
    }

    /**
     * This stub polls the data source for a fix at this fixed interval, whereas in the ArcGIS
     * Runtime the data source sends updates as they arrive.
     */
    private static final long FIX_INTERVAL_MS = 1000;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reportFix = this::reportFix;
    private final LocationDataSource locationDataSource = new LocationDataSource();
    private final List<LocationChangedListener> locationListeners = new ArrayList<>();
    private final List<DataSourceStatusChangedListener> statusListeners = new ArrayList<>();
    private AutoPanMode autoPanMode = AutoPanMode.OFF;
    private boolean started;
    private LocationDataSource.Location location;

    LocationDisplay(MapView mapView) {
        this.mapView = mapView;
    }

    public LocationDataSource getLocationDataSource() {
        return locationDataSource;
    }

    public AutoPanMode getAutoPanMode() {
        return autoPanMode;
    }

    public void setAutoPanMode(AutoPanMode autoPanMode) {
        this.autoPanMode = autoPanMode;
        panToLocation();
    }

    public boolean isStarted() {
        return started;
    }

    public void addLocationChangedListener(LocationChangedListener listener) {
        locationListeners.add(listener);
    }

    public void addDataSourceStatusChangedListener(DataSourceStatusChangedListener listener) {
        statusListeners.add(listener);
    }

    public void startAsync() {
        handler.post(() -> {
            if (started) {
                return;
            }
            if (mapView.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                locationDataSource.fail(new SecurityException("Location permission not granted"));
            } else {
                location = locationDataSource.start();
            }
            started = location != null && locationDataSource.getError() == null;
            for (DataSourceStatusChangedListener listener : new ArrayList<>(statusListeners)) {
                listener.onStatusChanged(new DataSourceStatusChangedEvent(this, started, started ? null : locationDataSource.getError()));
            }
            if (started) {
                reportLocation();
            }
        });
    }

    private void reportLocation() {
        for (LocationChangedListener listener : new ArrayList<>(locationListeners)) {
            listener.onLocationChanged(new LocationChangedEvent(location));
        }
        panToLocation();
        handler.postDelayed(reportFix, FIX_INTERVAL_MS);
    }

    /** The source's next fix; without one, the last position stays and the next fix is awaited. */
    private void reportFix() {
        LocationDataSource.Location fix = locationDataSource.start();
        if (fix == null) {
            handler.postDelayed(reportFix, FIX_INTERVAL_MS);
        } else {
            location = fix;
            reportLocation();
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        handler.removeCallbacks(reportFix);
        for (DataSourceStatusChangedListener listener : new ArrayList<>(statusListeners)) {
            listener.onStatusChanged(new DataSourceStatusChangedEvent(this, false, null));
        }
    }

    private void panToLocation() {
        // Every mode but OFF only centres the map in this stub, keeping its scale and rotation; in
        // the ArcGIS Runtime the navigation modes also turn the map to the course or the compass
        // heading.
        if (started && autoPanMode != AutoPanMode.OFF) {
            mapView.moveTo((Point) GeometryEngine.project(location.getPosition(), SpatialReferences.getWebMercator()),
                    mapView.getMapScale(), mapView.getMapRotation());
        }
    }
}
