/*
 * Displays an ebook's HTML content in a web view with a caption scroller, a font size slider, a
 * toolbar menu, and highlights and notes made on text selections. The view model loads the content
 * and exposes LiveData streams. observeViewModel routes each stream into the web client, the
 * caption adapter or the toolbar. Events from the page come back through the JavaScript bridge and
 * the web view's menu listeners and are handed to the view model or to navigation. Link targets
 * are sent either to navigation destinations or to the host CacheCleaner. onCreate must inject and
 * choose the layout before onFirstViewCreated wires up the views. backEnabled, captionsActive and
 * scrollOffset together decide when the previous-caption button is shown.
 */
package app.ebook2

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.common.ViewModelFragment
import app.ebook.ContentRef
import app.ebook.LinkTarget
import app.extensions.getAppComponent
import app.extensions.getContentComponent
import app.extensions.linkText
import app.extensions.navigateIfFound
import app.extensions.openUri
import app.extensions.tourLinkText
import app.mapping.fromNote
import app.maintenance.CacheCleaner
import com.welrivio.core.application.content.LoadingProgress
import com.welrivio.core.application.ebook.HighlightPayload
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.remote.pois.Caption
import com.welrivio.droid.ui.ebook.ContentScroller
import com.welrivio.droid.ui.ebook.FontSizeSlider
import com.welrivio.droid.ui.ebook.MmvWebClient
import com.welrivio.droid.ui.ebook.MmvWebView
import com.welrivio.droid.ui.search.SearchFragment
import com.welrivio.droid.ui.views.DownloadWidget
import ebook.toc.TocFragment
import app.logging.Logger
import mmv.mmtravel.R
import search.SearchType
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.math.abs

/**
 * Shows the content of an ebook. It is possible to
 * load a specific chapter using the SELECTED_CHAPTER_OPS_ID argument.
 */
class EbookFragment : ViewModelFragment<EbookViewModel>() {
    /**
     * Invoked from the toolbar's navigation click; it is set by the host through setCloseListener
     * and stays null until then.
     */
    private var closeListener: (() -> Unit)? = null
    /**
     * When false, jumps never show the previous-caption button, and top-offset changes are
     * ignored.
     */
    private var backEnabled = true
    private lateinit var captionsAdapter: CaptionListAdapter
    /**
     * Set to true right after a jump, so that the next top-offset report from the page is stored
     * as the new baseline instead of being compared with the old one.
     */
    private var captionsActive = false
    val isBackEnabled: Boolean
        get() = backEnabled
    val isCaptionsActive: Boolean
        get() = captionsActive
    /**
     * Top offset recorded after the last jump; onTopOffsetChanged measures scrolling distance from
     * it.
     */
    val currentScrollOffset: Int
        get() = scrollOffset

    private val webClient = MmvWebClient()
    private val chromeClient = ConsoleLogChromeClient()
    /**
     * Registered in the page under the name "Android"; its listeners are attached in
     * setupWebCallbacks.
     */
    private val jsBridge = WebViewJsBridge()

    private var progressView: View? = null
    private var toolbar: Toolbar? = null
    private var freeTour = false
    private var highlightsEnabled = false
    private var offline = false
    /**
     * Last tour number from the view model; it is only reported to the app component in onDestroy.
     */
    private var startChapter: Int? = null
    /**
     * Found when the toolbar menu is inflated, so bookmark icon updates do nothing before that.
     */
    private var bookmarkItem: MenuItem? = null
    private var scrollOffset = 0
    /**
     * Host that handles link targets such as POIs and entries; the weak reference keeps the
     * fragment from holding the host alive.
     */
    private var listenerRef: WeakReference<CacheCleaner>? = null
    /**
     * Null when the fragment has no arguments; otherwise false unless the argument is set.
     */
    private var disableNoteAndHighlight: Boolean? = null
    private var downloadWidget: DownloadWidget? = null

