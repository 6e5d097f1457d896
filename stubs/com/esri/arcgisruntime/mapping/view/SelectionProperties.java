// Stand-in for the ArcGIS Runtime (the map renderer is not served here): the colour selected
// graphics are drawn with.
package com.esri.arcgisruntime.mapping.view;

public final class SelectionProperties {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
