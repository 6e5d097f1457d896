/*
 * One tour image: owning tour, flags, description, download URL and local destination file.
 */
package app.tour.files

import java.io.File

data class TourImageFile(
    val tourId: Long,
    val filename: String,
    val isPreviewImage: Boolean?,
    val isAltitudeImage: Boolean?,
    val description: String?,
    val downloadUrl: String,
    val downloadDestination: File
)
