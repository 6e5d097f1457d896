/*
 * Orders banners by kind: news first, then nearby products, premium info and GPS tracks. Banners
 * of the same kind compare equal, so the stable sortedWith keeps their order.
 */
package kiosk

import app.kiosk.banner.BannerDefinition

class ProductOrderComparator : Comparator<BannerDefinition> {

    override fun compare(o1: BannerDefinition, o2: BannerDefinition): Int {
        // The when is an expression with no else branch, so any new BannerDefinition subtype needs
        // a rank here.
        val sortValue1 = when (o1) {
            is BannerDefinition.NewsBanner -> 0
            is BannerDefinition.NearbyProductBanner -> 1
            BannerDefinition.PremiumInfoBanner -> 2
            BannerDefinition.GpsTracksBanner -> 3
        }

        val sortValue2 = when (o2) {
            is BannerDefinition.NewsBanner -> 0
            is BannerDefinition.NearbyProductBanner -> 1
            BannerDefinition.PremiumInfoBanner -> 2
            BannerDefinition.GpsTracksBanner -> 3
        }

        return compareValues(sortValue1, sortValue2)
    }
}
