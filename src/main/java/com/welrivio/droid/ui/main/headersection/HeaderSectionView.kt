/*
 * Inflates a product header with a title, a type label, a cover image and a row of buttons, and
 * wires those buttons to navigation actions. bindProduct picks the buttons to show and their click
 * handlers from the product's book type. The ebook handlers read ebookAccess only at click time,
 * so setEbookAccess may be called before or after bindProduct and affects the next click. The map
 * and tour handlers build MapFragment arguments from a pair of map kinds and add "fragmentType"
 * set to "map" before navigating.
 */
package com.welrivio.droid.ui.main.headersection

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.extensions.bookTypeLabel
import app.extensions.navigateIfFound
import app.mapview.MapArguments
import app.mapview.MapFragment
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.droid.application.CoverImage
import mmv.mmtravel.R
import androidx.navigation.findNavController as navController

class HeaderSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Defaults to false, so until setEbookAccess(true) is called, an ebook click goes to the
     * premium subscription screen instead of the ebook.
     */
    private var ebookAccess: Boolean = false

    init {
        inflate(context, R.layout.main_section_header_fragment, this)
    }

    /**
     * An empty title keeps whatever text the layout already holds rather than blanking it.
     */
    fun setTitle(productTitle: String) {
        if (productTitle.isNotEmpty()) {
            findViewById<TextView>(R.id.title).text = productTitle
        }
    }

    /**
     * The sources are tried in a fixed order: resource id, then raw bytes, then file path, then
     * drawable. The first non-null one is used and the rest are ignored. If all four are null, the
     * image view keeps its previous image.
     */
    fun setCoverImage(coverImage: CoverImage) {
        if (coverImage.resId != null) {
            findViewById<ImageView>(R.id.imageView2).setImageResource(coverImage.resId)
        } else if (coverImage.data != null) {
            coverImage.data?.let {
                // Decodes the whole array, from offset 0 to its full length.
                val bitmap = BitmapFactory.decodeByteArray(coverImage.data, 0, it.size)
                findViewById<ImageView>(R.id.imageView2).setImageBitmap(bitmap)
            }
        } else if (coverImage.path != null) {
            coverImage.path?.let {
                var fileBitmap = Drawable.createFromPath(it.absolutePath)
                findViewById<ImageView>(R.id.imageView2).setImageDrawable(fileBitmap)
            }
        } else if (coverImage.drawable != null) {
            coverImage.drawable?.let {
                findViewById<ImageView>(R.id.imageView2).setImageDrawable(it)
            }
        }
    }

    fun setEbookAccess(access: Boolean) {
        this.ebookAccess = access
    }

    /**
     * The tour count only feeds the button label's format string, so the button is shown even when
     * the count is 0.
     */
    private fun showHikingButton(tourCount: Int) {
        findViewById<Button>(R.id.buttonHikingTours).text = context.getString(R.string.title_hike_tours_map, tourCount)
        findViewById<Button>(R.id.buttonHikingTours).visibility = View.VISIBLE
        findViewById<Button>(R.id.buttonHikingTours).setOnClickListener { onHikingToursClick(this, it) }
    }

    /**
     * Uses the layer kind, the same arguments and action as onTravelToursClick.
     */
    private fun onHikingToursClick(headerSection: HeaderSectionView, view: View) {
        val args = MapFragment.createArguments(MapArguments(MapArguments.KIND_LAYER, MapArguments.KIND_NONE))
        args.putString("fragmentType", "map")
        headerSection.navController().navigate(R.id.action_main_to_map_tours, args)
    }

    /**
     * The map and ebook buttons are always shown. The tours button is made visible only when
     * tourCount is above 0, but its listener is attached in either case.
     */
    private fun showTravelButtons(tourCount: Int) {
        findViewById<Button>(R.id.buttonMap).visibility = View.VISIBLE
        if (tourCount > 0) {
            findViewById<Button>(R.id.buttonTours).visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.buttonEbook).visibility = View.VISIBLE

        findViewById<Button>(R.id.buttonEbook).setOnClickListener {
            onTravelEbookClick(this, it)
        }

        findViewById<Button>(R.id.buttonTours).setOnClickListener { onTravelToursClick(this, it) }

        findViewById<Button>(R.id.buttonMap).setOnClickListener {
            onTravelMapClick(this, it)
        }
    }

    /**
     * City products show all three buttons without looking at any tour count.
     */
    private fun showCityButtons() {
        findViewById<Button>(R.id.buttonMap).visibility = View.VISIBLE
        findViewById<Button>(R.id.buttonTours).visibility = View.VISIBLE

        findViewById<Button>(R.id.buttonEbook).visibility = View.VISIBLE
        findViewById<Button>(R.id.buttonEbook).setOnClickListener { onEbookClick(this, it) }

        findViewById<Button>(R.id.buttonTours).setOnClickListener { onCityToursClick(this, it) }

        findViewById<Button>(R.id.buttonMap).setOnClickListener {
            onCityMapClick(this, it)
        }
    }

    /**
     * The premium subscription route passes no arguments, while the ebook route passes an empty
     * Bundle.
     */
    private fun onEbookClick(headerSection: HeaderSectionView, view: View) {
        if (headerSection.ebookAccess) {
            headerSection.navController().navigateIfFound(R.id.action_main_to_ebook, Bundle())
        } else {
            headerSection.navController().navigateIfFound(R.id.action_main_to_premiumSubscription)
        }
    }

    /**
     * City tours pass the entity kind, while hiking and travel tours pass the layer kind, although
     * all three use the same tours action.
     */
    private fun onCityToursClick(headerSection: HeaderSectionView, view: View) {
        val args = MapFragment.createArguments(MapArguments(MapArguments.KIND_ENTITY, MapArguments.KIND_NONE))
        args.putString("fragmentType", "map")
        headerSection.navController().navigateIfFound(R.id.action_main_to_map_tours, args)
    }

    /**
     * Both city and travel map clicks open the points-of-interest map with an unset kind.
     */
    private fun onCityMapClick(headerSection: HeaderSectionView, view: View) {
        val args = MapFragment.createArguments(MapArguments(MapArguments.KIND_UNSET, MapArguments.KIND_NONE))
        args.putString("fragmentType", "map")
        headerSection.navController().navigateIfFound(R.id.action_main_to_map_pois, args)
    }

    private fun onTravelEbookClick(headerSection: HeaderSectionView, view: View) {
        if (headerSection.ebookAccess) {
            headerSection.navController().navigateIfFound(R.id.action_main_to_ebook, Bundle())
        } else {
            headerSection.navController().navigateIfFound(R.id.action_main_to_premiumSubscription)
        }
    }

    private fun onTravelToursClick(headerSection: HeaderSectionView, view: View) {
        val args = MapFragment.createArguments(MapArguments(MapArguments.KIND_LAYER, MapArguments.KIND_NONE))
        args.putString("fragmentType", "map")
        headerSection.navController().navigate(R.id.action_main_to_map_tours, args)
    }

    private fun onTravelMapClick(headerSection: HeaderSectionView, view: View) {
        val args = MapFragment.createArguments(MapArguments(MapArguments.KIND_UNSET, MapArguments.KIND_NONE))
        args.putString("fragmentType", "map")
        headerSection.navController().navigateIfFound(R.id.action_main_to_map_pois, args)
    }

    /**
     * The type label is set for every product. Buttons are set for the three listed book types
     * only, and this method only makes buttons visible; it never hides any. Other types leave the
     * buttons as the layout defines them.
     */
    fun bindProduct(userProductDto: UserProductDto) {
        findViewById<TextView>(R.id.type).text = userProductDto.bookTypeLabel(context)
        when (userProductDto.bookType) {
            BookType.MMCity -> showCityButtons()
            BookType.MMHike -> showHikingButton(userProductDto.numberOfTours)
            BookType.WelriVio -> showTravelButtons(userProductDto.numberOfTours)
            else -> {}
        }
    }
}
