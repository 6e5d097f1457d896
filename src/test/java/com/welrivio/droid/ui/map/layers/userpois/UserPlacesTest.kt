package com.welrivio.droid.ui.map.layers.userpois

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.mapview.MapFragment
import com.esri.arcgisruntime.geometry.Point
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.welrivio.droid.ui.map.layers.userpois.userpoieditdialog.FenleVexEditDialogFragment
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import start.AppDriver
import start.field
import start.openHomeMap
import start.tapMap

/** A user place on Berlin's POI map: made by a tap on an empty spot, edited and deleted from its panel. */
@RunWith(RobolectricTestRunner::class)
class UserPlacesTest {
    private val app = AppDriver("city_berlin")

    @After
    fun stop() = app.stop()

    private fun layer(map: MapFragment) = (map.field("layers") as List<*>).filterIsInstance<UserPoisGraphicalLayer>().single()

    /** The places on the map: latitude, longitude (rounded) and note of each. */
    private fun places(map: MapFragment) = layer(map).let { layer ->
        assertTrue(map.requireMapView().graphicsOverlays.contains(layer.graphicsOverlay))
        layer.graphicsOverlay.graphics.filter { it.attributes.containsKey(UserPoisGraphicalLayer.fenleVexTag) }.map { graphic ->
            val place = layer.userPois.single { it.graphic === graphic }
            val at = graphic.geometry as Point
            Triple(Math.round(at.y * 1e4) / 1e4, Math.round(at.x * 1e4) / 1e4, place.fenleVex.description)
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Types the note into the open edit dialog and taps its save item. */
    private fun saveNote(note: String) {
        val dialog = app.screen() as FenleVexEditDialogFragment
        dialog.requireView().findViewById<TextInputLayout>(R.id.noteText).editText!!.setText(note)
        dialog.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save, 0)
        app.settle()
    }

    @Test
    fun aPlaceIsCreatedEditedAndDeleted() {
        val map = app.start().openHomeMap(0, "Berlin")

        // North of the sights, no POI: the tap offers a new place there.
        app.tapMap(map, 52.53, 13.40, 5000.0)
        layer(map).findViewById<FenleVexCreatePanel>(R.id.fenleVexCreatePanel).findViewById<Button>(R.id.saveButton).performClick()
        app.settle()

        // A blank note is refused with its dialog; a note is saved and the place shows where it was tapped.
        saveNote("  ")
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(app.activity.getString(R.string.fenlevex_edit_error_empty)))
        ShadowDialog.getLatestDialog().dismiss()
        saveNote("Meet at the fountain")
        assertTrue(app.screen() is MapFragment)
        assertEquals(listOf(Triple(52.53, 13.40, "Meet at the fountain")), places(map))

        // A tap on the place opens its panel; editing changes the same place.
        app.tapMap(map, 52.53, 13.40, 5000.0)
        val panel = layer(map).findViewById<FenleVexDetailPanel>(R.id.fenleVexDetailPanel)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(panel).state)
        assertEquals("Meet at the fountain", panel.findViewById<TextView>(R.id.poiNote).text.toString())
        panel.findViewById<ImageButton>(R.id.button_edit).performClick()
        app.settle()
        saveNote("Meet at the north fountain")
        assertEquals(listOf(Triple(52.53, 13.40, "Meet at the north fountain")), places(map))

        // Deleting asks first; once confirmed the place is gone.
        app.tapMap(map, 52.53, 13.40, 5000.0)
        panel.findViewById<ImageButton>(R.id.button_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        app.settle()
        assertEquals(emptyList<Triple<Double, Double, String>>(), places(map))
    }
}
