/*
 * Declares a single search call that filters by six string parameters and returns SearchObject
 * results.
 */
package app.search

import com.welrivio.core.data.remote.search.SearchObject

interface SearchRepository {
    fun search(
        context: String,
        languageCode: String,
        filterYear: String,
        textIdTo: String,
        filterAppStoreId: String,
        filterContentId: String
): List<SearchObject>
}
