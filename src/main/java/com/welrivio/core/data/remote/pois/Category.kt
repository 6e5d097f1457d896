/*
 * Immutable record of a named category with a parentId and an iconName that may be null.
 */
package com.welrivio.core.data.remote.pois

data class Category(
    val id: Long,
    val parentId: Long,
    val name: String,
    val iconName: String?
)
