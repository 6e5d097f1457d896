package app.providers

import app.poi.source.TourSource
import javax.inject.Inject

/**
 * Holds the product's tour source; ServiceProviderFactory builds it.
 */
class SettingsHolder @Inject constructor(private val tourSource: TourSource)
