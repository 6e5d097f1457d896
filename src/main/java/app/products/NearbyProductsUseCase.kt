/*
 * Lists APP-type user products of the MMCity, WelriVio or MMHike book types and keeps those closer
 * than MAX_DISTANCE_METERS to the given coordinates. It returns their DTOs wrapped in
 * Either.Right, and run never produces a Left.
 */
package app.products

import app.core.Either
import app.core.ParamOperation
import app.util.GeoUtil
import app.mapping.toDto
import app.userproduct.UserProductDao
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import javax.inject.Inject

class NearbyProductsUseCase @Inject constructor(
    private val userProductRepository: UserProductDao
) : ParamOperation<NearbyProductsUseCase.Request, NearbyProductsUseCase.Result, NearbyProductsUseCase.Param>() {

    companion object {
        /**
         * The limit is compared with a strict less-than, so a product at exactly 25000 is
         * excluded.
         */
        private const val MAX_DISTANCE_METERS = 25000
    }

    sealed class Request

    override fun run(param: Param): Either<Request, Result> {
        val latitude = param.userLocationLat
        val longitude = param.userLocationLon

        // all app products of the city, travel and hike book types
        val userProducts = userProductRepository.listProductsByType(ProductType.APP).filter {
            it.bookType == BookType.MMCity
                || it.bookType == BookType.WelriVio
                || it.bookType == BookType.MMHike
        }

        // only those nearby
        val filtered = userProducts.filter {
            // With the limit of 25000, a product at 24999.9 passes and one at 25000 or beyond is
            // dropped.
            GeoUtil.distance(latitude, longitude, it.latitude, it.longitude) < MAX_DISTANCE_METERS
        }

        // No distance is added here; each DTO comes straight from toDto.
        val withDistances = filtered.map { it.toDto() }

        return Either.Right(Result(withDistances))
    }

    data class Param(val userLocationLat: Double, val userLocationLon: Double)

    data class Result(val nearBy: List<UserProductDto>)
}