    /**
     * Each getter runs findViewById on every access and needs rootView to be non-null, so these
     * are only usable once the view exists.
     */
    private val webView get() = rootView!!.findViewById<MmvWebView>(R.id.webView)
    private val captionOverlay get() = rootView!!.findViewById<ListView>(R.id.captionOverlay)
    private val fontSizeSlider get() = rootView!!.findViewById<FontSizeSlider>(R.id.fontSizeSlider)
    private val contentScroller get() = rootView!!.findViewById<ContentScroller>(R.id.contentScroller)
    private val previousCaptionButton get() = rootView!!.findViewById<View>(R.id.previousCaptionButton)
    private val hiking_font_size_fab get() = rootView!!.findViewById<View>(R.id.hiking_font_size_fab)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence over the activity: if there is a parent that is not a
        // CacheCleaner, no exception is thrown and listenerRef stays null, so every host call
        // below becomes a no-op.
        val target = parentFragment
        if (target != null) {
            if (target is CacheCleaner) {
                listenerRef = WeakReference(target)
            }
        } else if (context is CacheCleaner) {
            listenerRef = WeakReference(context)
        } else {
            // Reached only when there is no parent fragment and the activity is not a
            // CacheCleaner.
            throw RuntimeException("$context must implement OnInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = arguments?.getString("SELECTED_CHAPTER_OPS_ID")
        // Injection happens before the view model is read below.
        getContentComponent(this).inject(this)

        disableNoteAndHighlight = arguments?.getBoolean("DISABLE_NOTE_AND_HIGHLIGHT")

        // MMHike always gets the plain layout, and WelriVio only when a chapter id is given;
        // everything else gets the wrapper layout. onFirstViewCreated repeats the same test to
        // pick hiking or toolbar setup, so the two must stay in step.
        if(viewModel.getUserProduct().bookType == BookType.MMHike) {
            setLayoutResId(R.layout.ebook_fragment)
        } else if(viewModel.getUserProduct().bookType == BookType.WelriVio && id != null) {
            setLayoutResId(R.layout.ebook_fragment)
        } else {
            setLayoutResId(R.layout.ebook_fragment_wrapper)
        }
    }

    override fun onFirstViewCreated() {
        val opsId = arguments?.getString("SELECTED_CHAPTER_OPS_ID")
        val openGTKChapter = arguments?.getBoolean("OPEN_GOOD_TO_KNOW_CHAPTER")
        // Both arguments may be null; the view model receives them unchanged.
        viewModel.loadContentHtml(opsId, openGTKChapter)
        if(viewModel.getUserProduct().bookType == BookType.MMHike) {
            setupHikingLayout()
        } else if(viewModel.getUserProduct().bookType == BookType.WelriVio && opsId != null) {
            setupHikingLayout()
        } else {
            setupToolbar()
        }
        // With arguments present, the default false yields a value, so back stays enabled unless
        // the flag is true; without arguments backEnabled keeps its initial true.
        val disableBackButton = arguments?.getBoolean("DISABLE_BACK_BUTTON", false)
        if(disableBackButton != null) {
            backEnabled = !disableBackButton
        }

        // The web view is configured and the bridge listeners are attached before the view model
        // is observed, so a URL delivered by onUrlReady loads into a web view that already has its
        // clients.
        setupWebView()
        setupWebCallbacks()
        setupContentScroller()

        // The adapter starts empty and is filled by onCaptionsLoaded; the scroller listeners set
        // up above only read it when the user drags, by which time it is initialized.
        captionsAdapter = CaptionListAdapter(emptyList())
        captionOverlay.adapter = captionsAdapter
        // A new size is applied to the page at once and stored in the view model; the view model's
        // font size stream then moves the slider in onFontSizeChanged.
        fontSizeSlider.setOnChangeListener { fontSize ->
            webClient.setFontSize(webView, fontSize)
            viewModel.setFontSize(fontSize)
        }
        observeViewModel()
        // This progress view stays visible until the page reports that it has loaded, through the
        // web-view-loaded listener.
        progressView = rootView?.findViewById(R.id.webViewProgress)

        // Paired with onEbookClosed in onDestroy.
        getAppComponent(this).onEbookOpened()
    }

    fun setToolbar(toolbar: Toolbar?) {
        this.toolbar = toolbar
    }

    fun setCloseListener(closeListener: () -> Unit) {
        this.closeListener = closeListener
    }

    fun setCaptionsActive(value: Boolean) {
        captionsActive = value
    }

    fun setScrollOffset(value: Int) {
        scrollOffset = value
    }

    private fun onNavigationClick(view : View) {
        closeListener?.invoke()
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        with(webView) {
            // JavaScript must be enabled for the page scripts and the "Android" interface added
            // below to work.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = true

            disableNoteAndHighlight?.let {
                // Applied only when the argument was read; true turns off the selection context
                // menu.
                setContextMenuDisabled(it)
            }
            mmvWebViewClient = webClient
            webChromeClient = chromeClient
            addJavascriptInterface(jsBridge, "Android")

            // Every URL the page tries to open is handed to the view model for parsing instead of
            // being loaded here.
            webClient.setUrlListener { uri ->
                viewModel.parseMmvUrl(uri)
            }
            // The selected text comes from the web client asynchronously; a null result copies
            // nothing.
            copyClickedListener = {
                webClient.requestSelectedHighlights(this) { result ->
                    if(result != null) {
                        val selectedText = result.selectedText
                        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("text", selectedText)
                        clipboard.setPrimaryClip(clip)
                    }
                }
            }

            highlightClickedListener = {
                webClient.requestSelectedHighlights(this) { result ->
                    if(result != null) {

                        // If the selection touches an existing note, the note dialog opens with
                        // that note's text and no highlight is added.
                        if(result.selectedHighlights.any { payload -> payload.isNote }) {
                            // the selection contains a note: open the existing note
                            val noteString: String = viewModel.findNoteText(result.selectedHighlights)
                            openNoteDialog(result.selectedText, noteString, null)
                        } else {
                            // A plain highlight gets a fresh random id and is created with the
                            // note flag set to false; the web client reports both added and
                            // removed highlights, and both are saved.
                            val uniqueId = UUID.randomUUID().toString()
                            webClient.highlightSelection2(this, uniqueId, false) { result ->
                                viewModel.saveHighlights(result.addedHighlights, result.removedHighlights)
                            }
                        }
                    }
                }
            }
            noteClickedListener = {
                webClient.requestSelectedHighlights(this) { result ->
                    if(result != null) {

                        // Unlike the highlight action, a selection without a note opens an empty
                        // dialog; the new note's highlight is created later in onNoteTextReady,
                        // not here.
                        if(result.selectedHighlights.any { payload -> payload.isNote }) {
                            val noteString: String? = viewModel.findNoteText(result.selectedHighlights)
                            openNoteDialog(result.selectedText, noteString, null)
                        } else {
                            openNoteDialog(result.selectedText, null, null)
                        }
                    }
                }
            }
            // Removing can delete both highlights and notes, so the view model saves the removed
            // highlights and deletes the removed notes from the same result.
            removeClickedListener = {
                webClient.unhighlightSelection2(this) { result ->
                    viewModel.saveHighlights(emptyList(), result.removedHighlights)
                    viewModel.deleteNotes(result.removedNotes)
                }
            }
        }
    }

    private fun setupContentScroller() {
        with(contentScroller) {
            // The position is captured before the drag so that the previous-caption button can
            // return to it later.
            setOnStartTrackingListener {
                //store the current caption
                viewModel.captureCurrentCaption()
                captionOverlay.visibility = View.VISIBLE
            }
            setOnChangeListener { currentProgress, progress ->
                // fraction 1.0 is the last caption, not one past it
                val caption = (captionsAdapter.captions.size * progress).toInt().coerceAtMost(captionsAdapter.captions.size - 1)
                captionsAdapter.setSelectedPosition(caption)
                //scroll the list so the selected caption is in the middle
                val visibleHalf = (captionOverlay.lastVisiblePosition - captionOverlay.firstVisiblePosition + 1) / 2
                val firstPosition = if(caption <= visibleHalf) {
                    0
                } else {
                    caption - visibleHalf
                }
                captionOverlay.setSelection(firstPosition)
            }
            setOnStopTrackingListener {
                // No selection means that releasing the scroller jumps nowhere, but the overlay is
                // still hidden.
                val selectedCaptionItem: CaptionItem? = captionsAdapter.selectedCaption
                if (selectedCaptionItem != null) {
                    viewModel.selectCaption(selectedCaptionItem.caption) //jump to selected caption
                }
                captionOverlay.visibility = View.GONE
                // The same back-state handling as in showChapterTarget: the button appears and
                // captionsActive makes the next offset report set the baseline.
                if (isBackEnabled) {
                    setCaptionsActive(true)
                    previousCaptionButton.visibility = View.VISIBLE
                }
            }
        }
        previousCaptionButton.setOnClickListener{
            // Returns to the caption captured when the drag started or the link was followed.
            viewModel.restoreSelectedCaption()
            previousCaptionButton.visibility = View.GONE
        }
    }

    private fun setupWebCallbacks() {
        // listen for page changes
        jsBridge.setOnCurrentCaptionListener{ anchor ->
            requireActivity().runOnUiThread {
                viewModel.selectCaptionById(anchor)
            }
        }

        jsBridge.setOnDocumentReadyListener {
            Logger.debug("EBOOKLOADING", "DocumentReadyListener")
            // Observing in the view model starts only once the page document is ready.
            viewModel.startObserving()
            Logger.debug("EBOOKLOADING", "viewmodel onWebViewDocumentReady done")
        }

        jsBridge.setOnWebViewLoadedListener {
            Logger.debug("EBOOKLOADING", "OnWebViewLoadedListener")
            requireActivity().runOnUiThread {
                progressView?.visibility = View.GONE
            }
        }


        jsBridge.setOnImageClickedListener { imageUrl ->
            requireActivity().runOnUiThread {
                val args = Bundle()
                args.putString("IMAGE_PATH", imageUrl)
                findNavController().navigateIfFound(
                    R.id.action_ebook_to_imageview,
                    args = args
                )
            }
        }

        jsBridge.setOnNoteClickedListener { uniqueNoteId ->
            requireActivity().runOnUiThread {
                // The note is looked up in the last notes list the view model holds; if no note
                // has that id, nothing opens.
                val note = viewModel.getNotes().value?.find { note -> note.uniqueId == uniqueNoteId }
                if(note != null) {
                    openNoteDialog(note.text, note.noteText, note.uniqueId)
                }
            }
        }


        // listen for page changes
        jsBridge.setOnTopOffsetChangedListener{ newTop ->
            requireActivity().runOnUiThread {
                // After a jump, the first report stores the new offset; later reports hide the
                // button once the page is more than 777 away from it. For example, a stored 1000
                // and a new top of 1800 differ by 800, which hides the button.
                if (isBackEnabled) {
                    // hide the button once the page moved far enough from the stored offset
                    if (!isCaptionsActive && abs(currentScrollOffset - newTop) > 777) {
                        previousCaptionButton?.visibility = View.GONE
                    }
                    if (isCaptionsActive) {
                        setCaptionsActive(false)
                        setScrollOffset(newTop)
                    }
                }
            }
        }
    }

    private fun setupToolbarMenu() {
        // Runs from onUrlReady after each non-null URL, unless notes and highlights are disabled.
        toolbar?.inflateMenu(R.menu.ebook_menu)
        toolbar?.setOnMenuItemClickListener { item -> onToolbarMenuItem(item) }
        bookmarkItem = toolbar?.menu?.findItem(R.id.bookmark)
    }

    private fun onToolbarMenuItem(item: MenuItem): Boolean {
        // Every item, known or not, is reported as handled by returning true.
        when (item.itemId) {
            R.id.bookmark -> viewModel.toggleBookmark()
            R.id.font_size -> toggleFontSizeSlider()
            R.id.search -> {
                val args = Bundle()
                args.putSerializable(SearchFragment.SEARCH_TYPE_KEY, SearchType.EBOOK)
                findNavController().navigateIfFound(
                    R.id.action_ebook_to_search,
                    args = args
                )
            }
            R.id.toc -> {
                val args = Bundle()
                // The table of contents opens for the id returned by the view model, not for the
                // fragment's arguments.
                args.putLong(TocFragment.ARG_BOOK_ID, viewModel.getCurrentTocId())
                findNavController().navigateIfFound(
                    R.id.action_ebook_to_contents,
                    args = args
                )
            }
        }
        return true
    }
    private fun setupToolbar() {
        // A toolbar supplied by the host through setToolbar takes precedence over the one in this
        // view.
        if (toolbar == null) {
            toolbar = view?.findViewById(R.id.toolbar)
        }
        toolbar?.findViewById<TextView>(R.id.toolbar_title)?.apply {
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            text = viewModel.getUserProduct().title
        }
        toolbar?.findViewById<TextView>(R.id.toolbar_subtitle)?.apply {
            visibility = View.VISIBLE
        }
        // Wiring to the nav controller comes first, so the click listener set next replaces its
        // default navigation handler and the close listener handles the navigation click instead.
        toolbar?.setupWithNavController(findNavController())

        toolbar?.setNavigationOnClickListener { onNavigationClick(it) }
    }

    private fun setupHikingLayout() {
        // The hiking layout has no content scroller, so the end margin is made equal to the start
        // margin to fill the freed space.
        contentScroller.visibility = View.GONE
        (webView.layoutParams as LayoutParams).marginEnd = (webView.layoutParams as LayoutParams).marginStart
        // Assigning the params back makes the web view apply the changed margin.
        webView.layoutParams = webView.layoutParams
        hiking_font_size_fab.visibility = View.VISIBLE
        hiking_font_size_fab.setOnClickListener { onFontSizeFabClick(it) }
        // re-anchor the font size slider to the font size button
        val params = fontSizeSlider.layoutParams as LayoutParams
        // The top constraint is cleared so that the bottom constraint to the button alone
        // positions the slider.
        params.topToBottom = LayoutParams.UNSET;
        params.bottomToBottom = R.id.hiking_font_size_fab;
        fontSizeSlider.layoutParams = params;
    }
    private fun onFontSizeFabClick(v : View?) {
        toggleFontSizeSlider()
    }

    private fun toggleFontSizeSlider() {
        if (fontSizeSlider.visibility == View.GONE) {
            fontSizeSlider.visibility = View.VISIBLE
        } else {
            fontSizeSlider.visibility = View.GONE
        }
    }

    /**
     * Navigates to the tour detail on its ebook tab; when a target is given, it is then passed to
     * the view model as well.
     */
    private fun openTourDetail(chapterOpsId: String?, target: String?) {
        val args = Bundle()
        args.putString("SELECTED_TOUR_CHAPTER_OPS_ID", chapterOpsId)
        args.putBoolean("SELECT_EBOOK_TAB", true)
        findNavController().navigateIfFound(
            R.id.action_ebook_to_hike_tour_detail,
            args = args
        )
        if(target!= null) {
            viewModel.openNavigationTarget(target)
        }
    }
    private fun openTourChapter(chapterOpsId: String) {
        // MMCity books hand the chapter to the host with no POI id instead of navigating.
        if(viewModel.getUserProduct().bookType == BookType.MMCity) {
            listenerRef?.get()?.clearEntry(chapterOpsId, null)
        } else {
            val args = Bundle()
            args.putString("SELECTED_TOUR_CHAPTER_OPS_ID", chapterOpsId)
            findNavController().navigateIfFound(
                R.id.action_ebook_to_hike_tour_detail,
                args = args
            )
        }
    }

    private fun openWaypoint(chapterOpsId: String?, waypointNumber: Int) {
        if(viewModel.getUserProduct().bookType == BookType.MMCity) {
            // MMCity books only pass the waypoint number to the host, and the chapter id is
            // dropped.
            listenerRef?.get()?.setLimit(waypointNumber)
        } else {
            val args = Bundle()
            args.putString("SELECTED_TOUR_CHAPTER_OPS_ID", chapterOpsId)
            args.putInt("SELECTED_WAYPOINT_NUMBER", waypointNumber)
            // The flag takes the value set by onOfflineChanged, which is fed from the view model's
            // free-tour stream.
            args.putBoolean("IS_FREE_TOUR", offline)
            findNavController().navigateIfFound(
                R.id.action_ebook_to_hike_tour_detail,
                args = args
            )
        }
    }

    private fun handleEbookAction(action: LinkTarget)  {
        // Routes each link target kind to the host, to navigation, or to an in-book jump; only
        // mapped targets ask for confirmation first.
        when (action) {
            is LinkTarget.PoiTarget -> {
                listenerRef?.get()?.clearProduct(action.poiUniqueId)
            }
            is LinkTarget.ChapterPoiTarget -> {
                listenerRef?.get()?.clearEntry(action.chapterOpsId, action.poiUniqueId)
            }
            is LinkTarget.ChapterTarget -> {
                openTourChapter(action.chapterOpsId)
            }
            is LinkTarget.OpsLinkTarget -> {
                showChapterTarget(action.targetOpsId)
            }
            is LinkTarget.ChapterValueTarget -> {
                openTourDetail(action.chapterOpsId, action.value)
            }
            is LinkTarget.ChapterIndexTarget -> {
                openWaypoint(action.chapterOpsId, action.index)
            }
            is LinkTarget.IndexTarget -> {
                listenerRef?.get()?.setLimit(action.index)
            }
            is LinkTarget.UrlTarget -> {
                openExternalLink(action.url)
            }
            is LinkTarget.MappedTarget -> {
                handleDialogAction(action)
            }
            is LinkTarget.ChapterOpsTarget -> {
                // Chapter targets outside the ebook are only logged, and nothing happens.
                Logger.warn("EbookFragment", "jump target out of ebook not supported")
            }
            is LinkTarget.OpsTarget -> {
                Logger.warn("EbookFragment", "target chapteropsid not found try to jump inside ebook")
                // Falls back to an in-book anchor jump with the same id.
                showChapterTarget(action.targetOpsId)
            }
            is LinkTarget.EmptyTarget -> {}
        }
    }

    private fun showConfirmDialog(target: ContentRef, positiveAction: () -> Unit) {
        // Title and message both come from the target's ContentRef; the positive button runs the
        // given action, and the negative button only dismisses.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(target.tourLinkText(requireContext()))
        builder.setMessage(target.linkText(requireContext()))
        val dialogClickListener = { dialog: DialogInterface, which: Int ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> positiveAction()
            }
        }
        builder.setPositiveButton(getString(R.string.dialog_positive_answer), dialogClickListener)
        builder.setNegativeButton(getString(R.string.dialog_negative_answer), dialogClickListener)
        builder.create().show()
    }

