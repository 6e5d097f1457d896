/*
 * Drives the ebook reader through the app's own screens, with AppDriver starting the app, opening
 * a product and settling the main looper after each step. Each test subscribes or not, then opens
 * the reader from the home's ebook button or from the Good-to-know section. The page's side of the
 * talk happens in two ways: page() calls the bridge object by reflection, and answer() replies to
 * whatever script the app last evaluated. The order is fixed: the page must have finished loading
 * and sent documentReady before any other bridge call, and each answer reaches only the latest
 * script. Assertions read the navigation destination, toolbar texts, evaluated scripts, files on
 * disk and view-model state.
 */
package app.ebook2

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.ActionMode
import android.view.Menu
import android.view.MotionEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.descendants
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import com.android.billingclient.api.BillingClient
import com.google.android.material.slider.Slider
import com.google.android.material.textfield.TextInputLayout
import app.mapview.MapArguments
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.Viewpoint
import com.welrivio.droid.ui.map.layers.pois.PoisGraphicalLayer
import com.welrivio.droid.ui.MapEbookFragment
import com.welrivio.droid.ui.ebook.MmvWebView
import com.welrivio.droid.ui.ebook.contents.ContentsFragment
import com.welrivio.droid.ui.ebook.goodtoknow.GoodToKnowEbookContainer
import com.welrivio.droid.ui.hikingtourdetail.HikingTourDetailContainer
import com.welrivio.droid.ui.ebook.image.ImageViewFragment
import com.welrivio.droid.ui.ebook.note.EbookNoteFragment
import com.welrivio.droid.ui.main.MainFragment
import com.welrivio.droid.ui.main.hikingtourssection.GoodToKnowSection
import com.welrivio.droid.ui.main.subscriptionsection.SubscriptionSectionView
import ebook.toc.TocFragment
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import start.AppDriver
import start.field
import start.title
import java.io.File

/**
 * The reader of the Sicily book, opened from its home's ebook button once the content is installed
 * and the store reported a subscription. The page's JavaScript does not run here: its calls into the
 * bridge are made as the page makes them, and what the app asks of the page is read from the WebView.
 */
@RunWith(RobolectricTestRunner::class)
class EbookReaderTest {
    /**
     * Both strings are the prefixes of the plans bought in subscribe(): travel_sicily_m12 for
     * Sicily on tab 1 and hike_alps_m12 for the Bavarian Alps on tab 2.
     */
    private val app = AppDriver("travel_sicily", "hike_alps")
    /**
     * Set only by open(), which every test reaches directly or through subscribe(); reading it
     * earlier throws, as lateinit does.
     */
    private lateinit var home: MainFragment

    @Before
    fun startApp() {
        // WorkManager.getInstance throws when WorkManager was never initialised, and only then is
        // the androidx-startup provider set up to run the app's initializers; this has to happen
        // before app.start().
        runCatching { WorkManager.getInstance(RuntimeEnvironment.getApplication()) }
            .onFailure { Robolectric.setupContentProvider(InitializationProvider::class.java, "mmv.mmtravel.androidx-startup") }
        app.start()
    }

    private fun open(tab: Int, title: String) {
        // The cast fails at once if the tab and title lead to any screen other than the product's
        // home.
        home = app.openProduct(tab, title) as MainFragment
        app.prepareContent(home)
    }

    @After
    fun stop() = app.stop()

    private fun <T : Any> waitFor(find: () -> T?): T {
        // Polls up to 60 times, settling the app after each miss; a value found on the fourth call
        // is returned after three settles.
        repeat(60) { find()?.let { return it }; app.settle() }
        // After 60 misses a last try is forced with !!, so a missing value fails the test with a
        // NullPointerException instead of hanging.
        return find()!!
    }

