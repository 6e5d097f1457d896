/*
 * Turns each kind of ContentRef into a localized caption from Android string resources, in two
 * parts: linkText describes the target itself and tourLinkText describes its tour. Both use a when
 * expression with no else branch, so every ContentRef subtype needs a branch in each function, and
 * a new subtype will not compile until one is added.
 */
package app.extensions

import android.content.Context
import app.ebook.ContentRef
import mmv.mmtravel.R

/**
 * Plain refs fill a "_leave" string with one name, while position refs fill a "_full" string with
 * the name plus tourNumber. PageRef yields an empty string. TitleRef and TitlePositionRef reuse
 * the index strings, with title as the name.
 */
fun ContentRef.linkText(context: Context): String {
    return when (this) {
        is ContentRef.PageRef -> ""
        is ContentRef.BookRef -> context.getString(R.string.guide_link_book_leave)
        is ContentRef.StoryRef -> context.getString(R.string.guide_link_story_leave, storyName)
        is ContentRef.PoiRef -> context.getString(R.string.guide_link_poi_leave, poiName)
        is ContentRef.IndexRef -> context.getString(R.string.guide_link_index_leave, indexName)
        is ContentRef.TitleRef -> context.getString(R.string.guide_link_index_leave, title)
        is ContentRef.TipRef -> context.getString(R.string.guide_link_tip_leave, tipName)
        is ContentRef.SelectionRef -> context.getString(R.string.guide_link_waypoint_full, waypointNr, tourNumber)
        is ContentRef.IndexPositionRef -> context.getString(R.string.guide_link_index_full, indexName, tourNumber)
        is ContentRef.StoryPositionRef -> context.getString(R.string.guide_link_story_full, storyName, tourNumber)
        is ContentRef.TitlePositionRef -> context.getString(R.string.guide_link_index_full, title, tourNumber)
        is ContentRef.TipPositionRef -> context.getString(R.string.guide_link_tip_full, tipName, tourNumber)
        is ContentRef.PoiPositionRef -> context.getString(R.string.guide_link_poi_full, poiName, tourNumber)
        is ContentRef.PendingRef -> context.getString(R.string.guide_link_caption_full, captionName, tourNumber)
    }
}

/**
 * Returns the numbered tour string, formatted with tourNumber, for PageRef and every position ref.
 * The plain refs get the argument-free tour_leave string, matching linkText's split between the
 * two groups.
 */
fun ContentRef.tourLinkText(context: Context): String {
    return when (this) {
        is ContentRef.PageRef -> context.getString(R.string.guide_link_tour, tourNumber)
        is ContentRef.BookRef -> context.getString(R.string.guide_link_tour_leave)
        is ContentRef.StoryRef -> context.getString(R.string.guide_link_tour_leave)
        is ContentRef.PoiRef -> context.getString(R.string.guide_link_tour_leave)
        is ContentRef.IndexRef -> context.getString(R.string.guide_link_tour_leave)
        is ContentRef.TitleRef -> context.getString(R.string.guide_link_tour_leave)
        is ContentRef.TipRef -> context.getString(R.string.guide_link_tour_leave)
        is ContentRef.SelectionRef -> context.getString(R.string.guide_link_tour, tourNumber)
        is ContentRef.IndexPositionRef -> context.getString(R.string.guide_link_tour, tourNumber)
        is ContentRef.StoryPositionRef -> context.getString(R.string.guide_link_tour, tourNumber)
        is ContentRef.TitlePositionRef -> context.getString(R.string.guide_link_tour, tourNumber)
        is ContentRef.TipPositionRef -> context.getString(R.string.guide_link_tour, tourNumber)
        is ContentRef.PoiPositionRef -> context.getString(R.string.guide_link_tour, tourNumber)
        is ContentRef.PendingRef -> context.getString(R.string.guide_link_tour, tourNumber)
    }
}
