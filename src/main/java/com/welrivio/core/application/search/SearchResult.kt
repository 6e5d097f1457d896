package com.welrivio.core.application.search

/**
 * The results which will be shown when user
 * queries search criteria.
 */
data class SearchResult(
        val isSearching: Boolean,
        val resultItems: List<SearchResultItem>,
        val query: String
)
