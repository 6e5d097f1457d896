/*
 * Binds the shared products view model to the MMCity book type, passing the injected product
 * store, event bus, scheduler and both use cases straight through to the ProductsViewModel
 * constructor without adding behavior.
 */
package app.kiosk

import app.core.EventBus
import app.products.GpxSearchViewModel
import app.products.RecentlyOpenedUseCase
import app.scheduling.SchedulerFacade
import app.tour.files.ProductFileCheckUseCase
import com.welrivio.core.data.local.userproduct.BookType
import kiosk.ProductsViewModel
import javax.inject.Inject

class CityProductViewModel @Inject constructor(
    productStore: GpxSearchViewModel,
    eventBus: EventBus,
    schedulerFacade: SchedulerFacade,
    clearProductFilesUseCase: ProductFileCheckUseCase,
    getAppProductsUseCase: RecentlyOpenedUseCase
) : ProductsViewModel(
    BookType.MMCity,
    productStore,
    eventBus,
    schedulerFacade,
    clearProductFilesUseCase,
    getAppProductsUseCase
)