    /** Opens the product and buys its yearly plan from the home's subscription section, without an account. */
    private fun subscribe(tab: Int = 1, title: String = "Sicily", sku: String = "travel_sicily_m12") {
        open(tab, title)
        // The last SubscriptionSectionView among the home's descendants is used; the outer waitFor
        // retries while the home has no view yet.
        val section = waitFor { (home.view as ViewGroup?)?.descendants?.filterIsInstance<SubscriptionSectionView>()?.lastOrNull() }
        // Only once the first button has gone does the test tap the third; findViewById is called
        // again on each poll, so the wait follows the live view.
        waitFor { section.findViewById<View>(R.id.subscriptionButtonOne).takeIf { it.visibility == View.GONE } }
        section.findViewById<View>(R.id.subscriptionButtonThree).performClick()
        // The purchase dialog's secondary button continues the purchase without signing in, as the
        // doc comment above says.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonSecondary).performClick()
        app.settle()
        // The purchase is completed for the given SKU with a token and the current time, after
        // settle() has let the purchase flow start.
        BillingClient.completePurchase(sku, "token-1", System.currentTimeMillis())
        // takeIf { it } turns false into null, so polling goes on until the home's subscription
        // value is true.
        waitFor { home.viewModel.subscription.value?.takeIf { it } }
    }

    private fun openEbook() = openReader(home.requireView().findViewById(R.id.buttonEbook)) {
        (it as MapEbookFragment).getListFragment()
    }

    private fun openGoodToKnow() = openReader(waitFor {
        (home.view as ViewGroup?)?.descendants?.filterIsInstance<GoodToKnowSection>()?.firstOrNull()
    }) { it.childFragmentManager.fragments.filterIsInstance<EbookFragment>().single() }

    /** Taps the button, and the reader's page loads and its script reports the document ready. */
    private fun openReader(button: View, reader: (Fragment) -> EbookFragment): EbookFragment {
        button.performClick()
        app.settle()
        // The reader is looked up only after the tap and a settle, once navigation has shown the
        // new screen.
        return reader(app.screen()).apply {
            // onPageFinished is called by hand with the URL the reader last loaded, and it must
            // come before documentReady in the next line.
            webView().let { shadowOf(it).webViewClient.onPageFinished(it, shadowOf(it).lastLoadedUrl) }
            page("documentReady")
        }
    }

    private fun EbookFragment.webView() = requireView().findViewById<MmvWebView>(R.id.webView)

    private fun EbookFragment.toolbar() = requireView().findViewById<Toolbar>(R.id.toolbar)

    private fun EbookFragment.subtitle() = toolbar().findViewById<TextView>(R.id.toolbar_subtitle).text.toString()

    /** The page calls its bridge, named "Android". */
    private fun EbookFragment.page(call: String, vararg args: Any) {
        // The object the reader registered under "Android", read back from the shadow WebView.
        val bridge = shadowOf(webView()).getJavascriptInterface("Android")
        // The first public method with that name is invoked, so each argument has to match its
        // parameter types or invoke throws IllegalArgumentException.
        bridge.javaClass.methods.first { it.name == call }.invoke(bridge, *args)
        app.settle()
    }

    /** The last script the app ran in the page. */
    private fun EbookFragment.script() = shadowOf(webView()).lastEvaluatedJavascript

    /** The page answers the last script the app ran. */
    private fun EbookFragment.answer(json: String) {
        // Only the callback of the latest evaluated script is kept, so every answer replies to the
        // last script(); the JSON is the value that script returns.
        shadowOf(webView()).lastEvaluatedJavascriptCallback.onReceiveValue(json)
        app.settle()
    }

    /** The user selects text: the WebView starts its action mode, and the user taps an item of its menu. */
    private fun EbookFragment.selectAndTap(item: Int) {
        // The callback adds no items of its own, so the highlight, copy, note and remove items
        // tapped by id have to come from the WebView's own action-mode handling.
        val mode = webView().startActionMode(object : ActionMode.Callback2() {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = true
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = true
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
            override fun onDestroyActionMode(mode: ActionMode?) {}
        }, ActionMode.TYPE_FLOATING)
        app.settle()
        // Flags of 0 run the item's action the way a tap on it does.
        mode.menu.performIdentifierAction(item, 0)
        app.settle()
    }

