// Stand-in for the ArcGIS Runtime (the map renderer is not served here): whether the map view is
// still moving; the stand-in moves at once, so it only tells that a move has ended.
package com.esri.arcgisruntime.mapping.view;

public final class NavigationChangedEvent {
    private final MapView source;
    private final boolean navigating;

    NavigationChangedEvent(MapView source, boolean navigating) {
        this.source = source;
        this.navigating = navigating;
    }

    public MapView getSource() {
        return source;
    }

    public boolean isNavigating() {
        return navigating;
    }
}
