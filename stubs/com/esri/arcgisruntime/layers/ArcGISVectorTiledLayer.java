// Stand-in for the ArcGIS Runtime (the map renderer is not served here): a vector tile package
// (.vtpk) layer. It keeps the package's path and loads when the file is there; it reads no tiles.
package com.esri.arcgisruntime.layers;

public final class ArcGISVectorTiledLayer extends Layer {
    private final String uri;

    public ArcGISVectorTiledLayer(String uri) {
        this.uri = uri;
    }

    @Override
    protected Throwable checkLoad() {
        return checkFile(uri);
    }
}
