/*
 * Groups the banners to show for one language string.
 */
package com.welrivio.droid.infra.remoteConfig

data class BannerTranslated(
    val language: String,
    val banners: List<Banner>
)