    private fun handleDialogAction(target : LinkTarget.MappedTarget) {
        // The confirmation dialog is shown first, and the mapped action runs only from its
        // positive button.
        showConfirmDialog(target.opsMapping) {
            when (target) {
                is LinkTarget.MappedTarget.MappedOpsTarget -> listenerRef?.get()?.clearAll()
                is LinkTarget.MappedTarget.MappedPoiTarget -> listenerRef?.get()?.clearProduct(target.poiUniqueId)
                is LinkTarget.MappedTarget.MappedChapterTarget -> openTourDetail(target.chapterOpsId, target.targetOpsId)
            }
        }
    }

    private fun openExternalLink(url: String) {
        // Any exception from opening the URI is swallowed, so a link that cannot be opened leaves
        // the reader where they are.
        try {
            requireActivity().openUri(url)
        } catch (ex: Exception) {
            // ignore
        }
    }

    /** ViewModel interaction & observing */
    private fun observeViewModel() {

        // Streams and handlers are matched by what the handlers do, not by their names: the search
        // query stream supplies the URL loaded in onUrlReady, the error state stream supplies link
        // targets, and the logged-in stream fills freeTour.
        with(viewModel) {
            getLoadingProgress().observe(this@EbookFragment, ::onProgressChanged)
            getSearchQuery().observe(this@EbookFragment, ::onUrlReady)
            getTocCaptions().observe(this@EbookFragment, ::onCaptionsLoaded)
            getCaptions().observe(this@EbookFragment, ::onContentLengthChanged)
            getCurrentCaption().observe(this@EbookFragment, ::onCaptionChanged)
            getCurrentCaptionOpsId().observe(this@EbookFragment, ::onHighlightTextChanged)
            getCurrentCaptionIndex().observe(this@EbookFragment, ::onScrollRequested)
            getFontSize().observe(this@EbookFragment, ::onFontSizeChanged)
            getBookmarked().observe(this@EbookFragment, ::onBookmarkStateChanged)
            getHighlights().observe(this@EbookFragment, ::onHighlightsLoaded)
            getNotes().observe(this@EbookFragment, ::onNotesLoaded)
            getSelectedNoteText().observe(this@EbookFragment, ::onNoteTextReady)
            getNoteToShow().observe(this@EbookFragment, ::onHighlightAdded)
            getScrollToOpsId().observe(this@EbookFragment, ::onHighlightRequested)
            getErrorState().observe(this@EbookFragment, ::onActionEvent)
            getUserLoggedIn().observe(this@EbookFragment, ::onFreeTourChanged)
            getHasSubscription().observe(this@EbookFragment, ::onHighlightsEnabledChanged)
            getTourNumber().observe(this@EbookFragment, ::onStartChapterChanged)
            getFreeTour().observe(this@EbookFragment, ::onOfflineChanged)
        }
    }

