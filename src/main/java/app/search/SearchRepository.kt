package app.search

import com.welrivio.core.data.remote.search.SearchObject

interface SearchRepository {
    /**
     * Only context is required; the five filters default to null when omitted.
     */
    fun search(
        context: String,
        languageCode: String? = null,
        filterYear: String? = null,
        textIdTo: String? = null,
        filterAppStoreId: String? = null,
        filterContentId: String? = null
): List<SearchObject>
}
