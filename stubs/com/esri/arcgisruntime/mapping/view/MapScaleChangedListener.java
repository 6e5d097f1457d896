// Stand-in for the ArcGIS Runtime (the map renderer is not served here): told by MapView when
// its scale changes.
package com.esri.arcgisruntime.mapping.view;

public interface MapScaleChangedListener {
    void mapScaleChanged(MapScaleChangedEvent event);
}
