/*
 * Lists the kinds of destination a link can resolve to, as a sealed hierarchy so that a when over
 * it must handle every case. Each target carries some mix of a chapter opsId, a target opsId, a
 * POI uniqueId, an index, a value or a URL. The MappedTarget branch also carries a ContentRef.
 */
package app.ebook

sealed class LinkTarget {
    class EmptyTarget : LinkTarget()
    class OpsLinkTarget(val targetOpsId: String) : LinkTarget()
    /**
     * Both ids are private, so outside code can tell this target apart only by its type.
     */
    class ChapterOpsTarget(private val chapterOpsId: String, private val targetOpsId: String) :
            LinkTarget()

    sealed class MappedTarget(val opsMapping: ContentRef) : LinkTarget() {
        class MappedOpsTarget(opsMapping: ContentRef, private val targetOpsId: String) :
                MappedTarget(opsMapping)

        class MappedPoiTarget(opsMapping: ContentRef, val poiUniqueId: String) :
                MappedTarget(opsMapping)

        class MappedChapterTarget(
            opsMapping: ContentRef,
            val chapterOpsId: String,
            val targetOpsId: String?
        ) :
                MappedTarget(opsMapping)
    }

    class PoiTarget(val poiUniqueId: String) : LinkTarget()
    class ChapterPoiTarget(val chapterOpsId: String, val poiUniqueId: String) : LinkTarget()
    class ChapterTarget(val chapterOpsId: String) : LinkTarget()
    class OpsTarget(val targetOpsId: String) : LinkTarget()
    class ChapterValueTarget(val chapterOpsId: String, val value: String?) : LinkTarget()
    class ChapterIndexTarget(val chapterOpsId: String, val index: Int) : LinkTarget()
    class IndexTarget(val index: Int) : LinkTarget()
    class UrlTarget(val url: String) : LinkTarget()
}
