package app.messages

import app.velvovo.VelvoVo
import io.reactivex.subjects.BehaviorSubject as a_2
import io.reactivex.Observable as q_2
import app.di.UserScope
import javax.inject.Inject

@UserScope
class FilterState @Inject constructor() {
    class Filter(val filterItems: List<VelvoVo>)

    /**
     * Starts with an empty filter list. No method in this class replaces it.
     */
    private val filters = a_2.createDefault(Filter(emptyList()))

    fun getFilters(): q_2<Filter> = filters
}
