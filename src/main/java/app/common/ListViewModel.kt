/*
 * Holds the item list a ListFragment observes, exposed read-only by getItems. bindFlowable uses
 * BaseViewModel's subscribeToFlowable to route each emitted list into that LiveData.
 */
package app.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.scheduling.SchedulerFacade
import io.reactivex.Flowable

/**
 * Base [ListFragment] View Model
 */
abstract class ListViewModel<T>(schedulerFacade: SchedulerFacade) : BaseViewModel(schedulerFacade) {
    private val items = MutableLiveData<List<T>>()

    fun getItems(): LiveData<List<T>> {
        return this.items
    }

    protected fun getMutableItems(): MutableLiveData<List<T>> {
        return this.items
    }

    fun bindFlowable(flowable: Flowable<List<T>>) {
        subscribeToFlowable(flowable) { value ->
            getMutableItems().value = value
        }
    }
}