    private fun onActionEvent(actionEvent: LinkTarget?) {
        if(actionEvent != null) {
            handleEbookAction(actionEvent)
        }
    }

    private fun onFreeTourChanged(bool: Boolean?) {
        if(bool != null) {
            // A null value leaves the previous value in place.
            freeTour = bool;
        }
    }

    /**
     * Shows the current caption as toolbar subtitle
     */
    private fun onCaptionChanged(caption: Caption?) {
        if (caption != null) {
            toolbar?.findViewById<TextView>(R.id.toolbar_subtitle)?.text = caption.text
        }
    }

    /**
     * Receives the url to open in the webview
     */
    private fun onUrlReady(url: String?) {
        if (url != null) {
            // Each non-null URL reloads the whole page.
            webView.loadUrl(url)
            Logger.debug("EBOOKLOADING", "loadUrl")

            if (disableNoteAndHighlight == true) {
                // With notes and highlights disabled, no toolbar menu is inflated, so bookmark,
                // search, contents and font size items are absent.
                return
            }
            setupToolbarMenu() // show bookmark, contents, search and font-size options
        }
    }

    private fun onCaptionsLoaded(captions: List<Caption>?) {
        if (captions != null) {
            // Positions in the caption overlay, and the scroller's fraction mapping, index this
            // wrapped list.
            captionsAdapter.captions = captions.map { caption -> CaptionItem(caption) }
        }
    }

