/*
 * Holds one group of category and attribute filter items over a fixed list of POIs, and turns item
 * clicks into state changes and published lists. FilterItem.onClick routes here to onItemClicked,
 * which notes whether attributes or categories were selected beforehand, dispatches to an
 * attribute or category path, then pushes the count of matching POIs. Lists and count go out
 * through BehaviorSubjects, so a new subscriber gets the latest value at once. Selection state
 * lives on the items, and getters such as selectedCategories and filteredPois recompute from it on
 * every read.
 */
package app.velvovo

import com.welrivio.core.data.remote.pois.Poi
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable

class VelvoVo(
    val iconName: String,
    private val pois: List<Poi>
) {
    /**
     * Emits filteredPois.size, not the number of selected items, and starts at 0.
     */
    private val selectedCount = BehaviorSubject.createDefault(0)
    private val categorySubject = BehaviorSubject.createDefault(emptyList<CategoryFilterItem>())
    private val attributeSubject = BehaviorSubject.createDefault(emptyList<AttributeFilterItem>())
    /**
     * Filled from outside; the shown code only changes item states in these lists and never adds
     * or removes items.
     */
    val categoryItems = mutableListOf<CategoryFilterItem>()
    val attributeItems = mutableListOf<AttributeFilterItem>()
    /**
     * When false, filteredPois is empty whatever is selected, so the published count is 0.
     */
    internal var enabled: Boolean = true

    val selectedCountFlow: Observable<Int> get() = selectedCount
    val categoryFlow: Observable<List<CategoryFilterItem>> get() = categorySubject
    val attributeFlow: Observable<List<AttributeFilterItem>> get() = attributeSubject
    val isEnabled: Boolean get() = enabled

    val selectedAttributes: List<AttributeFilterItem>
        get() = attributeItems.filter { it.state == FilterState.SELECTED }

    val selectedCategories: List<CategoryFilterItem>
        get() = categoryItems.filter { it.state == FilterState.SELECTED }

    val categorySummary: String
        get() = selectedCategories.joinToString(" · ") { it.name }

    val attributeSummary: String
        get() = selectedAttributes.joinToString(" · ") { it.name }

    /**
     * The parts are joined with no separator: "Cafe" + "Wifi" + "true" gives "CafeWifitrue".
     */
    val summary: String
        get() = categorySummary + attributeSummary + isEnabled.toString()

    val filteredPois: List<Poi>
        get() = if (!enabled) {
            emptyList()
        } else {
            // Recomputed on every read by scanning all POIs.
            pois.filter { matchesFilters(it) }
        }

    fun onItemClicked(filterItem: FilterItem) {
        // Both flags are read before the click changes any state, because applyCategory chooses
        // its branch from the selection as it was.
        val attrPresentBefore = selectedAttributes.isNotEmpty()
        val catPresentBefore = selectedCategories.isNotEmpty()

        when (filterItem) {
            is AttributeFilterItem -> applyAttribute(filterItem)
            is CategoryFilterItem -> applyCategory(attrPresentBefore, catPresentBefore, filterItem)
        }

        // Runs after either path, so the count reflects the new states.
        updateSelectedCount()
    }

    fun hasSelection(): Boolean =
        selectedCategories.isNotEmpty() || selectedAttributes.isNotEmpty()

    /**
     * Publishes every item, including selected ones the click paths leave out, since nothing stays
     * selected after the reset.
     */
    fun clearSelections() {
        categoryItems.forEach { it.state = FilterState.UNSELECTED }
        attributeItems.forEach { it.state = FilterState.UNSELECTED }
        publishCategories(categoryItems)
        publishAttributes(attributeItems)
        updateSelectedCount()
    }

    /**
     * Only the count is republished; the item lists are not.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        updateSelectedCount()
    }

    private fun updateSelectedCount() = selectedCount.onNext(filteredPois.size)

    private fun publishAttributes(list: List<AttributeFilterItem>) {
        // Rank first, then weight on ties: pairs (1,5), (2,0), (1,3) emit as (1,3), (1,5), (2,0).
        val sorted = list.sortedWith(
            compareBy<AttributeFilterItem> { it.rank }
                .thenBy { it.weight }
        )
        attributeSubject.onNext(sorted)
    }

    private fun publishCategories(list: List<CategoryFilterItem>) {
        categorySubject.onNext(list)
    }

    private fun publishSingleCategory(item: CategoryFilterItem) {
        publishCategories(listOf(item))
    }

    private fun applyAttribute(filterItem: FilterItem) {
        // The attribute toggles first, so the suggestion passes below already see its new state.
        filterItem.state = filterItem.nextState()
        // Reset every category that is not selected
        categoryItems
            .filter { it.state != FilterState.SELECTED }
            .forEach { it.state = FilterState.UNSELECTED }
        // Suggest the unselected categories of every selected attribute
        selectedAttributes.forEach { attr ->
            attr.categories
                .filter { it.state == FilterState.UNSELECTED }
                .forEach { it.state = FilterState.SUGGESTED }
        }
        // Publish updated suggestions
        publishAttributes(computeSuggestedAttributes())
        // Selected categories are left out of the published list; suggested ones stay in it.
        publishCategories(categoryItems.filter { it.state != FilterState.SELECTED })
    }

    private fun applyCategory(attr: Boolean, cat: Boolean, item: CategoryFilterItem) {
        // attr and cat describe the selection before the click. When any attribute was already
        // selected, both matching branches go to applyExclusive; otherwise the category just
        // toggles and the suggested attributes are republished.
        if (!attr && !cat) toggleItemPlain(item)
        else if (attr && !cat) applyExclusive(item)
        else if (!attr && cat) toggleItemAttrsOnly(item)
        else if (attr && cat) applyExclusive(item)
        else throw Exception("FUCK")

        // Republishes the category list with selected categories left out, as the other paths do.
        publishCategories(categoryItems.filter { it.state != FilterState.SELECTED })
    }

    private fun applyExclusive(item: FilterItem) {
        // Toggle the clicked item
        item.state = item.nextState()
        // Computed once, after the toggle and before any reset; the same list decides which
        // attributes are reset and is the one published at the end.
        val suggested = computeSuggestedAttributes()
        // Reset any attributes that are not suggested any more
        val removed = attributeItems.filter { it !in suggested }
        removed.forEach { it.state = FilterState.UNSELECTED }
        // Remove suggested categories that came from the *removed* attributes
        removed.forEach { attr ->
            attr.categories
                .filter { it.state == FilterState.SUGGESTED }
                .forEach { it.state = FilterState.UNSELECTED }
        }
        // Reset every category that is not selected
        categoryItems
            .filter { it.state != FilterState.SELECTED }
            .forEach { it.state = FilterState.UNSELECTED }

        // Add suggested categories from still-selected attributes
        attributeItems
            .filter { it.state == FilterState.SELECTED }
            .forEach { attr ->
                attr.categories
                    .filter { it.state == FilterState.UNSELECTED }
                    .forEach { it.state = FilterState.SUGGESTED }
            }
        // Publish updated suggestions
        publishCategories(categoryItems.filter { it.state != FilterState.SELECTED })
        // Publishes the list computed before the resets, not a fresh one.
        publishAttributes(suggested)
    }

    /**
     * Reached when no attribute was selected before the click; the caller publishes the category
     * list afterwards.
     */
    private fun toggleItemPlain(item: FilterItem) {
        item.state = item.nextState()
        publishAttributes(computeSuggestedAttributes())
    }

    private fun toggleItemAttrsOnly(item: FilterItem) {
        item.state = item.nextState()
        publishAttributes(computeSuggestedAttributes())
    }

    /**
     * Attributes only scans all POIs; categories only takes the union of their attribute lists;
     * both scans the POIs in the selected categories; with neither, every attribute is offered.
     */
    private fun computeSuggestedAttributes(): List<AttributeFilterItem> = when {
        selectedCategories.isEmpty() && selectedAttributes.isNotEmpty() ->
            filterPoisByAttributes(pois)

        selectedCategories.isNotEmpty() && selectedAttributes.isEmpty() -> {
            // Union of attributes in all selected categories
            selectedCategories.flatMap { it.attributes }.distinct()
        }

        selectedCategories.isNotEmpty() && selectedAttributes.isNotEmpty() ->
            filterPoisByAttributes(filterPoisByCategories())

        else -> {
            // No category or attribute selected: offer every attribute
            attributeItems
        }
    }

    /**
     * A POI passes when any of its categories shares an id with any selected category.
     */
    private fun filterPoisByCategories(): List<Poi> {
        return pois.filter { poi ->
            poi.categories.any { poiCat -> selectedCategories.any { it.id == poiCat.id } }
        }
    }

    /**
     * Collects every attribute found on candidate POIs that carry all selected attributes. With A
     * selected and attributeItems ordered A, B, C, POIs holding {A,B} and {A,C} add A, B, A, C,
     * which distinct reduces to A, B, C; a POI holding only {B} adds nothing.
     */
    private fun filterPoisByAttributes(candidates: List<Poi>): List<AttributeFilterItem> {
        val result = mutableListOf<AttributeFilterItem>()
        candidates.forEach { poi ->
            if (matchesSelectedAttributes(poi)) {
                // Adds one entry per matching POI; repeated attributes are dropped below.
                result += attributeItems.filter { attr -> poi.attributes.any { it.id == attr.id } }
            }
        }
        return result.distinct()
    }

    private fun matchesSelectedAttributes(poi: Poi): Boolean =
        selectedAttributes.all { poi.attributes.any { poiAttr -> poiAttr.id == it.id } }

    private fun matchesFilters(poi: Poi): Boolean {
        if (selectedCategories.isNotEmpty()) {
            // Once categories are selected, only each category's own selected attributes count: a
            // POI matches when it is in some selected category and either that category has no
            // selected attributes or the POI has at least one of them.
            return selectedCategories.any { cat ->
                poi.categories.any { poiCat ->
                    poiCat.id == cat.id && (
                        cat.selectedAttributes.isEmpty() ||
                            poi.attributes.any { poiAttr -> cat.selectedAttributes.any { it.id == poiAttr.id } }
                        )
                }
            }
        }
        // Without selected categories a POI matches if it has any selected attribute
        return selectedAttributes.isEmpty() ||
            poi.attributes.any { poiAttr -> selectedAttributes.any { it.id == poiAttr.id } }
    }

    companion object
}
