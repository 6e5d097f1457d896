/*
 * Bundles a search query, its matching products and searching state.
 */
package com.welrivio.core.application.products

data class ProductSearchResult(
    val isSearching: Boolean,
    val searchResult: List<UserProductDto>,
    val query: String
)