    private fun onContentLengthChanged(contentList: List<*>?) {
        if (contentList != null) {
            with(contentScroller) {
                // The scroller's maximum is the length of the content list, and each new list
                // resets the scroller to the start.
                max = contentList.size
                setProgress(0)
            }
        }
    }

    private fun onHighlightTextChanged(highlightText: String?) {
        if(highlightText != null) {
            // Moves the page to the anchor of the current caption's ops id.
            webClient.goToAnchor(webView, highlightText)
        }
    }

    private fun onScrollRequested(index: Int?) {
        if (index != null) {
            Logger.debug("EbookFragment", "Scroll to $index")
            // The index is applied as raw progress against the maximum set from the content list
            // length.
            contentScroller.setProgress(index)
        }
    }

    /**
     * Sets the font size of the slider
     */
    private fun onFontSizeChanged(fontSize: Float?) {
        if (fontSize != null) {
            fontSizeSlider.setFontSize(fontSize)
        }
    }

    /**
     * Observes the viewmodel and shows the loading progress
     * of the ebook content.
     */
    private fun onProgressChanged(loadingProgress: LoadingProgress?) {
        if (loadingProgress != null) {
            // The previous widget is passed back in and the returned one replaces it, so each
            // progress update works on the current widget instance.
            downloadWidget = DownloadWidget.FACTORY.create(
                    rootView,
                    downloadWidget,
                    loadingProgress,
                    R.string.download_prepare_ebook)
        }
    }

