package app.velvovo

abstract class FilterItem(
    val id: Long,
    val name: String,
    private val mainCategory: VelvoVo
) {
    /**
     * Only VelvoVo changes this, and only while it handles a click or a reset.
     */
    var state = FilterState.UNSELECTED
        internal set

    fun onClick() {
        mainCategory.onItemClicked(this)
    }

    /** Computes the next logical state for this item. */
    fun nextState(): FilterState = when (state) {
        FilterState.UNSELECTED -> FilterState.SELECTED
        // A suggestion counts as unselected, so one click selects it.
        FilterState.SUGGESTED -> FilterState.SELECTED
        FilterState.SELECTED -> FilterState.UNSELECTED
    }
}
