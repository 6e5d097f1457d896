// Stand-in for the ArcGIS Runtime (the map renderer is not served here): an online tile layer
// by URL template. It keeps the template and fetches no tiles.
package com.esri.arcgisruntime.layers;

import java.util.List;

public final class WebTiledLayer extends Layer {
    private final String templateUri;
    private final List<String> subDomains;

    public WebTiledLayer(String templateUri, List<String> subDomains) {
        this.templateUri = templateUri;
        this.subDomains = subDomains;
    }
}
