// Stand-in for the ArcGIS Runtime (the map renderer is not served here): the map view whose
// viewpoint changed.
package com.esri.arcgisruntime.mapping.view;

public final class ViewpointChangedEvent {
    private final MapView source;

    ViewpointChangedEvent(MapView source) {
        this.source = source;
    }

    public MapView getSource() {
        return source;
    }
}
