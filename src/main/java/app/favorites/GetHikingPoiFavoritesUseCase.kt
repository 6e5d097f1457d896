/*
 * Synchronously assembles the hiking POI favorites for the current product's appContentId, pairing
 * each stored favorite with its tour and POI.
 */
package app.favorites

import app.core.Either
import app.core.Operation
import app.poi.source.PoiSource
import app.poi.source.TourSource
import com.welrivio.core.application.products.UserProductDto
import javax.inject.Inject

class GetHikingPoiFavoritesUseCase @Inject constructor(
    private val hikingPoiFavoriteRepo: HikingPoiFavoriteRepository,
    private val poiRepository: PoiSource,
    private val tourRepository: TourSource,
    private val userProductDto: UserProductDto,
) : Operation<GetHikingPoiFavoritesUseCase.Outcome, GetHikingPoiFavoritesUseCase.Result>() {

    override fun run(): Either<Outcome, Result> {
        val tours = tourRepository.tours
        val pois = poiRepository.getPois()
        val hikingPoiFavorites = hikingPoiFavoriteRepo.getAllByAppContentId(userProductDto.appContentId)

        val hikingPoiFavoriteDtos = mutableListOf<HikingPoiFavoriteDto>()
        // Keeps the favorites' order, using the first tour with a matching id and the first POI
        // with a matching uniqueId.
        hikingPoiFavorites.forEach { hikingPoiFavorite ->
            val tour = tours.firstOrNull { it.id == hikingPoiFavorite.tourId }
            val poi = pois.firstOrNull { it.uniqueId == hikingPoiFavorite.poiUniqueId }
            // A favorite whose tour or POI is missing is skipped rather than failing the run.
            if (tour != null && poi != null) {
                hikingPoiFavoriteDtos.add(HikingPoiFavoriteDto(poi, tour.id, tour.number, tour.chapterOpsId, hikingPoiFavorite.creationDate))
            }
        }

        // Always Right, because Outcome has no subclasses; an empty repository yields an empty
        // list.
        return Either.Right(Result(hikingPoiFavoriteDtos))
    }

    sealed class Outcome
    data class Result(val hikingPoiFavorites: List<HikingPoiFavoriteDto>)
}
