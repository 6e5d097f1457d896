/*
 * Drives an ebook reader screen by turning repositories, use cases and message buses into LiveData
 * that the view observes. Each content-preparation emission triggers loadContentHtml to fetch the
 * chapter's ebookMode, and once that result arrives it subscribes to captions, bookmarks, note
 * text and the tour number. startObserving must run after ebookMode is set, because it subscribes
 * to highlights and notes by chapterOpsId. Navigation requests from search results, saved
 * positions and tours all pass through the navigation bus. That bus's handler selects the caption,
 * persists the position and sets the scroll target.
 */
package app.ebook2

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.AccountLoader
import app.common.BaseViewModel
import app.ebook.BookmarkManager
import app.ebook.CaptionUseCase
import app.ebook.ChapterContent
import app.ebook.EbookContentInstaller
import app.ebook.EbookModeUseCase
import app.ebook.FontSizeUseCase
import app.ebook.FontSizeUseCase2
import app.ebook.HighlightManager
import app.ebook.LinkTarget
import app.ebook.ParseMmvUrlUseCase
import app.ebook.SaveCaptionPositionUseCase
import app.extensions.launchMaybeWithParam
import app.extensions.launchSingle
import app.extensions.launchSingleWithParam
import app.logging.Logger
import app.logging.NoteFormat
import app.mapping.fromNote
import app.mapping.serialize
import app.messages.EbookNavigator
import app.messages.NoteSelection
import app.messages.SearchState
import app.notes.DeleteNoteUseCase
import app.notes.EbookNotePayload
import app.notes.NoteChangeUseCase
import app.notes.NoteListSource
import javax.inject.Inject
import app.notes2.NoteTextMessageBus
import app.poi.selection.ChapterListUseCase
import app.poi.source.ChapterSelector
import app.reports.MapTourSource
import app.scheduling.SchedulerFacade
import app.subscription2.UserSubscriptionManager
import app.tour.files.ContentDownloader
import com.welrivio.core.application.content.LoadingProgress
import com.welrivio.core.application.ebook.HighlightPayload
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.bookmarks.Bookmark
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.remote.pois.Caption
import com.welrivio.core.data.remote.pois.PoiChapter
import notes.NoteType
import search.SearchType

