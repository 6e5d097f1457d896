// Stand-in for the ArcGIS Runtime (the map renderer is not served here): the grid shown where
// the map has no tiles; it keeps its colours and sizes.
package com.esri.arcgisruntime.mapping.view;

public final class BackgroundGrid {
    private final int color;
    private final int gridLineColor;
    private final float gridLineWidth;
    private final float gridSize;

    public BackgroundGrid(int color, int gridLineColor, float gridLineWidth, float gridSize) {
        this.color = color;
        this.gridLineColor = gridLineColor;
        this.gridLineWidth = gridLineWidth;
        this.gridSize = gridSize;
    }
}
