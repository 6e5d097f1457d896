package app.kiosk3

import app.core.EventBus
import app.products.GpxSearchViewModel
import app.products.RecentlyOpenedUseCase
import app.scheduling.SchedulerFacade
import app.tour.files.ProductFileCheckUseCase
import com.welrivio.core.data.local.userproduct.BookType
import kiosk.ProductsViewModel
import javax.inject.Inject

/**
 * Fixes the book type to BookType.WelriVio; every other dependency is passed through unchanged to
 * ProductsViewModel.
 */
class KioskProductsViewModel @Inject constructor(
    productStore: GpxSearchViewModel,
    eventBus: EventBus,
    schedulerFacade: SchedulerFacade,
    clearProductFilesUseCase: ProductFileCheckUseCase,
    getAppProductsUseCase: RecentlyOpenedUseCase)
    : ProductsViewModel(BookType.WelriVio, productStore, eventBus, schedulerFacade, clearProductFilesUseCase, getAppProductsUseCase)