class EbookViewModel @Inject constructor(
		private val ebookStore: EbookContentInstaller,
		private val ebookBookmarkStore: BookmarkManager,
		private val noteStore: NoteListSource,
		private val updateNoteUseCase: NoteChangeUseCase,
		private val deleteEbookNoteUseCase: DeleteNoteUseCase,
		private val ebookHighlightsStore: HighlightManager,
		private val saveCaptionForEbookUseCase: SaveCaptionPositionUseCase,
		private val getSavedCaptionForEbookUseCase: CaptionUseCase,
		private val noteTextMessageBus: NoteTextMessageBus,
		private val searchResultMessageBus: SearchState,
		private val noteMessageBus: NoteSelection,
		private val ebookNavigationMessageBus: EbookNavigator,
		private val userProductDto: UserProductDto,
		private val contentStore: ContentDownloader,
		private val getContentHtmlUseCase: EbookModeUseCase,
		private val getFontSizeForEbookUseCase: FontSizeUseCase2,
		private val saveFontSizeForEbookUseCase: FontSizeUseCase,
		private val parseMmvUrlUseCase: ParseMmvUrlUseCase,
		private val getPoiChaptersUseCase: ChapterListUseCase,
		private val tourService: MapTourSource,
		private val subscriptionStore: UserSubscriptionManager,
		private val getAccountUseCase: AccountLoader,
		schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

	private val tocCaptions = MutableLiveData<List<Caption>>()
	private val captions = MutableLiveData<List<Caption>>()
	private val searchQuery = MutableLiveData<String>()
	private val currentCaption = MutableLiveData<Caption>()
	private val currentCaptionOpsId = MutableLiveData<String>()
	private val currentCaptionIndex = MutableLiveData<Int>()
	private val fontSize = MutableLiveData<Float>()
	private val userLoggedIn = MutableLiveData<Boolean>()
	private val bookmarked = MutableLiveData<Boolean>()
	private val loadingProgress = MutableLiveData<LoadingProgress>()
	private val highlights = MutableLiveData<List<HighlightPayload>>()
	private val notes = MutableLiveData<List<Note>>()
	private val selectedNoteText = MutableLiveData<String>()
	private val noteToShow = MutableLiveData<HighlightPayload>()
	private val errorState = MutableLiveData<LinkTarget>()
	private val scrollToOpsId = MutableLiveData<String>()
	private val hasSubscription = MutableLiveData<Boolean>()
	private val tourNumber = MutableLiveData<Int>()
	private val freeTour = MutableLiveData<Boolean>()
	private val poiChapters = MutableLiveData<List<PoiChapter>>()
	/**
	 * Snapshot taken by captureCurrentCaption and re-applied by restoreSelectedCaption.
	 */
	private var selectedCaption: Caption? = null
	/**
	 * Latest emission of the bookmark flow, cached so selectCaptionById can compute the bookmarked
	 * flag without a new query.
	 */
	private var bookmarks = emptyList<Bookmark>()
	/**
	 * Set only in loadContentHtml's result callback; reading it earlier throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var ebookMode: ChapterContent
	/**
	 * Set when a tour navigation message carries a chapterOpsId, passed to parseMmvUrl and cleared
	 * at the start of startObserving.
	 */
	var pendingTarget: ChapterSelector? = null

	init {
		// POI chapters are reloaded on every progress emission, not only once.
		subscribeToObservable(contentStore.progressStream()) {
			loadingProgress.value = it
			loadPoiChapters()
		}
		observeSubscription()
		// userLoggedIn is only ever set to true here; it is never set to false.
		launchSingle(getAccountUseCase, { userLoggedIn.value = true }, {}, {})
	}

	fun getCaptions(): LiveData<List<Caption>> = captions

	fun getTocCaptions(): LiveData<List<Caption>> = tocCaptions

	fun getSearchQuery(): LiveData<String> = searchQuery

	fun getFontSize(): LiveData<Float> = fontSize

	fun getUserLoggedIn(): LiveData<Boolean> = userLoggedIn

	fun getHasSubscription(): LiveData<Boolean> = hasSubscription

	fun getHighlights(): LiveData<List<HighlightPayload>> = highlights

	fun getCurrentCaptionIndex(): LiveData<Int> = currentCaptionIndex

	fun getCurrentCaption(): LiveData<Caption> = currentCaption

	fun getCurrentCaptionOpsId(): LiveData<String> = currentCaptionOpsId

	fun getLoadingProgress(): LiveData<LoadingProgress> = loadingProgress

	fun getNotes(): LiveData<List<Note>> = notes

	fun getTourNumber(): LiveData<Int> = tourNumber

	fun getSelectedNoteText(): LiveData<String> = selectedNoteText

	fun getNoteToShow(): LiveData<HighlightPayload> = noteToShow

	fun getErrorState(): LiveData<LinkTarget> = errorState

	fun getUserProduct(): UserProductDto = userProductDto

	fun getBookmarked(): LiveData<Boolean> = bookmarked

	fun getScrollToOpsId(): LiveData<String> = scrollToOpsId

	fun getFreeTour(): LiveData<Boolean> = freeTour

	/**
	 * Walks back from the current caption to the nearest caption flagged useInToc. For captions
	 * [A(toc), B, C(toc), D] with D current, slice(0..3) reversed is D, C, B, A, so C's id is
	 * returned. Returns -1 when there is no current caption, no captions list, or no toc caption
	 * at or before it. If the current caption is not in the list, indexOf gives -1, so 0..-1 is an
	 * empty slice.
	 */
	fun getCurrentTocId(): Long {
		val currentCaption = currentCaption.value
		if (currentCaption != null) {
			captions.value?.let { caption ->
				val currentIndex = caption.indexOf(currentCaption)
				val toc = caption.slice(0..currentIndex)
						.reversed()
						.firstOrNull { caption -> caption.useInToc }
				return toc?.id ?: -1
			}
		}
		return -1
	}

	/**
	 * Does nothing if captureCurrentCaption has not stored a caption.
	 */
	fun restoreSelectedCaption() {
		selectedCaption?.let {
			selectCaptionById(it.opsId)
			currentCaptionOpsId.value = it.opsId
		}
	}

	fun setFontSize(size: Float) {
		launchMaybeWithParam(saveFontSizeForEbookUseCase, FontSizeUseCase.Param(size), {}, {}, {})
	}

	fun captureCurrentCaption() {
		selectedCaption = currentCaption.value
	}

	fun openNavigationTarget(targetId: String) {
		ebookNavigationMessageBus.send(targetId, true)
	}

	fun selectCaption(caption: Caption) {
		currentCaptionOpsId.value = caption.opsId
	}

	fun toggleBookmark() {
		// Does nothing when no caption is selected yet.
		currentCaption.value?.opsId?.let {
			subscribeToCompletable(ebookBookmarkStore.bookmarkForCaption(it)) {}
		}

	}

	/**
	 * No-op when captions are not loaded yet or no caption has this opsId. Otherwise it updates
	 * the bookmarked flag from the cached list, sets the current caption and index, and persists
	 * it as the saved position.
	 */
	fun selectCaptionById(uniqueId: String) {
		val captions = captions.value ?: return
		val caption = captions.firstOrNull { it.opsId == uniqueId } ?: return
		Logger.d("EBOOK", "setCurrentCaption: " + caption.text + " id:" + caption.id)
		bookmarked.value = bookmarks.any { it.captionOpsId == caption.opsId }
		currentCaption.value = caption
		currentCaptionIndex.value = captions.indexOf(caption)
		saveCaption(caption)
	}

	private fun clearPendingTarget() {
		pendingTarget = null
	}

	private fun saveCaption(caption: Caption) {
		launchMaybeWithParam(saveCaptionForEbookUseCase, SaveCaptionPositionUseCase.Param(caption), {}, {}, {})
	}

	fun saveHighlights(addedHighlights: List<HighlightPayload>,
	                   removedHighlights: List<HighlightPayload>) {
		subscribeToCompletable(ebookHighlightsStore.saveHighlights(addedHighlights,
				removedHighlights,
				ebookMode.chapterOpsId)) {}
	}

	/**
	 * A note is saved only when exactly one note was added; with zero or several added, nothing is
	 * saved. Removed notes are deleted in every case, each with its own use case call.
	 */
	fun saveNewNote(addedNotes: List<HighlightPayload>,
	                removedNotes: List<HighlightPayload>,
	                newlyAddedNoteText: String,
	                newlyAddedNoteSelection: String) {

		noteTextMessageBus.clear()
		if (addedNotes.size == 1) {
			val note = addedNotes.first()
			launchMaybeWithParam(updateNoteUseCase,
					NoteChangeUseCase.Param(EbookNotePayload(uniqueNoteId =
							note.uniqueId,
							chapterOpsId =
							ebookMode.chapterOpsId,
							selectionText =
							newlyAddedNoteSelection,
							serializedData = note.serialize(),
							noteText =
							newlyAddedNoteText)), {}, {}, {})
		}
		deleteNotes(removedNotes)
	}

	/**
	 * Pairs each highlight with the first note whose serializedData contains the highlight's
	 * uniqueId. Highlights without a matching note are dropped. A note matched by two highlights
	 * appears twice in the joined text.
	 */
	fun findNoteText(selectedHighlights: List<HighlightPayload>): String {
		return selectedHighlights.mapNotNull { highlight ->
			notes.value?.find { note -> note.serializedData.contains(highlight.uniqueId) }
		}.joinToString(NoteFormat.Default.separator()) {
			it.noteText
		}
	}

	fun parseMmvUrl(url: Uri) {
		launchSingleWithParam(parseMmvUrlUseCase,
				ParseMmvUrlUseCase.Param(url, ebookMode, pendingTarget), {
			errorState.value = it.navigationAction
		},
				{}, {})
	}

	fun loadContentHtml(chapterNumber: String?, emphasize: Boolean?) {
		// Each emission of the preparation stream launches a new content request for the given
		// chapter.
		subscribeToObservable(contentStore.preparePoisAndEbook()) {
			launchSingleWithParam(getContentHtmlUseCase,
					EbookModeUseCase.EbookParam(chapterNumber, emphasize), {
				this.ebookMode = it.ebookMode
				// Caption, bookmark and note-text subscriptions start only after ebookMode exists.
				searchCaptions(it.ebookMode.path)
				loadTourNumber(chapterNumber)
			},
					{}, {})
		}
	}

	/**
	 * Only EBOOK notes pass the filter; the bus is cleared before the note's uniqueId becomes the
	 * current caption opsId.
	 */
	fun observeSelectedNotes() {
		subscribeToObservable(noteMessageBus.getMessages()
				.filter { message ->
					return@filter message
							?.note
							?.noteType == NoteType.EBOOK
				}) {
			it?.note?.let {
				noteMessageBus.clear()
				currentCaptionOpsId.value = it.uniqueId
			}
		}
	}

	/**
	 * Loads font size, highlights and notes and observes the message buses for ebook navigation
	 */
	fun startObserving() {
		clearPendingTarget()
		launchSingle(getFontSizeForEbookUseCase, { fontSize.value = it.fontSize }, {}, {})
		// The saved reading position is restored only when no explicit navigation or search result
		// is pending, so those requests take precedence.
		if (!ebookNavigationMessageBus.hasSelection() && !searchResultMessageBus.hasResult()) {
			launchSingle(getSavedCaptionForEbookUseCase,
					{ ebookNavigationMessageBus.send(it.caption.opsId, emphasize = false) },
					{}, {})
		}
		subscribeToObservable(searchResultMessageBus.getMessages().filter { message ->
			return@filter message?.searchType == SearchType.EBOOK
		}) {
			// Ebook search hits are not handled here directly; they are re-sent on the navigation
			// bus with emphasis so the handler below does the selection and scrolling.
			it?.uniqueId?.let { uniqueId ->
				searchResultMessageBus.clear()
				ebookNavigationMessageBus.send(uniqueId, emphasize = true)
			}
		}

		subscribeToObservable(ebookNavigationMessageBus.getMessages()) {
			it?.opsId?.let { opsId ->
				ebookNavigationMessageBus.reset()
				selectCaptionById(opsId)
				currentCaptionOpsId.value = opsId
				if (it.emphasize) {
					scrollToOpsId.value = opsId
				}
				// Only tour-originated messages with a chapter id set a pending target; other
				// messages leave the current value unchanged.
				if (it.fromTour && it.chapterOpsId != null) {
					pendingTarget = ChapterSelector.ByOpsId(it.chapterOpsId)
				}
			}
		}

		// Both subscriptions read ebookMode, so this method requires loadContentHtml to have
		// completed first.
		subscribeToFlowable(ebookHighlightsStore.getHighlights(ebookMode.chapterOpsId)) {
			highlights.value = it
		}

		subscribeToFlowable(noteStore.ebookNotesForChapter(ebookMode.chapterOpsId)) {
			notes.value = it
		}
	}

	fun deleteNotes(removedNotes: List<HighlightPayload>) {
		noteTextMessageBus.clear()
		removedNotes.forEach {
			launchMaybeWithParam(deleteEbookNoteUseCase, DeleteNoteUseCase.Param(it.uniqueId), {},
					{}, {})
		}
	}

	/**
	 * Does nothing if no loaded note has this uniqueId. When the built payload reports no text,
	 * the stored note is also converted and pushed to noteToShow.
	 */
	private fun updateNote(uniqueId: String, selectionText: String) {
		notes.value?.find { note -> note.uniqueId == uniqueId }?.let {
			val notePayload = EbookNotePayload(uniqueId,
					ebookMode.chapterOpsId,
					it.text,
					it.serializedData,
					selectionText)
			launchMaybeWithParam(updateNoteUseCase, NoteChangeUseCase.Param(notePayload), {}, {}, {})
			if (!notePayload.hasText) {
				noteToShow.value = it.fromNote()
			}
		}
	}

	private fun loadPoiChapters() {
		// Only the first callback uses the result; the other two set an empty list, so poiChapters
		// is always given a value.
		launchSingle(getPoiChaptersUseCase, { poiChapters.value = it.poiChapters }, {
			poiChapters.value = ArrayList()
		}, {
			poiChapters.value = ArrayList()
		})
	}

	private fun searchCaptions(path: String) {
		// The chapter path itself is published as the search query.
		searchQuery.value = path

		subscribeToFlowable(ebookStore.captionsForTocFlow()) {
			tocCaptions.value = it
		}

		subscribeToSingle(ebookStore.captionsSingle()) {
			captions.value = it
		}

		subscribeToFlowable(ebookBookmarkStore.bookmarkFlow) {
			bookmarks = it
			// The flag is recomputed for the current caption whenever the bookmarks change, not
			// only when the selection changes.
			bookmarked.value = it.any { bookmark -> bookmark.captionOpsId == currentCaption.value?.opsId }
		}

		// Without a note id the text is only shown, otherwise the note gets updated
		subscribeToObservable(noteTextMessageBus.messages) {
			if (it.uniqueId.isNullOrEmpty()) {
				// Empty text is normalised to null so the view clears the shown text.
				if (it.text.isNullOrEmpty()) {
					selectedNoteText.value = null
				} else {
					selectedNoteText.value = it.text
				}
			} else {
				// A null text is passed to updateNote as an empty string.
				updateNote(it.uniqueId, it.text ?: "")
			}
		}
	}

	private fun loadTourNumber(path: String?) {
		// The tour is looked up only when a chapter number was given; with null, tourNumber and
		// freeTour keep their previous values.
		path?.let {
			subscribeToFlowable(tourService.observeMapTour(path)) {
				tourNumber.value = it.tour.number
				freeTour.value = it.tour.isFreeTour
			}
		}
	}

	private fun observeSubscription() {
		// One callback forces hasSubscription to false, the other publishes the emitted status.
		subscribeToMaybe(subscriptionStore.getSubscriptionStatus(userProductDto),
				null,
				{
					hasSubscription.value = false
				},
				{
					hasSubscription.value = it
				})
	}


}
