// Stand-in for the ArcGIS Runtime (the map renderer is not served here): a map layer keeps the
// scale range it is shown in (0 = no limit) and fetches or draws nothing.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.loadable.Loadable;

public abstract class Layer extends Loadable {
    private double maxScale;

    public double getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }
}
