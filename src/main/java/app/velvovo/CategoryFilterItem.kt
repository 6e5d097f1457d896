package app.velvovo

class CategoryFilterItem(
    id: Long,
    name: String,
    mainCategory: VelvoVo
) : FilterItem(id, name, mainCategory) {
    /**
     * Offered as attributes when only categories are selected; selected ones narrow matching.
     */
    val attributes = mutableListOf<AttributeFilterItem>()

    /** Returns only the selected attributes within this category. */
    val selectedAttributes: List<AttributeFilterItem> get() =
        attributes.filter { it.state == FilterState.SELECTED }
}
