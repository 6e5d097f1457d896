/*
 * Gives access to a PoiFilterFlowable of T through getSource.
 */
package app.queues;

import streams.PoiFilterFlowable;

public interface SingleSource<T> {
    PoiFilterFlowable<T> getSource();
}
