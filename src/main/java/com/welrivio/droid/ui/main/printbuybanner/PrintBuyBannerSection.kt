/*
 * Shows a cover image and a buy button for one user product. bind must run before the section does
 * anything. It stores the view model and lifecycle owner, asks the view model to load the cover,
 * and observes the result into the image view. It also makes the button open the product's shop
 * URL.
 */
package com.welrivio.droid.ui.main.printbuybanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.welrivio.core.application.products.UserProductDto
import app.cover.CoverImageViewModel
import app.extensions.openUri
import android.widget.ImageView
import mmv.mmtravel.R

class PrintBuyBannerSection @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Set only in bind, so reading either field before bind throws
   * UninitializedPropertyAccessException.
   */
  lateinit var viewModel: CoverImageViewModel
  lateinit var lifecycleOwner: LifecycleOwner

  init {
    inflate(context, R.layout.main_section_print_buy_banner, this)
  }

  fun bind(lifecycleOwner: LifecycleOwner, viewModel: CoverImageViewModel, userProductDto: UserProductDto) {
    this.viewModel = viewModel
    this.lifecycleOwner = lifecycleOwner

    viewModel.loadCoverImage(userProductDto)

    viewModel.getCoverImage().observe(lifecycleOwner) {
      // Null emissions are skipped, so the image keeps whatever drawable it showed before.
      it?.also { coverImage ->
        findViewById<ImageView>(R.id.image).setImageDrawable(coverImage.drawable)
      }
    }

    findViewById<View>(R.id.buyButton).setOnClickListener {
      context.openUri(userProductDto.shopUrl)
    }
  }
}
