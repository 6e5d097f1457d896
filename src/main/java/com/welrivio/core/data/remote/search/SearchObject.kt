/*
 * Immutable search entry keyed by a string, carrying soundex and phonetic forms plus counts per
 * source such as captions, POI fields, tours and index.
 */
package com.welrivio.core.data.remote.search

data class SearchObject(
    val id : Long,
    val key : String,
    val soundex : String,
    val phonetic : String,
    val captionHtmlCount : Int,
    val captionTextCount : Int,
    val poiNameCount : Int,
    val poiAddressCount : Int,
    val poiPostcodeCount : Int,
    val tourCount : Int,
    val indexCount : Int,
    val captionHtmlCaptionId : Long?,
    val captionTextCaptionId : Long?,
    val poiNamePoiId : Long?,
    val poiAddressPoiId : Long?,
    val poiPostcodePoiId : Long?,
    val tourId : Long?,
    val indexId : Long?
)
