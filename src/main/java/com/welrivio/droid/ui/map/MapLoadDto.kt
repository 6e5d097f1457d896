/*
 * Carries how to load a map: an online flag, optional paths and a starting viewpoint.
 */
package com.welrivio.droid.ui.map

import com.esri.arcgisruntime.mapping.Viewpoint

data class MapLoadDto(
  val isOnlineMap: Boolean,
  val mapPath: String? = null,
  val worldMapPath: String? = null,
  val viewpoint: Viewpoint? = null
)
