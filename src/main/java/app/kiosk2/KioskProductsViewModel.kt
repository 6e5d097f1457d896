/*
 * Binds the shared ProductsViewModel to BookType.MMHike. The injected store, event bus, scheduler
 * facade and both use cases are passed straight to the base constructor, and this class adds no
 * logic of its own.
 */
package app.kiosk2

import app.core.EventBus
import app.products.GpxSearchViewModel
import app.products.RecentlyOpenedUseCase
import app.scheduling.SchedulerFacade
import app.tour.files.ProductFileCheckUseCase
import com.welrivio.core.data.local.userproduct.BookType
import kiosk.ProductsViewModel
import javax.inject.Inject

class KioskProductsViewModel @Inject constructor(
    productStore: GpxSearchViewModel,
    eventBus: EventBus,
    schedulerFacade: SchedulerFacade,
    clearProductFilesUseCase: ProductFileCheckUseCase,
    getAppProductsUseCase: RecentlyOpenedUseCase,
) : ProductsViewModel(
    BookType.MMHike, productStore, eventBus, schedulerFacade, clearProductFilesUseCase, getAppProductsUseCase
)
