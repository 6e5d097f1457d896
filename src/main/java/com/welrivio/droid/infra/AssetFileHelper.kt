/*
 * Reads and copies files bundled in the app's assets. The instance methods pass the injected
 * Application as context to the companion functions, which can also be called directly with any
 * Context.
 */
package com.welrivio.droid.infra

import android.app.Application
import android.content.Context
import app.content.AssetsHelper
import content.FileHelpers
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import javax.inject.Inject

class AssetFileHelper @Inject constructor(private val application: Application) : AssetsHelper {

  companion object AssetFiles {
    fun copyAsset(context: Context, filename: String, destination: File) {
      val inputStream = context.assets.open(filename)
      // Both streams are closed by use, even when the copy throws partway through.
      inputStream.use {
        FileHelpers.prepareFile(destination)
        val outputStream = FileOutputStream(destination)
        outputStream.use {
          inputStream.copyTo(outputStream)
          outputStream.flush()
        }
      }
    }

    @Throws(IOException::class)
    fun readAsset(context: Context, filename: String): String {
      val inputStream = context.assets.open(filename)
      // The reader decodes with the platform default charset and reads line by line.
      val reader = BufferedReader(InputStreamReader(inputStream))
      val builder = StringBuilder()
      try {
        var line = reader.readLine()
        while (line != null) {
          builder.append(line)
          // Every line gets a trailing '\n', so "a\r\nb" becomes "a\nb\n" and any non-empty result
          // ends with a newline.
          builder.append('\n')
          line = reader.readLine()
        }
      } finally {
        // Closing the reader also closes the asset stream beneath it; a missing asset throws from
        // assets.open before this point.
        reader.close()
      }
      return builder.toString()
    }

  }


  override fun copyAssetTo(filename: String, destination: File) {
    AssetFiles.copyAsset(application, filename, destination)
  }

  @Throws(IOException::class)
  override fun readAsset(filename: String): String {
    return AssetFiles.readAsset(application, filename)
  }


}
