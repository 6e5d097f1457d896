/*
 * Shows a paging strip of banners with a dot indicator that advances one page every ten seconds
 * and wraps back to the first page. The constructor inflates the layout and binds an adapter built
 * on an empty list. setKioskBanners later swaps in a new adapter, returns to page 0 and restarts
 * the timer. Attaching to a window starts the timer and detaching cancels it. Banner clicks are
 * dispatched by kind: news banners open their URL, and nearby-product banners go to the listener
 * set through setOnProductClickListener.
 */
package com.welrivio.droid.ui.kiosk.kioskbanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.kiosk.banner.BannerDefinition
import app.kiosk.banner.BannerPagerAdapter
import com.welrivio.core.application.products.UserProductDto
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import app.extensions.openUri
import mmv.mmtravel.R

class KioskBanners : LinearLayout {
    companion object {
        /**
         * Delay in milliseconds, so 10000 is ten seconds between automatic page switches and
         * before the first one.
         */
        private const val BANNER_AUTO_SWITCH = 10000L
    }

    private var banners = listOf<BannerDefinition>()

    private val pager: ViewPager
    private val dots: SpringDotsIndicator
    private var adapter: BannerPagerAdapter? = null

    private var autoScrollRunnable: Runnable? = null

    private var productClickListener: ((UserProductDto) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.kiosk_banner, this)

        dots = findViewById(R.id.viewpager_dots_indicator)
        pager = findViewById(R.id.kioskBannerPager)

        // The first adapter wraps the empty initial list, so the pager shows nothing until
        // setKioskBanners is called.
        adapter = BannerPagerAdapter(context, banners, { onBannerClicked(it) })
        pager.adapter = adapter

        dots.setViewPager(pager)
    }

    private fun onBannerClicked(banner: BannerDefinition) {
        when (banner) {
            is BannerDefinition.NewsBanner -> context.openUri(banner.url)
            // no click action for these banners
            is BannerDefinition.PremiumInfoBanner -> { }
            is BannerDefinition.GpsTracksBanner -> { }
            is BannerDefinition.NearbyProductBanner -> productClickListener?.invoke(banner.userProduct)
        }
    }

    private fun startAutoScroll(count: Int) {
        // Any earlier runnable is removed first, so repeated calls from attach and from
        // setKioskBanners leave only one timer chain running.
        autoScrollRunnable?.also { handler?.removeCallbacks(it) }

        val runnable = Runnable {
            // The index wraps at count: with count 3 and current page 2, item becomes 3, which is
            // not below 3, so the pager returns to page 0.
            var item = pager.currentItem + 1

            if (item >= count) {
                item = 0
            }

            pager.setCurrentItem(item, true)

            // The runnable reposts whatever runnable the field currently holds, which keeps the
            // ten-second cycle going until it is removed.
            autoScrollRunnable?.also { handler?.postDelayed(it, BANNER_AUTO_SWITCH) }
        }
        autoScrollRunnable = runnable

        // View.getHandler() is null while the view is detached, so a call made before attachment
        // posts nothing and the restart happens in onAttachedToWindow.
        handler?.postDelayed(runnable, BANNER_AUTO_SWITCH)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        startAutoScroll(banners.size)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // This stops the cycle so no page switches are posted while the view is off screen.
        autoScrollRunnable?.also { handler?.removeCallbacks(it) }
    }

    fun setKioskBanners(kioskBannerDefinitions: List<BannerDefinition>) {
        this.banners = kioskBannerDefinitions
        this.adapter = BannerPagerAdapter(context, this.banners, { onBannerClicked(it) })

        pager.adapter = null
        pager.adapter = adapter

        // The dots are rebound to the pager so the indicator matches the page count of the new
        // adapter.
        dots.setViewPager(pager)

        // scroll to first item
        pager.currentItem = 0

        // start auto scroll
        startAutoScroll(this.banners.size)
    }

    fun setOnProductClickListener(listener: (UserProductDto) -> Unit) {
        productClickListener = listener
    }
}
