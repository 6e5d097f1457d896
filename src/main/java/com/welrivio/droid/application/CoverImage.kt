/*
 * Holds a cover image in one of several forms, all optional and null by default.
 */
package com.welrivio.droid.application

import android.graphics.drawable.Drawable
import java.io.File

class CoverImage(
  val data: ByteArray? = null,
  val resId: Int? = null,
  val path: File? = null,
  val drawable: Drawable? = null
)
