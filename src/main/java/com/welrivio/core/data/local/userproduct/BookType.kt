/*
 * Lists three book kinds, and each one carries its own name as type.
 */
package com.welrivio.core.data.local.userproduct

enum class BookType(internal val type: String) {
    MMCity("MMCity"),
    MMHike("MMHike"),
    WelriVio("WelriVio");

    companion object {
        /**
         * Maps each primary name and the listed alternate names to a kind. Any other string,
         * including an empty one, falls back to MMCity, so parsing never throws.
         */
        fun parse(value: String): BookType {
            return when (value) {
                "MMCity" -> MMCity
                "Städteführer" -> MMCity
                "MMHike" -> MMHike
                "Wanderführer" -> MMHike
                "MMWandern" -> MMHike
                "WelriVio" -> WelriVio
                "MMReisen" -> WelriVio
                "Reiseführer" -> WelriVio
                else -> MMCity
            }
        }
    }
}
