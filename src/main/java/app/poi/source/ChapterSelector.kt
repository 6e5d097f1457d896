/*
 * Selects a chapter either by CoreId's numeric id or by a chapterOpsId string.
 */
package app.poi.source

sealed class ChapterSelector {
    protected constructor()

    class CoreId protected constructor() : ChapterSelector() {
        var id: Long = 0
            private set
    }

    class ByOpsId(val chapterOpsId: String): ChapterSelector()
}
