// Stand-in for the ArcGIS Runtime (the map renderer is not served here): the map view whose
// rotation changed.
package com.esri.arcgisruntime.mapping.view;

public final class MapRotationChangedEvent {
    private final MapView source;

    MapRotationChangedEvent(MapView source) {
        this.source = source;
    }

    public MapView getSource() {
        return source;
    }
}
