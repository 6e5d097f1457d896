// Stand-in for the ArcGIS Runtime (the map renderer is not served here): a map keeps its base
// map, operational layers, initial viewpoint and nearest scale (0 = no limit). It loads when a
// MapView shows it.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.Loadable;
import java.util.ArrayList;
import java.util.List;

public final class ArcGISMap extends Loadable {
    private final Basemap basemap;
    private final List<Layer> operationalLayers = new ArrayList<>();
    private Viewpoint initialViewpoint;
    private double maxScale;

    public ArcGISMap() {
        this(null);
    }

    public ArcGISMap(Basemap basemap) {
        this.basemap = basemap;
    }

    public List<Layer> getOperationalLayers() {
        return operationalLayers;
    }

    public Viewpoint getInitialViewpoint() {
        return initialViewpoint;
    }

    public void setInitialViewpoint(Viewpoint initialViewpoint) {
        this.initialViewpoint = initialViewpoint;
    }

    public double getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }
}
