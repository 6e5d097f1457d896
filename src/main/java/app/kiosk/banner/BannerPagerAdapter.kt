/*
 * Pager adapter that builds one kiosk banner page per BannerDefinition and reports taps through a
 * callback. It picks a layout by banner type and fills it from that banner's data.
 */
package app.kiosk.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import mmv.mmtravel.R

/**
 * itemClick receives the tapped banner itself, so the caller decides what the tap does.
 */
class BannerPagerAdapter(
		private val context: Context,
		private var banners: List<BannerDefinition>,
		private val itemClick: (BannerDefinition) -> Unit
) : PagerAdapter() {
	
	private val inflater = LayoutInflater.from(context)

	/**
	 * instantiateItem returns the page view as its key, so a view matches only itself.
	 */
	override fun isViewFromObject(view: View, obj: Any): Boolean {
		return view == obj
	}

	override fun getCount(): Int {
		return banners.size
	}

	/**
	 * The when covers every BannerDefinition subtype, so view is always assigned before it is
	 * added.
	 */
	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		val bannerDefinition = banners[position]
		val view: View
		when (bannerDefinition) {
			// The GPS tracks and premium info pages get no click listener, so tapping them does
			// nothing.
			BannerDefinition.GpsTracksBanner -> {
				view = inflater.inflate(R.layout.kiosk_gps_tracks_banner, container, false)
			}
			BannerDefinition.PremiumInfoBanner -> {
				view = inflater.inflate(R.layout.kiosk_premium_info_banner, container, false)
			}
			is BannerDefinition.NearbyProductBanner -> {
				view = inflater.inflate(R.layout.kiosk_nearby_product_banner, container, false)
				(view.findViewById<View>(R.id.title) as TextView).text = bannerDefinition.userProduct.title
				(view.findViewById<View>(R.id.numberOfTours) as TextView).text = bannerDefinition.userProduct.numberOfTours.toString()
				view.setOnClickListener { itemClick(bannerDefinition) }
				val imageResId = bannerDefinition.userProduct.getImageResId(context)
				// A resource id of 0 or less means there is no product image, so the splash screen
				// logo is shown instead.
				if (imageResId > 0) {
					(view.findViewById<View>(R.id.image) as ImageView).setImageResource(imageResId)
				} else {
					(view.findViewById<View>(R.id.image) as ImageView).setImageResource(R.drawable.splashscreen_logo)
				}
			}
			is BannerDefinition.NewsBanner -> {
				view = inflater.inflate(R.layout.kiosk_news_banner, container, false)
				val textView = view.findViewById<View>(R.id.news_banner_text) as TextView
				textView.text = bannerDefinition.text
				val button = view.findViewById<View>(R.id.open_button) as TextView
				button.text = bannerDefinition.buttonTitle
				// The button and the whole page both report the same banner, so either tap
				// triggers itemClick.
				button.setOnClickListener { itemClick(bannerDefinition) }
				view.setOnClickListener { itemClick(bannerDefinition) }
			}
		}
		// The page is inflated with attachToRoot false, so it has to be added to the container
		// here.
		container.addView(view)
		return view
	}

	/**
	 * obj is the view returned by instantiateItem, so casting it to View and removing it detaches
	 * that page.
	 */
	override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
		container.removeView(obj as View)
	}
}