    /**
     * Sets the bookmark button icon
     */
    private fun onBookmarkStateChanged(isBookmarked: Boolean?) {
        if (isBookmarked != null) {
            // Does nothing until the toolbar menu has been inflated and bookmarkItem found.
            bookmarkItem?.icon = if (isBookmarked) {
                ContextCompat.getDrawable(requireContext(), R.drawable.bookmark_active_icon)
            } else {
                ContextCompat.getDrawable(requireContext(), R.drawable.bookmark_default_icon)
            }
        }
    }

    /**
     * Receives highlighted text segments and
     * adds them to the UI
     */
    private fun onHighlightsLoaded(highlights: List<HighlightPayload>?) {
        // Only the first non-empty list is restored; after that the observer is removed, so later
        // changes are not re-applied, while empty lists keep the observer in place.
        if(highlights != null && highlights.any()) {
            webClient.restoreHighlights2(webView, highlights) { }
            viewModel.getHighlights().removeObservers(this)
        }
    }

    /**
     * Receives notes payloads and adds the segments of highlighted
     * text to UI
     */
    private fun onNotesLoaded(notes: List<Note>?) {
        // Unlike highlights, the observer is removed after the first non-null list even when it is
        // empty; the sync callback runs only when there were notes to restore.
        if(notes != null) {
            if (notes.any()) {
                webClient.restoreHighlights2(
                    webView,
                    notes.map { note -> note.fromNote() }) { onNoteSynced(it) }
            }
            viewModel.getNotes().removeObservers(this)
        }

    }

