package app.tour.files

import org.threeten.bp.ZonedDateTime
import android.net.Uri
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.ProductType

class UrlValidity {
    companion object {
        /**
         * For GPX the url is never parsed. Otherwise the result rests only on the "se" query
         * parameter comparison.
         */
        fun isUrlValid(userProductDto: UserProductDto, url: String): Boolean {
            // GPX urls never expire; others are valid until the "se" query parameter
            return userProductDto.productType == ProductType.GPX ||
                    Uri.parse(url).getQueryParameter("se")
                            ?.let { ZonedDateTime.parse(it).compareTo(ZonedDateTime.now()) > 0 } == true
        }
    }
}
