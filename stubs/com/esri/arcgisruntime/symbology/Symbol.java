// Stand-in for the ArcGIS Runtime (the map renderer is not served here): the base of the
// symbols a graphic is drawn with. Symbols keep what the app sets on them and draw nothing.
package com.esri.arcgisruntime.symbology;

public abstract class Symbol {
}
