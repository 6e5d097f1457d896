/*
 * Gives access to a Single of T through getObservable.
 */
package app.queues;

import streams.Single;

public interface ObservableSource<T> {
    Single<T> getObservable();
}
