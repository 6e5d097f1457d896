/*
 * Immutable favorite entry: caption id, titles and zoned creation timestamp.
 */
package com.welrivio.core.application.ebook

import org.threeten.bp.ZonedDateTime

data class EbookFavoriteDto(
    val captionId: String,
    val title: String,
    val parentCaptionTitle: String,
    val creationDate: ZonedDateTime
)
