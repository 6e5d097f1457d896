package app.search2

import com.welrivio.core.data.remote.search.SearchObject

/**
 * A search term with its soundex and phonetic codes and the search objects found for it.
 */
data class SearchQuery(val text: String, val soundex: String, val phonetic: String, val objects: List<SearchObject>)
