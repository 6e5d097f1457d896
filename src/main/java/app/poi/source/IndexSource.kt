/*
 * Exposes the available Index entries as a read-only list.
 */
package app.poi.source

import com.welrivio.core.data.remote.pois.Index

interface IndexSource {
    val indexes: List<Index>
}
