/*
 * Holds one image tied by poiId to its owner, with a description and its raw bytes; equals and
 * hashCode are overridden so that two instances with the same bytes count as equal.
 */
package com.welrivio.core.data.remote.pois

data class PoiImage (
    val id: Long,
    val description: String,
    val data: ByteArray,
    val poiId: Long
) {
    // Compares the image bytes by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The javaClass check rejects null and subclasses, so the cast below cannot fail.
        if (javaClass != other?.javaClass) return false

        other as PoiImage

        if (id != other.id) return false
        if (description != other.description) return false
        if (!data.contentEquals(other.data)) return false
        return poiId == other.poiId
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + description.hashCode()
        // contentHashCode matches the contentEquals check in equals, so equal images share a hash.
        result = 31 * result + data.contentHashCode()
        result = 31 * result + poiId.hashCode()
        return result
    }
}
