// Stand-in for the ArcGIS Runtime (the map renderer is not served here): told by MapView when
// its rotation changes.
package com.esri.arcgisruntime.mapping.view;

public interface MapRotationChangedListener {
    void mapRotationChanged(MapRotationChangedEvent event);
}
