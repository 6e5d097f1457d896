/*
 * Holds the current filter list for a user scope; each subscriber gets the latest Filter at once,
 * starting with an empty list.
 */
package app.messages

import app.velvovo.VelvoVo
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import app.di.UserScope
import javax.inject.Inject

@UserScope
class FilterState @Inject constructor() {
    class Filter(val filterItems: List<VelvoVo>)

    private val filters = BehaviorSubject.createDefault(Filter(emptyList()))

    fun getFilters(): Observable<Filter> = filters
}
