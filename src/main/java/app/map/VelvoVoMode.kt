/*
 * Three-state mode with the values ALL, NONE and PART.
 */
package app.map

enum class VelvoVoMode {
    ALL,
    NONE,
    PART
}