    private fun onNoteSynced(syncedString: String?) {
        // The synced string is not used; only the signal starts observing the selected notes.
        viewModel.observeSelectedNotes()
    }

    /**
     * Observes user input in the popup dialog asking for the text of the note.
     * Then adds a highlight in the webview and saves the note.
     */
    private fun onNoteTextReady(noteText: String?){
        if (noteText != null) {
            //create a random id for a new note
            val uniqueId = UUID.randomUUID().toString()
            // The note flag is true here, unlike the plain highlight action; the new random id
            // becomes the note's unique id.
            webClient.highlightSelection2(webView, uniqueId, true) { result ->
                saveNoteHighlight(noteText, result)
            }
        }
    }

    private fun saveNoteHighlight(noteText: String, result: MmvWebClient.HighlightResult) {
        // Highlights are saved first, and then the note with its text and the selected passage
        // from the same result.
        viewModel.saveHighlights(result.addedHighlights, result.removedHighlights)
        viewModel.saveNewNote(result.addedNotes, result.removedNotes, noteText, result.selectedText)
    }


    private fun onHighlightAdded(noteToShow: HighlightPayload?) {
        if(noteToShow != null) {
            // The payload received is removed from the page, not added, despite the handler's
            // name.
            webClient.removeHighlights2(webView, listOf(noteToShow))
        }
    }

