/*
 * Feeds tour images to a ViewPager, one page per image, each showing the picture and its
 * description. A tap on the image hands that item to the itemClick callback. instantiateItem
 * returns the page view itself as the page key, so isViewFromObject compares the view to that key
 * and destroyItem casts the key back to a View to remove it.
 */
package app.tour.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.extensions.loadImage
import app.tour.files.TourImageFile
import mmv.mmtravel.R

class TourImagePagerAdapter(context: Context, private val tourImages: List<TourImageFile>, private val itemClick: (TourImageFile) -> Unit
) : PagerAdapter() {
    private val inflater : LayoutInflater = LayoutInflater.from(context)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return tourImages.size

    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.hiking_tour_detail_info_image_item, container, false)

        // The pager only asks for positions below getCount, so indexing the list directly stays in
        // range.
        val item = tourImages[position]

        val imageView = view.findViewById<ImageView>(R.id.image)
        item.loadImage(imageView)
        imageView.setOnClickListener{itemClick.invoke(item)}
        val textview = view.findViewById<TextView>(R.id.tourImageTitle)
        textview.text = item.description

        // The page must be attached to the container here because the pager does not add it
        // itself.
        container.addView(view)

        return view
    }

    /**
     * Works because the key from instantiateItem is the page view itself.
     */
    override fun isViewFromObject(v: View, `object`: Any): Boolean = v == `object`

}
