/*
 * Stages the map view model records while choosing the map's starting view.
 */
package app.mapview

enum class MapLoadStage{
    NotInitialized,
    EntityFromArguments,
    SettingsViewpoint,
    EnitiesBoundingBox
}
