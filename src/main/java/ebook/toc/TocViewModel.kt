/*
 * Supplies the table of contents: it binds the store's captions flow once at construction, keeps
 * the current caption id for the fragment, and sends a chosen caption's opsId to the navigator.
 */
package ebook.toc

import app.common.ListViewModel
import app.ebook.EbookContentInstaller
import app.messages.EbookNavigator
import app.scheduling.SchedulerFacade
import com.welrivio.core.data.remote.pois.Caption
import javax.inject.Inject

class TocViewModel @Inject constructor(
    ebookStore: EbookContentInstaller,
    private val ebookNavigationMessageBus: EbookNavigator,
    schedulerFacade: SchedulerFacade
) : ListViewModel<Caption>(schedulerFacade) {

    var selectedId: Long = -1

    init {
        bindFlowable(ebookStore.captionsForTocFlow())
    }

    fun openCaption(caption: Caption) {
        ebookNavigationMessageBus.send(caption.opsId, false)
    }

}