    private fun EbookFragment.tapLink(url: String) {
        // The request is for the main frame, with a user gesture and no redirect, the way a tapped
        // link reaches the reader's WebViewClient; the reader decides by the URL alone, such as
        // its targetId or poiId parameter or a mailto scheme.
        shadowOf(webView()).webViewClient.shouldOverrideUrlLoading(webView(), object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        app.settle()
    }

    @Test
    fun withoutSubscriptionTheEbookButtonOffersTheSubscription() {
        // No subscribe() here, so the store has reported no subscription.
        open(1, "Sicily")
        home.requireView().findViewById<View>(R.id.buttonEbook).performClick()
        app.settle()
        // The ebook button leads to the premium-subscription destination instead of the reader.
        assertEquals(R.id.premiumSubscriptionFragment, (app.host() as NavHostFragment).navController.currentDestination?.id)
    }

    @Test
    fun theReaderShowsTheBookAndReopensAtTheSavedCaption() {
        subscribe()
        var reader = openEbook()
        // The reader loads a file URL, so its path can be read from disk in the next lines.
        val url = shadowOf(reader.webView()).lastLoadedUrl
        assertTrue(url, url.endsWith("content.html"))
        val page = File(Uri.parse(url).path!!).readText()
        // The page on disk holds the first chapter's heading and loads ebook.js from one directory
        // up.
        assertTrue(page.contains("<h1 id=\"sic-h1\">Welcome to Sicily</h1>") && page.contains("../js/ebook.js"))
        assertEquals("Sicily", reader.toolbar().findViewById<TextView>(R.id.toolbar_title).text.toString())

        // The page scrolls to the second chapter.
        reader.page("currentCaptionChanged", "sic-h2")
        assertEquals("Palermo old town", reader.subtitle())

        // Back leaves the reader; reopening it must restore the caption last reported by the page.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.settle()
        reader = openEbook()
        // On reopening, the last script the app runs jumps to the saved caption sic-h2, and the
        // subtitle shows its title again.
        assertEquals("goToAnchorById(\"sic-h2\");", reader.script())
        assertEquals("Palermo old town", reader.subtitle())
    }

    @Test
    fun theFontSizeChangesThePageAndIsKept() {
        subscribe()
        var reader = openEbook()
        // The font-size menu item shows the slider panel.
        reader.toolbar().menu.performIdentifierAction(R.id.font_size, 0)
        val slider = reader.requireView().findViewById<View>(R.id.fontSizeSlider)
        assertEquals(View.VISIBLE, slider.visibility)
        // A slider value of 2 leads to changeFontSize("1.4"), and the page file on disk is
        // rewritten with font-size: 1.4em, so a later load keeps the size.
        slider.findViewById<Slider>(R.id.slider).value = 2f
        app.settle()
        assertEquals("changeFontSize(\"1.4\");", reader.script())
        assertTrue(File(Uri.parse(shadowOf(reader.webView()).lastLoadedUrl).path!!).readText().contains("font-size: 1.4em"))

        app.activity.onBackPressedDispatcher.onBackPressed()
        app.settle()
        reader = openEbook()
        // The reopened reader's slider is set back to 2, compared with a tolerance of 0.001.
        assertEquals(2f, reader.requireView().findViewById<Slider>(R.id.slider).value, 0.001f)
    }

    @Test
    fun aChapterChosenInTheContentsIsJumpedTo() {
        subscribe()
        val reader = openEbook()
        reader.toolbar().menu.performIdentifierAction(R.id.toc, 0)
        app.settle()
        // The contents screen holds the TocFragment whose list rows are matched by title.
        val contents = app.screen() as ContentsFragment
        val toc = contents.childFragmentManager.fragments.first { it is TocFragment }
        app.rows(toc.requireView().findViewById(R.id.recyclerView)).first { it.title() == "Up Mount Etna" }.performClick()
        app.settle()
        // Choosing a row goes back to the map-and-ebook screen, and the reader jumps to the chosen
        // chapter's anchor sic-h3 and shows its title.
        assertTrue(app.screen() is MapEbookFragment)
        assertEquals("goToAnchorById(\"sic-h3\");", reader.script())
        assertEquals("Up Mount Etna", reader.subtitle())
    }

    @Test
    fun theBookmarkMenuTogglesTheCurrentCaptionsBookmark() {
        subscribe()
        val reader = openEbook()
        // The bookmark works on the current caption, so the page first reports sic-h2.
        reader.page("currentCaptionChanged", "sic-h2")
        val item = reader.toolbar().menu.findItem(R.id.bookmark)
        // createdFromResId tells which drawable resource the menu icon was last built from.
        fun icon() = shadowOf(item.icon).createdFromResId
        assertEquals(R.drawable.bookmark_default_icon, icon())
        // Each tap flips the caption's bookmark: default, then active, then default again.
        reader.toolbar().menu.performIdentifierAction(R.id.bookmark, 0)
        app.settle()
        assertEquals(R.drawable.bookmark_active_icon, icon())
        reader.toolbar().menu.performIdentifierAction(R.id.bookmark, 0)
        app.settle()
        assertEquals(R.drawable.bookmark_default_icon, icon())
    }

    @Test
    fun selectedTextIsHighlightedCopiedAndUnhighlighted() {
        subscribe()
        val reader = openEbook()
        // The payload marks characters 10 to 24, 14 characters, the length of "Ballaro Market".
        val payload = """{"uniqueId":"h-1","start":10,"end":24,"isNote":false}"""
        reader.selectAndTap(R.id.highlight)
        // Tapping highlight first asks the page what is selected and which highlights it already
        // overlaps.
        assertEquals("getSelectedHighlights();", reader.script())
        // With no highlight in the selection, the app's next script asks the page to highlight it.
        reader.answer("""{"selectedText":"Ballaro Market","selectedHighlights":[]}""")
        assertTrue(reader.script()!!.startsWith("highlightSelection(\""))
        // Only the page's answer listing the added highlight puts h-1 into the view model's
        // highlights.
        reader.answer("""{"selectedText":"Ballaro Market","added":[$payload],"removed":[]}""")
        waitFor { reader.viewModel.getHighlights().value?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("h-1"), reader.viewModel.getHighlights().value!!.map { it.uniqueId })

        reader.selectAndTap(R.id.copy)
        // Copy asks for the selection as well; its answer's selectedText goes to the clipboard.
        reader.answer("""{"selectedText":"Ballaro Market","selectedHighlights":[$payload]}""")
        val clipboard = app.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Ballaro Market", clipboard.primaryClip!!.getItemAt(0).text.toString())

        reader.selectAndTap(R.id.remove)
        // Remove sends unhighlightSelection() directly, without asking for the selection first.
        assertEquals("unhighlightSelection();", reader.script())
        reader.answer("""{"removed":[$payload]}""")
        // The page's answer listing h-1 as removed empties the view model's highlights.
        waitFor { reader.viewModel.getHighlights().value?.takeIf { it.isEmpty() } }
    }

    @Test
    fun aNoteIsSavedWithItsHighlightAndABlankNoteDeletesIt() {
        subscribe()
        val reader = openEbook()
        reader.selectAndTap(R.id.note)
        // The selection carries no highlight, so the app opens the note dialog for it.
        reader.answer("""{"selectedText":"Ballaro Market","selectedHighlights":[]}""")
        fun save(text: String) {
            val dialog = app.screen() as EbookNoteFragment
            dialog.requireView().findViewById<TextInputLayout>(R.id.noteText).editText!!.setText(text)
            dialog.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save, 0)
            app.settle()
        }
        save("try the arancini")
        assertTrue(reader.script()!!.startsWith("highlightSelection(\""))
        // The id is the text between the script's first (" and the next quote; it is reused in the
        // page's answer so that the note and the mark share one id.
        val id = reader.script()!!.substringAfter("(\"").substringBefore("\"")
        // isNote true marks the added highlight as a note's highlight.
        reader.answer("""{"selectedText":"Ballaro Market","added":[{"uniqueId":"$id","start":10,"end":24,"isNote":true}],"removed":[]}""")
        val note = waitFor { reader.viewModel.getNotes().value?.firstOrNull() }
        // The saved note keeps the highlight's id, the selected text and the typed note.
        assertEquals(listOf(id, "Ballaro Market", "try the arancini"), listOf(note.uniqueId, note.text, note.noteText))

        // A tap on the note's mark in the page opens it; emptied, it is deleted.
        reader.page("onNoteClicked", id)
        save("")
        // Saving an empty text deletes the note, and the app then asks the page to remove its
        // highlight.
        waitFor { reader.viewModel.getNotes().value?.takeIf { it.isEmpty() } }
        assertTrue(reader.script()!!.startsWith("removeHighlights("))
    }

