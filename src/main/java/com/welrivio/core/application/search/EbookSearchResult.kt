/*
 * Groups a search object with its caption, root caption and an optional index.
 */
package com.welrivio.core.application.search

import com.welrivio.core.data.remote.pois.Caption
import com.welrivio.core.data.remote.pois.Index
import com.welrivio.core.data.remote.search.SearchObject

data class EbookSearchResult(val searchObject: SearchObject, val caption: Caption, val rootCaption: Caption, val index: Index? = null)
