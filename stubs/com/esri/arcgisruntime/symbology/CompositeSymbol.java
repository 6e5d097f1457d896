// Stand-in for the ArcGIS Runtime (the map renderer is not served here): symbols drawn one over
// the other, in list order.
package com.esri.arcgisruntime.symbology;

import java.util.ArrayList;
import java.util.List;

public final class CompositeSymbol extends Symbol {
    private final List<Symbol> symbols = new ArrayList<>();

    public List<Symbol> getSymbols() {
        return symbols;
    }
}
