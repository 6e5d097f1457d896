package app.providers

import app.poi.source.TourSource
import javax.inject.Inject

/**
 * Holds the product's tour source; ManagerProviderFactory builds it.
 */
class ManagerHolder @Inject constructor(private val tourSource: TourSource)
