package search

/**
 * Chooses both the result stream and the row layout a result list uses.
 */
enum class SearchType {
    POI,
    TOUR,
    EBOOK
}
