package app.extensions

import android.graphics.BitmapFactory
import android.widget.ImageView
import app.tour.files.TourImageFile
import java.io.File
import java.io.IOException
import okhttp3.Call as e_2
import okhttp3.Callback as f_2
import okhttp3.OkHttpClient as z_2
import okhttp3.Request as b0_2
import okhttp3.Response as d0_2
import okio.buffer
import okio.sink

fun TourImageFile.loadImage(image: ImageView) {
    // An existing file at downloadDestination is reused, and only a missing file triggers a
    // download to that path.
    if (downloadDestination.exists()) {
        val bitmap = BitmapFactory.decodeFile(downloadDestination.absolutePath)
        image.setImageBitmap(bitmap)
    } else {
        val client = z_2.Builder().build()
        val request = b0_2.Builder()
            .url(downloadUrl)
            .build()

        client.newCall(request).enqueue(object : f_2 {
            override fun onFailure(call: e_2, e: IOException) {
                // Download failures are ignored.
            }

            override fun onResponse(call: e_2, response: d0_2) {
                val target = downloadDestination
                if (!response.isSuccessful) {
                    response.close()
                    return
                }
                target.createNewFile()
                val sink = target.sink().buffer()
                try {
                    sink.writeAll(response.body()!!.source())
                } catch (e: IOException) {
                    target.delete()
                    return
                } finally {
                    sink.close()
                    response.close()
                }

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
