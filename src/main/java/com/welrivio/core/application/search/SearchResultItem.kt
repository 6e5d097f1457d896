/*
 * One search result entry: only id and title are required; score is mutable and starts at 0.
 */
package com.welrivio.core.application.search

data class SearchResultItem(
        val uniqueId: String,
        val title: String,
        val description: String? = null,
        val poiCategory: String? = null,
        val poiIconName: String? = null,
        val indexType: String? = null,
        val captionRootCategory: String? = null,
        var score: Int = 0
)
