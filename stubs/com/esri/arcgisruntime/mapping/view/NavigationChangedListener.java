// Stand-in for the ArcGIS Runtime (the map renderer is not served here): told by MapView when
// a move ends.
package com.esri.arcgisruntime.mapping.view;

public interface NavigationChangedListener {
    void navigationChanged(NavigationChangedEvent event);
}
