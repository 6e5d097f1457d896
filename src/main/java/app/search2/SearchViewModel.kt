/*
 * Runs a search for each term pushed into searchTermSubject and publishes POI, ebook and tour
 * results on three separate subjects. On the io scheduler, buildSearchQuery encodes the term and
 * asks SearchRepository for matching SearchObjects. The three build methods then pair those
 * objects with POIs, captions, indexes or tours, turn each pair into a scored SearchResultItem,
 * and sort the items by descending score. Each result list is delivered on the main scheduler. A
 * blank term skips the repository and yields empty results.
 */
package app.search2

import app.ebook.EbookContentInstaller
import app.poi.selection.VelvoVoManager
import app.poi.selection.VelvoVoResult
import app.poi.selection.PoiListStore
import app.poi.source.IndexSource
import app.poi.source.TourSource
import app.scheduling.SchedulerFacade
import app.search.SearchRepository
import app.di.UserScope
import io.reactivex.rxkotlin.subscribeBy
import com.welrivio.core.application.search.EbookSearchResult
import com.welrivio.core.application.search.SearchResult
import com.welrivio.core.application.search.SearchResultItem
import com.welrivio.core.data.remote.pois.Caption
import com.welrivio.core.data.remote.pois.Index
import com.welrivio.core.data.remote.pois.Poi
import com.welrivio.core.data.remote.pois.Tour
import com.welrivio.core.data.remote.search.SearchObject
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import phonetics.ColognePhonetic
import phonetics.Soundex
import java.text.Normalizer
import java.util.Locale

