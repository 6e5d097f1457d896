/*
 * Defines the kinds of place in the book that a reference can point to. Each kind carries an ops
 * id and the ops id of its chapter. Plain refs name a tip, story, poi, index or title. The
 * matching position refs add a tour number to the same name. PageRef carries only a tour number,
 * and SelectionRef carries a waypoint number as well as a tour number.
 */
package app.ebook

/**
 * opsId is private, so outside code can read only chapterOpsId. Both are nullable here so that
 * PendingRef can pass null.
 */
sealed class ContentRef protected constructor(private val opsId: String?, val chapterOpsId: String?) {

    /**
     * Every subclass except PendingRef takes non-null Strings for both ids, so chapterOpsId is
     * never null for them.
     */
    class BookRef(opsId: String, chapterOpsId: String) : ContentRef(opsId = opsId, chapterOpsId = chapterOpsId)

    /**
     * tourNumber has no range check here, so any Int, including zero or a negative number, is
     * accepted.
     */
    class PageRef(opsId: String, chapterOpsId: String, val tourNumber: Int) :
        ContentRef(opsId = opsId, chapterOpsId = chapterOpsId)

    class SelectionRef(opsId: String, chapterOpsId: String, val waypointNr: Int, val tourNumber: Int) :
        ContentRef(opsId = opsId, chapterOpsId = chapterOpsId)

    class TipPositionRef(opsId: String, chapterOpsId: String, val tipName: String, val tourNumber: Int) :
        ContentRef(opsId = opsId, chapterOpsId = chapterOpsId)

    class TipRef(opsId: String, chapterOpsId: String, val tipName: String) :
        ContentRef(opsId = opsId, chapterOpsId = chapterOpsId)

    class StoryPositionRef(opsId: String, chapterOpsId: String, val storyName: String, val tourNumber: Int) :
        ContentRef(opsId = opsId, chapterOpsId = chapterOpsId)

    class StoryRef(opsId: String, chapterOpsId: String, val storyName: String) :
        ContentRef(opsId = opsId, chapterOpsId = chapterOpsId)

    class PoiPositionRef(opsId: String, chapterOpsId: String, val poiName: String, val tourNumber: Int) :
        ContentRef(opsId = opsId, chapterOpsId = chapterOpsId)

    class PoiRef(opsId: String, chapterOpsId: String, val poiName: String) :
        ContentRef(opsId = opsId, chapterOpsId = chapterOpsId)

    class IndexPositionRef(opsId: String, chapterOpsId: String, val indexName: String, val tourNumber: Int) :
        ContentRef(opsId = opsId, chapterOpsId = chapterOpsId)

    class IndexRef(opsId: String, chapterOpsId: String, val indexName: String) :
        ContentRef(opsId = opsId, chapterOpsId = chapterOpsId)

    class TitlePositionRef(opsId: String, chapterOpsId: String, val title: String, val tourNumber: Int) :
        ContentRef(opsId = opsId, chapterOpsId = chapterOpsId)

    class TitleRef(opsId: String, chapterOpsId: String, val title: String) :
        ContentRef(opsId = opsId, chapterOpsId = chapterOpsId)

    /**
     * PendingRef passes null for both ids, so its chapterOpsId is always null. Its name and tour
     * number are held in its own fields, not in the base ids.
     */
    class PendingRef protected constructor() : ContentRef(opsId = null, chapterOpsId = null) {

        // The setter is private, so both can change only from inside PendingRef. They
        // start as null and 0.
        var captionName: String? = null
            private set

        var tourNumber: Int = 0
            private set
    }
}
