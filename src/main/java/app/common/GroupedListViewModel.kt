/*
 * Holds the grouped items that a GroupedListFragment observes. getGroupedItems exposes them
 * read-only, and subclasses post new maps through mutableGroupedItems, which is the same LiveData
 * instance.
 */
package app.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.scheduling.SchedulerFacade

/**
 * Base [GroupedListFragment] View Model
 */
abstract class GroupedListViewModel<T>(schedulerFacade: SchedulerFacade) : BaseViewModel(schedulerFacade) {
    private val groupedItems = MutableLiveData<Map<String, List<T>>>()

    fun getGroupedItems(): LiveData<Map<String, List<T>>> {
        return this.groupedItems
    }

    protected val mutableGroupedItems: MutableLiveData<Map<String, List<T>>>
        get() = this.groupedItems
}
