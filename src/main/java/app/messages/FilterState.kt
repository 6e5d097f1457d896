package app.messages

import app.velvovo.VelvoVo
import ec.a_2
import fb.q_2

class FilterState {
    class Filter(val filterItems: List<VelvoVo>)

    /**
     * Starts with an empty filter list. No method in this class replaces it.
     */
    private val filters = a_2.K(Filter(emptyList()))

    fun getFilters(): q_2<Filter> = filters
}
