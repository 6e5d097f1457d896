// Stand-in for the ArcGIS Runtime (the map renderer is not served here): a marker shape with
// its colour (ARGB), size and outline.
package com.esri.arcgisruntime.symbology;

public final class SimpleMarkerSymbol extends MarkerSymbol {
    public enum Style {
        CIRCLE,
        SQUARE
    }

    private final Style style;
    private final int color;
    private final float size;
    private SimpleLineSymbol outline;

    public SimpleMarkerSymbol(Style style, int color, float size) {
        this.style = style;
        this.color = color;
        this.size = size;
    }

    public SimpleLineSymbol getOutline() {
        return outline;
    }

    public void setOutline(SimpleLineSymbol outline) {
        this.outline = outline;
    }
}