@UserScope
class SearchStore @Inject constructor(
		private val filterStore: VelvoVoManager,
		private val poiStore: PoiListStore,
		private val ebookStore: EbookContentInstaller,
		private val searchObjectRepository: SearchRepository,
		private val tourRepository: TourSource,
		private val schedulerFacade: SchedulerFacade,
		private val indexRepository: IndexSource) {

	/**
	 * The "" default makes the init chain run once at construction, so every result subject first
	 * receives an empty SearchResult.
	 */
	private val searchTermSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
	/**
	 * Has no initial value, so subscribers see nothing until the first search has finished.
	 */
	private val poiResultsSubject: BehaviorSubject<SearchResult> = BehaviorSubject.create()
	private val ebookResultsSubject: BehaviorSubject<SearchResult> = BehaviorSubject.create()
	private val tourResultsSubject: BehaviorSubject<SearchResult> = BehaviorSubject.create()

	init {
		// The inner Observable.just chains have no subscribeOn, so their map steps run one after
		// another on the io thread handling this term; only the delivery moves to the main
		// scheduler.
		searchTermSubject
				.subscribeOn(schedulerFacade.mainScheduler())
				.observeOn(schedulerFacade.ioScheduler())
				.map { buildSearchQuery(it) }
				.subscribeBy(onNext = { searchObjects ->

							Observable.just(searchObjects)
									.map { searchPoiResults(searchObjects) }
									.observeOn(schedulerFacade.mainScheduler())
									.subscribeBy(onNext = { result -> poiResultsSubject.onNext(result) })

							Observable.just(searchObjects)
									.map { searchEbookResults(searchObjects) }
									.observeOn(schedulerFacade.mainScheduler())
									.subscribeBy(onNext = { result -> ebookResultsSubject.onNext(result) })

							Observable.just(searchObjects)
									.map { searchTourResults(searchObjects) }
									.observeOn(schedulerFacade.mainScheduler())
									.subscribeBy(onNext = { result -> tourResultsSubject.onNext(result) })
				})
	}

	/**
	 * With no SearchObjects, returns a successful result with no items that still echoes the query
	 * text.
	 */
	private fun searchPoiResults(searchObject: SearchQuery): SearchResult {
		if (searchObject.objects.isEmpty()) {
			return SearchResult(true, emptyList(), searchObject.text)
		}
		return this.buildPoiResults(searchObject)
	}

	private fun searchTourResults(searchQuery: SearchQuery): SearchResult {
		if (searchQuery.objects.isEmpty()) {
			return SearchResult(true, emptyList(), searchQuery.text)
		}
		return this.buildTourResults(searchQuery)
	}

	private fun searchEbookResults(searchQuery: SearchQuery): SearchResult {
		if (searchQuery.objects.isEmpty()) {
			return SearchResult(true, emptyList(), searchQuery.text)
		}
		return this.buildEbookResults(searchQuery)
	}

	/**
	 * Only reloads the POI list; it does not re-run the current search.
	 */
	fun refresh() {
		this.poiStore.loadAllPois()
	}

	/**
	 * Blocks the io thread on captionsSingle. Captions are sorted by id before toMap, so values
	 * iterate in ascending id order and a duplicate id keeps the last caption.
	 */
	private fun buildEbookResults(searchQuery: SearchQuery): SearchResult {
		val captions = this.ebookStore.captionsSingle().blockingGet()
				.sortedWith(CaptionIdComparator()).map { it.id to it }.toMap()

		val indexes = this.indexRepository.indexes.map { it.id to it }.toMap()

		// Maps each chapter to its level-1 caption; if a chapter has several, the one with the
		// highest id wins.
		val chapterMap = captions.values.filter { it.level.toInt() == 1 }.map { it.chapterOpsId to it }.toMap()
		// Drops objects with no caption or index hits, so matchEbookResult only sees candidates.
		val objects = searchQuery.objects.filter { it.captionHtmlCount > 0 || it.captionTextCount > 0 || it.indexCount > 0 }

		val ebookSearchResults = objects.mapNotNull { matchEbookResult(it, captions, chapterMap, indexes) }

		val searchResultItems = ebookSearchResults.map { createEbookItem(searchQuery.text, searchQuery.soundex, searchQuery.phonetic, it) }

		return SearchResult(true, searchResultItems.sortedWith(ItemScoreComparator()), searchQuery.text)
	}

	/**
	 * Only POIs in the current filter result's main categories can match. The blocking cast throws
	 * if the filter emits a different result type.
	 */
	private fun buildPoiResults(searchQuery: SearchQuery): SearchResult {
		val objects = searchQuery.objects.filter { it.poiNameCount > 0 || it.poiAddressCount > 0 || it.poiPostcodeCount > 0 }

		val pois = ArrayList<Poi>()

		val poiResult = this.filterStore.observeFilterResults().blockingFirst() as VelvoVoResult

		for (category in poiResult.mainCategories) {
			pois.addAll(category.filteredPois)
		}

		val poiSearches = ArrayList<Pair<SearchObject, Poi>>()

		for (searchObject in objects) {
			// Takes the first POI whose id matches the name, address or postcode hit; objects with
			// no visible POI are dropped.
			val poi = pois.firstOrNull { searchObject.poiNamePoiId == it.id || searchObject.poiAddressPoiId == it.id || searchObject.poiPostcodePoiId == it.id }

			if (poi != null) {
				poiSearches.add(Pair(searchObject, poi))
			}
		}

		val poiSearchResultItems = poiSearches.map { createPoiItem(searchQuery.text, searchQuery.soundex, searchQuery.phonetic, it) }

		// Sorting before distinctBy keeps only the highest-scoring item for each POI when several
		// objects hit it.
		return SearchResult(true, poiSearchResultItems.sortedWith(ItemScoreRankComparator()).distinctBy { it.uniqueId }, searchQuery.text)
	}

	private fun buildTourResults(searchQuery: SearchQuery): SearchResult {
		val objects = searchQuery.objects.filter { it.tourCount > 0 }

		val tours = this.tourRepository.tours

		val tourSearches = ArrayList<Pair<SearchObject, Tour>>()

		for (searchObject in objects) {
			val tour = tours.firstOrNull { it.id == searchObject.tourId }

			if (tour != null) {
				tourSearches.add(Pair(searchObject, tour))
			}
		}

		val tourSearchResultItems = tourSearches.map { createTourItem(searchQuery.text, searchQuery.soundex, searchQuery.phonetic, it) }

		return SearchResult(true, tourSearchResultItems.sortedWith(ItemScoreOrderComparator()).distinctBy { it.uniqueId }, searchQuery.text)
	}

	/**
	 * Adds at most one text bonus and then a phonetic bonus. Example: text "berg", key "Bergsee"
	 * with equal soundex but different phonetic gives 1000 + 500 = 1500; an exact match with both
	 * codes equal gives 2000 + 1000 = 3000.
	 */
	private fun applyMatchScore(searchObject: SearchObject, text: String, item: SearchResultItem, phonetic: String, soundex: String) {
		// Both sides are lowercased with the default locale, so the match ignores case.
		if (searchObject.key.lowercase(Locale.getDefault()) == text.lowercase(Locale.getDefault())) {
			item.score = item.score + 2000
		}
		else if (searchObject.key.lowercase(Locale.getDefault()).startsWith(text.lowercase(Locale.getDefault()))) {
			item.score = item.score + 1000
		}
		else if (searchObject.key.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))) {
			item.score = item.score + 500
		}

		if (searchObject.phonetic == phonetic && searchObject.soundex == soundex) {
			item.score = item.score + 1000
		}
		else {
			if (searchObject.soundex == soundex) {
				item.score = item.score + 500
			}
			if (searchObject.phonetic == phonetic) {
				item.score = item.score + 50
			}
		}
	}

	/**
	 * The base score depends on the hit kind: 2900 for an index entry, 2000 for caption text and
	 * 500 for caption HTML. Example: a caption-text hit on a level-2 caption with a prefix match
	 * scores 2000 + 1000 + 200 = 3200.
	 */
	private fun createEbookItem(text: String, soundex: String, phonetic: String, result: EbookSearchResult): SearchResultItem {
		val (searchObject, caption, caption1, index) = result

		val item: SearchResultItem

		// The index branch also needs a resolved Index; a caption match carries none, so it falls
		// through to the caption branches even when indexCount is positive.
		if (searchObject.indexCount > 0 && index != null) {
			item = SearchResultItem(index.htmlAnchor, caption.text, searchObject.key, null, null,
					index.indexType, "Index", 2900)
		} else if (searchObject.captionHtmlCount > 0) {
			item = SearchResultItem(caption.opsId, caption.text, "..." + searchObject.key + "...", null, null,
					null, caption1.text, 500)
		} else {
			item = SearchResultItem(caption.opsId, caption.text, "..." + searchObject.key + "...", null, null,
					null, caption1.text, 2000)
		}

		applyMatchScore(searchObject, text, item, phonetic, soundex)

		// Captions below the top level get +200 unless the object also counts index hits.
		if (caption.level > 0 && searchObject.indexCount == 0) {
			item.score = item.score + 200
		}

		return item
	}

	/**
	 * The subtitle is the name of the second category when there are at least two; otherwise it is
	 * rootCategory. Points worth seeing get +200 on top of the match and field scores.
	 */
	private fun createPoiItem(text: String, soundex: String, phonetic: String, combination: Pair<SearchObject, Poi>): SearchResultItem {
		val searchObject = combination.first
		val poi = combination.second

		val item = SearchResultItem(poi.uniqueId, poi.name, poi.shortDescription,
				if (poi.categories.size >= 2) poi.categories[1].name else poi.rootCategory,
				poi.iconName)

		applyMatchScore(searchObject, text, item, phonetic, soundex)

		addPoiFieldScore(item, searchObject)

		if (poi.isWorthSeeing) {
			item.score = item.score + 200
		}

		return item
	}

	/**
	 * Adds the sum of the three hit counts, then one field bonus by priority: name, then address,
	 * then postcode. Example: key "80331" with one postcode hit scores 1 + 1000 = 1001; a
	 * non-numeric postcode key gets 300 instead.
	 */
	private fun addPoiFieldScore(item: SearchResultItem, searchObject: SearchObject) {
		item.score = item.score + (searchObject.poiNameCount + searchObject.poiAddressCount + searchObject.poiPostcodeCount)

		if (searchObject.poiNameCount > 0) {
			item.score = item.score + 1000
		} else if (searchObject.poiAddressCount > 0) {
			item.score = item.score + 500
		} else if (searchObject.poiPostcodeCount > 0) {
			if (searchObject.key.toDoubleOrNull() != null) {
				item.score = item.score + 1000
			}
			else {
				item.score = item.score + 300
			}
		}
	}

	/**
	 * Tours get only the match score on top of the constructor's starting score.
	 */
	private fun createTourItem(text: String, soundex: String, phonetic: String, combination: Pair<SearchObject, Tour>): SearchResultItem {
		val searchObject = combination.first
		val tour = combination.second

		val item = SearchResultItem(tour.chapterOpsId, tour.title, tour.description)

		applyMatchScore(searchObject, text, item, phonetic, soundex)

		return item
	}

	/**
	 * Resolves an object in this order: HTML caption id, then text caption id, then index id. A
	 * null caption id is never a map key, so containsKey is false and the !! is not reached.
	 */
	private fun matchEbookResult(searchObject: SearchObject, captionsById: Map<Long, Caption>,
								 captionsByChapter: Map<String, Caption>, indexesById: Map<Long, Index>):
			EbookSearchResult? {

		return if (captionsById.containsKey(searchObject.captionHtmlCaptionId)) {
			val caption = captionsById.getValue(searchObject.captionHtmlCaptionId!!)
			// Falls back to the caption itself when its chapter has no level-1 caption.
			val caption1 = captionsByChapter[caption.chapterOpsId] ?: caption

			EbookSearchResult(searchObject, caption, caption1)
		} else if (captionsById.containsKey(searchObject.captionTextCaptionId)) {
			val caption = captionsById.getValue(searchObject.captionTextCaptionId!!)
			val caption1 = captionsByChapter[caption.chapterOpsId] ?: caption

			EbookSearchResult(searchObject, caption, caption1)
		} else if (searchObject.indexCount > 0) {
			val index = indexesById[searchObject.indexId]

			if (index != null) {
				// Because captions are in ascending id order, this picks the lowest-id caption in
				// the index's chapter.
				val caption = captionsById.values.firstOrNull { it.chapterOpsId == index.chapterOpsId }

				if (caption != null) {
					val caption1 = captionsByChapter[caption.chapterOpsId] ?: caption

					EbookSearchResult(searchObject, caption, caption1, index)
				}
				else {
					null
				}
			} else {
				null
			}
		} else {
			// Returns null when nothing resolves, and mapNotNull in buildEbookResults drops the
			// object.
			null
		}
	}

	/**
	 * Soundex and Cologne codes are taken from the raw term and kept in the query for scoring. The
	 * accent-free variants lowercase the text, decompose it with NFD and strip combining marks, so
	 * "Café" becomes "cafe".
	 */
	private fun buildSearchQuery(term: String): SearchQuery {
		if (term.isBlank()) {
			return SearchQuery(term, "", "", emptyList())
		}

		val soundex = Soundex.encode(term)
		val phonetic = ColognePhonetic.encode(term)

		val regex = Regex("\\p{M}")

		val asciiText = Normalizer.normalize(term.lowercase(Locale.getDefault()), Normalizer.Form.NFD).replace(regex, "")

		val asciiSoundex = Normalizer.normalize(Soundex.encode(term.lowercase(Locale.getDefault())), Normalizer.Form.NFD).replace(regex, "")

		val asciiPhonetic = Normalizer.normalize(ColognePhonetic.encode(term.lowercase(Locale.getDefault())), Normalizer.Form.NFD).replace(regex, "")

		val searchObjects = this.searchObjectRepository.search(term, soundex, phonetic, asciiText, asciiSoundex, asciiPhonetic)

		return SearchQuery(term, soundex, phonetic, searchObjects)
	}

	/**
	 * Exposed as a plain Observable, so callers can subscribe and get the latest result replayed
	 * but cannot push values.
	 */
	val tourResults: Observable<SearchResult> get() = this.tourResultsSubject

	val poiResults: Observable<SearchResult> get() = this.poiResultsSubject

	val searchTerm: Observable<String> get() = this.searchTermSubject

	val ebookResults: Observable<SearchResult> get() = this.ebookResultsSubject

	/**
	 * Every call triggers a full search, even for a repeated term, because the chain has no
	 * debounce or distinct step.
	 */
	fun submitSearchTerm(term: String) {
		this.searchTermSubject.onNext(term)
	}

	/**
	 * Orders captions by ascending id, which fixes the iteration order of the caption map in
	 * buildEbookResults.
	 */
	private class CaptionIdComparator : Comparator<Caption> {

		override fun compare(o: Caption, o1: Caption): Int {
			return compareValues(o.id, o1.id)
		}
	}

	/**
	 * Orders by descending score; sortedWith is stable, so items with equal scores keep their
	 * input order.
	 */
	private class ItemScoreComparator : Comparator<SearchResultItem> {

		override fun compare(o: SearchResultItem, o1: SearchResultItem): Int {
			return compareValues(o1.score, o.score)
		}
	}

	/**
	 * Uses the same descending-score order for POI items.
	 */
	private class ItemScoreRankComparator : Comparator<SearchResultItem> {

		override fun compare(o: SearchResultItem, o1: SearchResultItem): Int {
			return compareValues(o1.score, o.score)
		}
	}

	/**
	 * Uses the same descending-score order for tour items.
	 */
	private class ItemScoreOrderComparator : Comparator<SearchResultItem> {

		override fun compare(o: SearchResultItem, o1: SearchResultItem): Int {
			return compareValues(o1.score, o.score)
		}
	}
}
