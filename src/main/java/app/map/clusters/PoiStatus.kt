/*
 * Lists every combination of two independent flags, favorite and noted.
 */
package app.map.clusters

enum class PoiStatus {
    NONE,
    IS_FAVORIT,
    IS_NOTED,
    IS_FAVORIT_AND_NOTED
}
