/*
 * Shows one ebook image full screen in a zoomable TouchImageView, with an optional caption below
 * it. The image comes either straight from a file path argument or from an id argument that the
 * view model resolves into a path and a name, which arrive through observed values. Each path is
 * decoded and displayed as soon as it is received.
 */
package com.welrivio.droid.ui.ebook.image

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.welrivio.droid.R
import app.common.ViewModelFragment
import app.ebook3.EbookChapterImageViewModel
import app.extensions.getContentComponent
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController

class ImageViewFragment : ViewModelFragment<EbookChapterImageViewModel>(mmv.mmtravel.R.layout.ebook_image_fragment) {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs in onCreate, so it happens before onFirstViewCreated uses viewModel.
        getContentComponent(this).inject(this)
    }

    private fun showImage(path: String) {
        // decodeFile returns null when the file cannot be decoded, and that null is passed on to
        // the view.
        val bitmap = BitmapFactory.decodeFile(path)

        requireView().findViewById<TouchImageView>(R.id.image).setImageBitmap(bitmap)
        // Raises the zoom limit from the view's default of 3 to 4.
        requireView().findViewById<TouchImageView>(R.id.image).maxScale = 4.0f
    }

    override fun onFirstViewCreated() {
        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        toolbar.setupWithNavController(findNavController())
        toolbar.title = getString(mmv.mmtravel.R.string.title_ebook_image)

        // Both arguments may be present; the image is then shown twice, and whichever path is
        // shown last stays on screen.
        arguments?.getString("IMAGE_PATH")?.let { ops ->
            viewModel.loadImage(ops)
        }

        arguments?.getString("FULL_IMAGE_PATH")?.let { path ->
            showImage(path)
        }

        // Null paths and names are skipped, so an earlier image or caption stays visible.
        viewModel.observeImagePath().observe(this) {
            if (it != null) {
                showImage(it)
            }
        }


        viewModel.observeImageName().observe(this) {
            if (it != null) {
                val textView = requireView().findViewById<TextView>(R.id.image_description)
                textView.text = it
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
