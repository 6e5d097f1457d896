/*
 * Groups the download requests for one user product so they can be checked for a file name and
 * compared as a unit.
 */
package com.welrivio.core.network.download

import app.download.DownloadRequest

data class DownloadPackage(val userProductId: Long, val files: List<DownloadRequest>) {
  fun hasFile(fileName: String): Boolean {
    // Matches by substring of each destination path, so "map" also matches "map.vtpk"; an empty
    // list gives false.
    return files.isNotEmpty() && files.any { it.destination.toString().contains(fileName) }
  }

  // Files are compared element by element as arrays
  override fun equals(other: Any?): Boolean {
    return other is DownloadPackage && userProductId == other.userProductId &&
      files.toTypedArray().contentEquals(other.files.toTypedArray())
  }
}
