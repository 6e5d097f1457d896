/*
 * The three states a filter item moves between on click or suggestion.
 */
package app.velvovo

enum class FilterState {
    UNSELECTED,
    SUGGESTED,
    SELECTED
}
