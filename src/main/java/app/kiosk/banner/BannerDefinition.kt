/*
 * Sealed set of kiosk banner kinds: news text with a button and URL, a nearby product, and two
 * fixed banners that carry no data.
 */
package app.kiosk.banner

import com.welrivio.core.application.products.UserProductDto

sealed class BannerDefinition {

	class NewsBanner(
			val text: String,
			val buttonTitle: String,
			val url: String
	) : BannerDefinition()

	class NearbyProductBanner(val userProduct: UserProductDto) : BannerDefinition()

	object GpsTracksBanner : BannerDefinition()

	object PremiumInfoBanner : BannerDefinition()
}
