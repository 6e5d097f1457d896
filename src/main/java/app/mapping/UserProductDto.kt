/*
 * Copies a stored UserProduct into its DTO one field at a time, with no conversion. Some fields
 * are renamed on the way: id becomes userProductId, numberOfTracks becomes numberOfTours,
 * numberOfPOIs becomes numberOfPois, and lastOpenedDate becomes lastOpened.
 */
package app.mapping

import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.UserProduct

fun UserProduct.toDto(): UserProductDto {

    return UserProductDto(
            userProductId = id,
            appProductId = appProductId,
            isbn = isbn,
            year = year,
            numberOfTours = numberOfTracks,
            numberOfPois = numberOfPOIs,
            title = title,
            appContentId = appContentId,
            bookType = bookType,
            minLatitude = minLatitude,
            maxLatitude = maxLatitude,
            minLongitude = minLongitude,
            maxLongitude = maxLongitude,
            shopUrl = shopUrl,
            productType = productType,
            lastOpened = lastOpenedDate,
            isDebug = isDebug
    )
}
