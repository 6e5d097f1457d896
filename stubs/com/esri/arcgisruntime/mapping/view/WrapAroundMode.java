// Stand-in for the ArcGIS Runtime (the map renderer is not served here): whether the map
// repeats across the antimeridian.
package com.esri.arcgisruntime.mapping.view;

public enum WrapAroundMode {
    ENABLED_WHEN_SUPPORTED,
    DISABLED
}
