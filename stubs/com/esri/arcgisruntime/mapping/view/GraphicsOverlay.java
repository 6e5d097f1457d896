// Stand-in for the ArcGIS Runtime (the map renderer is not served here): an overlay keeps its
// graphics in drawing order, whether it is visible, and the farthest scale it is shown at
// (0 = no limit).
package com.esri.arcgisruntime.mapping.view;

import java.util.ArrayList;
import java.util.List;

public final class GraphicsOverlay {
    private final List<Graphic> graphics = new ArrayList<>();
    private boolean visible = true;
    private double minScale;

    public List<Graphic> getGraphics() {
        return graphics;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public double getMinScale() {
        return minScale;
    }

    public void setMinScale(double minScale) {
        this.minScale = minScale;
    }
}
