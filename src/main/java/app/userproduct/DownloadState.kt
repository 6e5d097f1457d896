/*
 * Lists download states, each tagged with a private stage number.
 */
package app.userproduct

enum class DownloadState(private val stage: Int) {
    CREATED(0),
    /**
     * Every state after CREATED shares stage 1.
     */
    DOWNLOADLINKVALID(1),
    DOWNLOADING(1),
    DOWNLOADED(1),
    READY(1)
}
