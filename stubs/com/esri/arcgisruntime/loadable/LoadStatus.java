// Stand-in for the ArcGIS Runtime (the map renderer is not served here): where a map, layer or
// package is in its loading.
package com.esri.arcgisruntime.loadable;

public enum LoadStatus {
    NOT_LOADED,
    LOADING,
    LOADED,
    FAILED_TO_LOAD
}