    /**
     * Emphasizes the element with the given ops id in the webview
     */
    private fun onHighlightRequested(opsId: String?) {
        if(opsId != null) {
            webClient.emphasizeElement(webView, opsId)
        }
    }

    private fun showChapterTarget(chapterOpsId: String) {
        // The current caption is captured before the jump so that the previous-caption button can
        // return to it.
        viewModel.captureCurrentCaption()

        webClient.goToAnchor(webView, chapterOpsId)

        // Sets the same back state as releasing the content scroller.
        captionOverlay.visibility = View.GONE
        if(backEnabled) {
            captionsActive = true
            previousCaptionButton.visibility = View.VISIBLE
        }
    }

    private fun onStartChapterChanged(chapterIndex: Int?) {
        if(chapterIndex != null) {
            // Kept only for the report in onDestroy.
            startChapter = chapterIndex;
        }
    }
    private fun onOfflineChanged(offline: Boolean?) {
        if(offline != null) {
            this.offline = offline;
        }
    }
    private fun onHighlightsEnabledChanged(highlightsEnabled: Boolean?) {
        if(highlightsEnabled != null) {
            this.highlightsEnabled = highlightsEnabled;
        }
    }

    private fun openNoteDialog(selectedText: String?, noteText: String?, noteUniqueId:String?) {
        val args = Bundle()
        args.putString("SELECTED_TEXT", selectedText)
        // Null or blank note text and ids are left out of the bundle, so the dialog gets no key
        // instead of an empty value.
        if (noteText != null && !noteText.isBlank()) {
            args.putString("NOTE_TEXT", noteText)
        }
        if (noteUniqueId != null && !noteUniqueId.isBlank()) {
            args.putString("NOTE_UNIQUE_ID", noteUniqueId)
        }
        findNavController().navigateIfFound(
            R.id.action_ebook_to_note_dialog,
            args = args
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports the last values received for highlights, free tour and start chapter; values
        // never received keep their initial defaults, and startChapter may be null.
        getAppComponent(this).onEbookClosed(viewModel.getUserProduct().appContentId, highlightsEnabled, freeTour, startChapter)
    }

    companion object
}