    @Test
    fun aLinkToAnAnchorJumpsThereAndThePreviousCaptionButtonReturns() {
        subscribe()
        val reader = openEbook()
        // sic-h2 is the caption the previous-caption button should return to.
        reader.page("currentCaptionChanged", "sic-h2")
        reader.tapLink("http://shortlink.example/ref?targetId=sic-tip-2")
        // A link whose targetId names an anchor becomes a goToAnchorById call for that anchor.
        assertEquals("goToAnchorById(\"sic-tip-2\");", reader.script())
        val back = reader.requireView().findViewById<View>(R.id.previousCaptionButton)
        assertEquals(View.VISIBLE, back.visibility)
        // A caption change reported after the jump does not replace the caption the button returns
        // to.
        reader.page("currentCaptionChanged", "sic-h3")
        back.performClick()
        app.settle()
        // The button jumps back to sic-h2, where the link was tapped, and the subtitle shows its
        // title.
        assertEquals("goToAnchorById(\"sic-h2\");", reader.script())
        assertEquals("Palermo old town", reader.subtitle())
    }

    @Test
    fun aPoiLinkShowsThePoiOnTheMap() {
        subscribe()
        val reader = openEbook()
        // A link with a poiId switches the map-and-ebook screen to its map.
        reader.tapLink("http://shortlink.example/poi?poiId=sic-poi-1")
        val host = app.screen() as MapEbookFragment
        val map = host.getMapFragment()
        assertEquals(map, host.getCurrentFragment())
        // The map gets the POI's id as the entityName of its MAPARGUMENTS.
        assertEquals("sic-poi-1", map.requireArguments().getParcelable<MapArguments>("MAPARGUMENTS")!!.entityName)

        // The book's map loads with its POI layer, which selects the linked POI and centres the map on it.
        val layer = waitFor { (map.field("layers") as List<*>).filterIsInstance<PoisGraphicalLayer>().firstOrNull() }
        assertEquals(1, map.requireMapView().map.operationalLayers.size)
        assertTrue(map.requireMapView().graphicsOverlays.contains(layer.graphicsOverlay))
        // The POI layer selects the linked POI by its unique id and fills its panel.
        assertEquals("sic-poi-1", waitFor { layer.poisLayerViewModel.selectedPoi.value }.poi.uniqueId)
        assertEquals("Teatro Antico", layer.poiPanel.findViewById<TextView>(R.id.poiName).text.toString())
        val viewpoint = map.requireMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)
        val center = GeometryEngine.project(viewpoint.targetGeometry, SpatialReferences.getWgs84()) as Point
        // The viewpoint's centre is projected to WGS84 and rounded to four decimals; a latitude of
        // 37.85218 becomes 378521.8, rounds to 378522, and is 37.8522 again.
        assertEquals(37.8522 to 15.2920, Math.round(center.y * 1e4) / 1e4 to Math.round(center.x * 1e4) / 1e4)

