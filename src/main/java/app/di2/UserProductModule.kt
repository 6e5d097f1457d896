/*
 * Binds the data sources for one user product. The module is built with a UserProductDto and
 * exposes it for injection. Its other providers map database and file implementations onto the
 * source interfaces requested by ebook, POI, search, tour and GPX code. No provider here is
 * scoped, so instance sharing depends on how each implementation class is bound. Two different
 * ChapterSource interfaces exist, so the POI one is imported under the alias SourceChapter.
 */
package app.di2

import dagger.Module
import dagger.Provides
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.droid.infra.ContentFileLocator
import app.content.StorageDirs
import app.database.CaptionDao
import app.database.ChapterImageDao
import app.database.IndexDao
import app.database.PoiChapterDao
import app.database.PoiRepository
import app.database.SearchObjectRepository
import app.database.TourRepository
import app.ebook.chapters.ChapterDataSource
import app.ebook.chapters.ChapterImageDataSource
import app.ebook.chapters.EditionDataSource
import app.ebook.chapters.SpecialChapterRepository
import app.ebook.model.ChapterSource
import app.ebook.model.EbookAssetSource
import app.ebook.model.EditionSource
import app.ebook.model.SpecialChapterLinkSource
import gpx.GpxWriter
import app.poi.source.CaptionSource
import app.poi.source.ChapterImageSource
import app.poi.source.IndexSource
import app.poi.source.PoiSource
import app.poi.source.ChapterSource as SourceChapter
import app.poi.source.TourSource
import app.search.SearchRepository
import app.tour.files.ContentSource
import app.tour.files.GpxContentSource
import app.tour.gpx.TourGpxImporter

/**
 * getUserProduct returns exactly the DTO passed to this constructor, so each module instance
 * serves one product.
 */
@Module
class UserProductModule(private val userProductDto: UserProductDto) {

    @Provides
    fun getUserProduct(): UserProductDto = userProductDto

    @Provides
    fun provideProductCatalog(repo: CaptionDao): CaptionSource = repo

    /**
     * This is the ebook-model ChapterSource; the POI variant is bound further down through the
     * SourceChapter alias.
     */
    @Provides
    fun provideOfferRepository(repo: ChapterDataSource): ChapterSource = repo

    @Provides
    fun provideContentFileHelper(contentFileHelper: ContentFileLocator): StorageDirs = contentFileHelper

    @Provides
    fun provideBookingRepository(repo: ChapterImageDataSource): EbookAssetSource = repo

    @Provides
    fun provideCartRepository(repo: EditionDataSource): EditionSource = repo

    /**
     * GPX writing is served by TourGpxImporter, while GPX content reads come from GpxContentSource
     * just below.
     */
    @Provides
    fun provideReviewRepository(impl: TourGpxImporter): GpxWriter = impl

    @Provides
    fun provideLocationRepository(impl: GpxContentSource): ContentSource = impl

    @Provides
    fun provideHotelRepository(repo: IndexDao): IndexSource = repo

    @Provides
    fun provideRoomRepository(repo: PoiChapterDao): SourceChapter = repo

    @Provides
    fun provideRateRepository(repo: ChapterImageDao): ChapterImageSource = repo

    /**
     * This PoiRepository is the app.database one, not the app.poi.store type that AppModule binds
     * to FenleVexRepository.
     */
    @Provides
    fun providePoiRepository(poiRepository: PoiRepository): PoiSource = poiRepository

    @Provides
    fun provideTripRepository(repo: SearchObjectRepository): SearchRepository = repo

    @Provides
    fun provideFavoriteRepository(repo: SpecialChapterRepository): SpecialChapterLinkSource = repo

    @Provides
    fun provideTourRepository(tourRepo: TourRepository): TourSource = tourRepo
}
