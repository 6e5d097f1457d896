/*
 * Builds one filter model per POI icon layer, collecting each layer's categories and attributes,
 * linking them both ways and sorting them. Each model then replays the selections saved under a
 * key built from the product, the current tour and the layer. The current tour id arrives through
 * a bus subscription made at construction, on the UI scheduler.
 */
package app.filter

import app.logging.Logger
import app.poi.selection.SelectedTourStore
import app.velvovo.AttributeFilterItem
import app.velvovo.CategoryFilterItem
import app.velvovo.VelvoVo
import app.scheduling.SchedulerFacade
import app.settings2.AppSettings
import io.reactivex.rxkotlin.subscribeBy
import com.welrivio.core.data.remote.pois.Poi
import javax.inject.Inject

class FilterRepository @Inject constructor(
  private val userSettingsService: AppSettings,
  private val mainCategorySerializer: FilterStorage,
  selectedTourMessageBus: SelectedTourStore,
  schedulerFacade: SchedulerFacade,
) {
  /**
   * Stays 0 until a tour message with a non-null id arrives; messages with a null id leave it
   * unchanged.
   */
  private var selectedTourId: Long = 0

  init {
    selectedTourMessageBus
      .observeSelectedTour()
      .observeOn(schedulerFacade.ui)
      .subscribeBy(
        onError = ErrorLogger,
        onNext = { message: SelectedTourStore.SelectedTourMessage ->
          message.tourId?.let { selectedTourId = it }
        },
      )
  }

  private fun buildFilter(iconName: String, pois: List<Poi>, appProductId: String): VelvoVo {
    Logger.debug("FilterRepository", "started for $iconName")

    val filter = VelvoVo(iconName, pois)
    // Category ids that are exact multiples of 10 000 are skipped, so 20000 is dropped and 20001
    // is kept.
    pois.forEach { poi ->
      val categories = poi.categories.filter { it.id % 10_000 != 0L }.toList()
      // An existing category item is reused when either its id or its name matches; otherwise the
      // immediately invoked lambda creates and appends one.
      val categoryItems =
        categories.map { c ->
          filter.categoryItems.find { it.id == c.id || it.name == c.name } ?: {
            val item = CategoryFilterItem(c.id, c.name, filter)
            filter.categoryItems.add(item)
            item
          }()
        }

      // Attributes are deduplicated by id alone.
      poi.attributes.forEach { a ->
        val attributeItem =
          filter.attributeItems.find { it.id == a.id } ?: {
            val item =
              AttributeFilterItem(
                a.id,
                a.name,
                a.groupOrderIndex,
                a.orderIndex,
                filter,
              )
            filter.attributeItems.add(item)
            item
          }()
        // Links the attribute with every kept category of this POI, adding each side only when it
        // is missing, so repeated POIs add no duplicates.
        categoryItems.forEach { c ->
          if (c.attributes.all { it.id != attributeItem.id }) {
            c.attributes.add(attributeItem)
            if (attributeItem.categories.all { it.id != c.id }) {
              attributeItem.categories.add(c)
            }
          }
        }
      }
    }

    // Sorting needs at least two items, so smaller lists are left as they are.
    if (filter.categoryItems.size > 1) {
      filter.categoryItems.sortWith(TitleOrderComparator())
    }
    filter.categoryItems.forEach {
      filter.attributeItems.sortWith(
        compareBy(GroupNameKeySelector, GroupOrderKeySelector),
      )
    }
    // compareBy applies its selectors in turn, so attributes end ordered by rank, with ties broken
    // by weight.
    filter.attributeItems.sortWith(
      compareBy(NameKeySelector, OrderKeySelector),
    )

    // Saved choices are replayed through onClick, so they start from cleared selections.
    filter.clearSelections()
    applySavedSelections(appProductId, iconName, filter)

    Logger.debug("FilterRepository", "done for $iconName")
    return filter
  }

  private fun applySavedSelections(
    appProductId: String,
    iconName: String,
    filter: VelvoVo,
  ) {
    val settingsKey =
      userSettingsService.getFilterConditions(appProductId, selectedTourId, iconName)

    // A null stored value leaves the filter's enabled state untouched.
    mainCategorySerializer.getExpanded(settingsKey)?.let(filter::setEnabled)

    // Saved ids with no matching item are dropped; categories are replayed before attributes.
    mainCategorySerializer.getCategoryIds(settingsKey)
      .mapNotNull { id -> filter.categoryItems.find { it.id == id } }
      .forEach(CategoryFilterItem::onClick)

    mainCategorySerializer.getAttributeIds(settingsKey)
      .mapNotNull { id -> filter.attributeItems.find { it.id == id } }
      .forEach(AttributeFilterItem::onClick)
  }

  fun buildFilters(pois: List<Poi>, appProductId: String): List<VelvoVo> {
    // Pairs each layer name with its POIs in layer order, drops layers without POIs and builds one
    // filter per remaining layer.
    fun List<Poi>.grouped(layers: List<String>) =
      layers.map { layer ->
        val matching = filter { it.iconName == layer }
        layer to matching
      }.filter {
        it.second.isNotEmpty()
      }.map {
        buildFilter(it.first, it.second, appProductId)
      }

    // toSet keeps first-appearance order, so layers follow the order in which icon names first
    // occur in pois.
    val layers = pois.map { it.iconName }.toSet().toMutableList()
    // fixed reordering when there are exactly six layers
    if (layers.size == 6) {
      java.util.Collections.rotate(layers, 2)
      java.util.Collections.swap(layers, 1, 5)
      java.util.Collections.swap(layers, 1, 4)
      java.util.Collections.swap(layers, 3, 4)
    }
    return pois.grouped(layers)
  }

  /**
   * Used as the error handler of the tour subscription; it logs the throwable with its message.
   */
  private object ErrorLogger : (Throwable) -> Unit by ({
    Logger.error(
      "MainCategoryFactory",
      it.message,
      it,
    )
  })

  /**
   * The name-labelled and group-name-labelled selectors both read rank, and both order-labelled
   * ones read weight.
   */
  private object NameKeySelector :
    (AttributeFilterItem) -> Comparable<*> by ({ comparable: AttributeFilterItem -> comparable.rank })

  private object GroupNameKeySelector :
    (AttributeFilterItem) -> Comparable<*> by ({ comparable: AttributeFilterItem -> comparable.rank })

  private object OrderKeySelector :
    (AttributeFilterItem) -> Comparable<*> by ({ comparable: AttributeFilterItem -> comparable.weight })

  private object GroupOrderKeySelector :
    (AttributeFilterItem) -> Comparable<*> by ({ comparable: AttributeFilterItem -> comparable.weight })

  /**
   * Compares category names after title-casing only their first character in the default locale;
   * the rest stays case-sensitive. For example, "apple" against "Banana" compares "Apple" with
   * "Banana", so apple sorts first. Empty names are compared unchanged.
   */
  class TitleOrderComparator : Comparator<CategoryFilterItem> {
    override fun compare(lhs: CategoryFilterItem, rhs: CategoryFilterItem): Int {
      val lhsTitle =
        when {
          lhs.name.length > 0 -> {
            when (lhs.name[0].isLowerCase()) {
              true -> lhs.name[0].titlecase(java.util.Locale.getDefault())
              else -> lhs.name[0]
            }.toString() + lhs.name.substring(1)
          }

          else -> lhs.name
        }
      val rhsTitle =
        when {
          rhs.name.length > 0 -> {
            when (rhs.name[0].isLowerCase()) {
              true -> rhs.name[0].titlecase(java.util.Locale.getDefault())
              else -> rhs.name[0]
            }.toString() + rhs.name.substring(1)
          }

          else -> rhs.name
        }
      return compareValues(lhsTitle, rhsTitle)
    }
  }
}
