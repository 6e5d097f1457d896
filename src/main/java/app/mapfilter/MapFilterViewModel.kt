/*
 * Holds the filter state for one main category, chosen by icon name. initWithIconName subscribes
 * to filter results, skips the ones still loading, and each time binds the VelvoVo whose iconName
 * matches. bindMainCategory publishes that category's summaries, category items, enabled flag and
 * attributes, then subscribes to its flows. Attributes are kept in allItems and pass through the
 * search query in applySearchFilter before they are published, whether a new list or a new query
 * triggers the change. setEnabledState and resetFilters act on mainCategory.
 */
package app.mapfilter

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.BaseViewModel
import app.poi.selection.VelvoVoManager
import app.poi.selection.VelvoVoResult
import app.velvovo.AttributeFilterItem
import app.velvovo.CategoryFilterItem
import app.velvovo.VelvoVo
import app.extensions.categoryName
import app.scheduling.SchedulerFacade
import io.reactivex.disposables.CompositeDisposable
import mmv.mmtravel.R
import javax.inject.Inject

class MapFilterViewModel @Inject constructor(
    private val velvoVoStore: VelvoVoManager,
    schedulerFacade: SchedulerFacade,
    private val appContext: Context)
    : BaseViewModel(schedulerFacade) {

    lateinit var mainCategory: VelvoVo
    var iconName: String? = null
        private set

    private var searchQuery: String? = null
    private var allItems: List<AttributeFilterItem> = emptyList()

    private val _attributesLive = MutableLiveData<List<CategoryFilterItem>>()
    private val _filteredItemsLive = MutableLiveData<List<AttributeFilterItem>>()
    private val selectedIndexLive = MutableLiveData<Int>()
    private val _headerTitleLive = MutableLiveData<String>()
    private val _categoriesHeaderLive = MutableLiveData<String>()
    private val _enabledLive = MutableLiveData<Boolean>()
    /**
     * Holds only the subscriptions for the bound category; it is added to the base disposables, so
     * it is released along with them.
     */
    private val categoryDisposables = CompositeDisposable().also { disposables.add(it) }

    val attributesLive: LiveData<List<CategoryFilterItem>> get() = _attributesLive
    val filteredItemsLive: LiveData<List<AttributeFilterItem>> get() = _filteredItemsLive
    val headerTitleLive: LiveData<String> get() = _headerTitleLive
    val categoriesHeaderLive: LiveData<String> get() = _categoriesHeaderLive
    val enabledLive: LiveData<Boolean> get() = _enabledLive

    private fun bindMainCategory(category: VelvoVo) {
        // Clearing first drops the subscriptions to any category bound earlier, so repeated filter
        // results do not stack subscriptions.
        categoryDisposables.clear()

        mainCategory = category
        _headerTitleLive.setValue(buildHeaderTitle(mainCategory.categorySummary, mainCategory.attributeSummary))
        _attributesLive.setValue(mainCategory.categoryItems)
        _enabledLive.setValue(mainCategory.isEnabled)
        allItems = mainCategory.attributeItems
        applySearchFilter()

        // Each change in the selected count recomputes both header texts and the enabled flag from
        // mainCategory.
        subscribeToObservable(mainCategory.selectedCountFlow, categoryDisposables) { selectedIndex ->
            selectedIndexLive.setValue(selectedIndex)
            _headerTitleLive.setValue(buildHeaderTitle(mainCategory.categorySummary, mainCategory.attributeSummary))
            _categoriesHeaderLive.setValue(buildTitleWithCount(selectedIndex, mainCategory.categorySummary, mainCategory.attributeSummary))
            _enabledLive.setValue(mainCategory.isEnabled)
        }

        subscribeToObservable(mainCategory.categoryFlow, categoryDisposables) { filterList -> _attributesLive.setValue(filterList) }

        subscribeToObservable(mainCategory.attributeFlow, categoryDisposables) { filterList ->
            allItems = filterList
            applySearchFilter()
        }
    }

    private fun applySearchFilter() {
        // A null or blank query publishes every item; otherwise names are matched by substring,
        // ignoring case, so the query "bar" keeps "Bar" and "Sidebar".
        if (searchQuery.isNullOrBlank()) {
            _filteredItemsLive.setValue(allItems)
        } else {
            val filtered = allItems.filter { it.name.contains(searchQuery!!, ignoreCase = true) }
            _filteredItemsLive.setValue(filtered)
        }
    }

    private fun buildHeaderTitle(categorySummary: String, attributeSummary: String): String {
        // If both summaries are blank this gives the no-conditions text; with only one present it
        // gives that one; with both it gives the category, the separator and the attribute, joined
        // by spaces.
        return when {
            (categorySummary.isBlank() && attributeSummary.isBlank()) -> appContext.getString(R.string.maincategory_no_filterconditions)
            categorySummary.isBlank() -> attributeSummary
            attributeSummary.isNotBlank() -> categorySummary + " " + appContext.getString(R.string.filterHeaderSeperator) + " " + attributeSummary
            else -> categorySummary
        }
    }

    /**
     * True once the result has finished loading; initWithIconName uses it to drop loading
     * emissions.
     */
    private fun isNotEmpty(it: VelvoVoResult): Boolean {
        return it.isLoading.not()
    }

    private fun buildTitleWithCount(count: Int, categorySummary: String, attributeSummary: String): String {
        // The count suffix appears only when a summary exists, e.g. a count of 2 gives the
        // category name followed by " (2)". iconName must already be set by initWithIconName.
        return if (categorySummary.isBlank() && attributeSummary.isBlank())
            categoryName(iconName!!, appContext)
        else
            categoryName(iconName!!, appContext) + " (" + count.toString() + ")"
    }

    fun initWithIconName(name: String) {
        // Only the first call has an effect.
        if (iconName != null) return

        iconName = name

        subscribeToObservable(velvoVoStore.observeFilterResults().filter(::isNotEmpty)) {
            // first throws if no main category has this icon name; each new result rebinds,
            // replacing mainCategory.
            bindMainCategory(it.mainCategories.first { filter -> filter.iconName == name })
        }

    }

    fun setSearchQuery(query: String?) {
        searchQuery = query
        applySearchFilter()
    }

    /**
     * mainCategory is lateinit, so the first filter result must have been bound before this is
     * called.
     */
    fun setEnabledState(state: Boolean) {
        mainCategory.setEnabled(state)
    }

    fun resetFilters() {
        mainCategory.clearSelections()
    }

}
