// Stand-in for the ArcGIS Runtime (the map renderer is not served here): told by MapView when
// its viewpoint changes.
package com.esri.arcgisruntime.mapping.view;

public interface ViewpointChangedListener {
    void viewpointChanged(ViewpointChangedEvent event);
}
