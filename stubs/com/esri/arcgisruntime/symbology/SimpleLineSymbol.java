// Stand-in for the ArcGIS Runtime (the map renderer is not served here): a line's style,
// colour (ARGB) and width.
package com.esri.arcgisruntime.symbology;

public final class SimpleLineSymbol extends Symbol {
    public enum Style {
        SOLID
    }

    private final Style style;
    private int color;
    private final float width;

    public SimpleLineSymbol(Style style, int color, float width) {
        this.style = style;
        this.color = color;
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