        // Back returns to the book.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.settle()
        // Back in the same screen shows the reader again and hides the map.
        assertEquals(reader, host.getCurrentFragment())
        assertTrue(reader.isVisible && map.isHidden)
    }

    @Test
    fun aTappedImageOpensWithItsDescription() {
        subscribe()
        val reader = openEbook()
        // The page reports a tapped image by its path.
        reader.page("onImageClicked", "images/sic-theatre.jpg")
        val image = app.screen() as ImageViewFragment
        assertEquals("Teatro Antico", image.requireView().findViewById<TextView>(R.id.image_description).text.toString())
    }

    @Test
    fun draggingTheScrollerJumpsToTheChosenCaption() {
        subscribe()
        val reader = openEbook()
        reader.page("currentCaptionChanged", "sic-h2")
        val scroller = reader.requireView().findViewById<View>(R.id.contentScroller)
        val overlay = reader.requireView().findViewById<View>(R.id.captionOverlay)
        // A touch down at y 0 shows the caption overlay while the scroller is held.
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 0f, 0))
        assertEquals(View.VISIBLE, overlay.visibility)
        // Dragged to the bottom: the last caption.
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5f, 10000f, 0))
        app.settle()
        assertEquals(View.GONE, overlay.visibility)
        assertEquals("goToAnchorById(\"sic-h3\");", reader.script())
        // The previous-caption button returns to sic-h2, the caption before the drag.
        reader.requireView().findViewById<View>(R.id.previousCaptionButton).performClick()
        app.settle()
        assertEquals("goToAnchorById(\"sic-h2\");", reader.script())
    }

    @Test
    fun goodToKnowOpensItsChapterWhosePoiLinkLeadsToTheHike() {
        subscribe(2, "Bavarian Alps", "hike_alps_m12")
        val reader = openGoodToKnow()
        // Here the reader sits in a GoodToKnowEbookContainer, which owns the toolbar.
        val container = reader.requireParentFragment() as GoodToKnowEbookContainer
        assertEquals(container.getString(R.string.good_to_know_text),
            container.requireView().findViewById<TextView>(R.id.toolbar_title).text.toString())
        // The loaded page is the tour book's Good-to-know text.
        assertTrue(File(Uri.parse(shadowOf(reader.webView()).lastLoadedUrl).path!!).readText().contains("Around the Eibsee"))
        // Notes and highlights are off here: no reader menu, no text-selection menu.
        assertEquals(null, container.requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.bookmark))
        // With the context menu off, selecting text brings up no highlight or note menu.
        assertTrue(reader.webView().isContextMenuDisabled())

        reader.tapLink("http://shortlink.example/poi?poiId=alp-poi-1")
        val detail = app.screen() as HikingTourDetailContainer
        // In this reader a POI link opens the hiking tour's detail with the POI's id instead of a
        // map.
        assertEquals("alp-poi-1", detail.requireArguments().getString("SELECTED_POI_UNIQUE_ID"))
    }

    @Test
    fun aLinkToAnotherTourChapterAsksFirstThenOpensThatTour() {
        subscribe(2, "Bavarian Alps", "hike_alps_m12")
        val reader = openGoodToKnow()

        // The targetId names a chapter of another tour, so the reader first asks in a dialog.
        reader.tapLink("http://shortlink.example/ref?targetId=alp-story-2")
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        // The dialog's title is the guide_link_tour string with 3 filled in.
        assertEquals(reader.getString(R.string.guide_link_tour, 3), shadowOf(dialog).title.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
        val detail = app.screen() as HikingTourDetailContainer
        // Confirming opens that tour's detail with the chapter's id alp-c3.
        assertEquals("alp-c3", detail.requireArguments().getString("SELECTED_TOUR_CHAPTER_OPS_ID"))
    }

    @Test
    fun webAndMailLinksOpenInTheirApps() {
        subscribe()
        val reader = openEbook()
        val packages = shadowOf(app.activity.packageManager)
        // One web link and one mail link; each expected action is paired with its URL.
        for ((action, url) in listOf(Intent.ACTION_VIEW to "https://www.example.org/etna", Intent.ACTION_SENDTO to "mailto:info@example.org")) {
            // An activity is registered for the intent so that the tapped link has an app to open
            // in.
            packages.addResolveInfoForIntent(Intent(action, Uri.parse(url)), ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "org.example.app"; name = "Main" }
            })
            reader.tapLink(url)
            // The activity started last must carry the expected action and the tapped URL.
            val started = shadowOf(app.activity).nextStartedActivity
            assertEquals(action to url, started.action to started.dataString)
        }
    }
}
