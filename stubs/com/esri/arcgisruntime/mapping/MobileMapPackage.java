// Stand-in for the ArcGIS Runtime (the map renderer is not served here): a mobile map package
// (.mmpk). It loads when the file is there and then holds one map; it reads nothing from it.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.loadable.Loadable;
import java.util.ArrayList;
import java.util.List;

public final class MobileMapPackage extends Loadable {
    private final String path;
    private final List<ArcGISMap> maps = new ArrayList<>();

    public MobileMapPackage(String path) {
        this.path = path;
    }

    @Override
    protected Throwable checkLoad() {
        Throwable error = checkFile(path);
        if (error == null) {
            maps.add(new ArcGISMap());
        }
        return error;
    }

    public List<ArcGISMap> getMaps() {
        return maps;
    }
}
