package app.extensions

import android.graphics.BitmapFactory
import android.widget.ImageView
import app.tour.files.TourImageFile
import java.io.File
import java.io.IOException
import jd.b0_2
import jd.d0_2
import jd.e_2
import jd.f_2
import jd.z_2
import xd.t_2

fun TourImageFile.loadImage(image: ImageView) {
    // An existing file at downloadDestination is reused, and only a missing file triggers a
    // download to that path.
    if (downloadDestination.exists()) {
        val bitmap = BitmapFactory.decodeFile(downloadDestination.absolutePath)
        image.setImageBitmap(bitmap)
    } else {
        val client = z_2.a_2().b()
        val request = b0_2.a_2()
            .p(downloadUrl)
            .a()

        client.a(request).N(object : f_2 {
            override fun b(call: e_2, e: IOException) {
                // Download failures are ignored.
            }

            override fun a(call: e_2, response: d0_2) {
                val target = downloadDestination
                target.createNewFile()
                val sink = t_2.b(t_2.h(target, false, 1, null))
                sink.m0(response.a().o())
                sink.close()

                // Writing the file finishes before this point. The view is only touched through
                // post, so setImageBitmap runs on the UI thread.
                image.post {
                    showBitmap(target, image)
                }
            }

            private fun showBitmap(file: File, image: ImageView){
                // decodeFile returns null for an unreadable file, which clears the image.
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                image.setImageBitmap(bitmap)
            }
        })
    }
}
