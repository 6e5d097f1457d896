/*
 * Shows a tour image in an ImageView. When the local file exists it is decoded directly; otherwise
 * the image is downloaded with OkHttp into downloadDestination and decoded once the write
 * finishes. A successful download leaves the file in place, so later calls take the local branch.
 */
package app.extensions

import android.graphics.BitmapFactory
import android.widget.ImageView
import app.tour.files.TourImageFile
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.buffer
import okio.sink

fun TourImageFile.loadImage(image: ImageView) {
    // Decoding in this branch runs on the caller's thread.
    if (downloadDestination.exists()) {
        val bitmap = BitmapFactory.decodeFile(downloadDestination.absolutePath)
        image.setImageBitmap(bitmap)
    } else {
        val client = OkHttpClient.Builder().build()
        val request = Request.Builder()
            .url(downloadUrl)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Download failures are ignored.
            }

            // OkHttp calls this off the main thread, so the file is written here and only the
            // bitmap update is posted to the view.
            override fun onResponse(call: Call, response: Response) {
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
                    // Removes a partly written file so the exists check does not treat it as
                    // cached; finally still closes both the sink and the response before
                    // returning.
                    target.delete()
                    return
                } finally {
                    sink.close()
                    response.close()
                }

                image.post {
                    showBitmap(target, image)
                }
            }

            private fun showBitmap(file: File, image: ImageView){
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                image.setImageBitmap(bitmap)
            }
        })
    }
}
