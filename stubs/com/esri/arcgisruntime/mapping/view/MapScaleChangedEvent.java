// Stand-in for the ArcGIS Runtime (the map renderer is not served here): the map view whose
// scale changed.
package com.esri.arcgisruntime.mapping.view;

public final class MapScaleChangedEvent {
    private final MapView source;

    MapScaleChangedEvent(MapView source) {
        this.source = source;
    }

    public MapView getSource() {
        return source;
    }
}
