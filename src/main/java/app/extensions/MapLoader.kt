package app.extensions

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer
import com.esri.arcgisruntime.layers.WebTiledLayer
import com.esri.arcgisruntime.loadable.LoadStatus
import com.esri.arcgisruntime.mapping.ArcGISMap
import com.esri.arcgisruntime.mapping.Basemap
import com.esri.arcgisruntime.mapping.MobileMapPackage
import com.esri.arcgisruntime.mapping.view.MapView
import com.welrivio.droid.ui.map.MapLoadDto
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import mmv.mmtravel.R
import app.logging.Logger

/**
 * Returns (29 - log2(mapScale)) * 2, rounded. mapScale 524288 (2^19) gives 20, and each halving of
 * the scale adds 2.
 */
fun MapView.computeZoomLevel(): Int {
    return Math.round((29 - Math.log(mapScale) / Math.log(2.0)) * 2).toInt()
}

fun MapView.loadBaseMap(mapLoadDto: MapLoadDto) : Completable {
    return Completable.create { e: CompletableEmitter -> loadMapFromDto(mapLoadDto, this, e) }
}


/**
 * Throws when the map is not online and mapPath is null. An unknown file extension only logs, and
 * e.onComplete() is then never called.
 */
private fun loadMapFromDto(mapLoadDto: MapLoadDto, view: MapView, e: CompletableEmitter) {

    if (mapLoadDto.isOnlineMap) {
        val map = ArcGISMap()
        val layer = WebTiledLayer(
            "https://{subDomain}.tile.openstreetmap.de/{level}/{col}/{row}.png",
            listOf("a", "b")
        )
        mapLoadDto.viewpoint?.let {
            map.initialViewpoint = it
        }
        map.addDoneLoadingListener {
            emitDone(e)
        }
        map.operationalLayers.add(layer)
        // Zoom-in stops at scale 1:2000 for the online tiles.
        map.maxScale = 2000.0

        view.map = map

    } else if (mapLoadDto.mapPath != null) {

        // For a vtpk, worldMapPath is loaded first as the basemap, then mapPath is added on top of
        // it.
        if (mapLoadDto.mapPath!!.endsWith("vtpk")) {
            // create a vector layer and load the packaged compact tile vector map
            val layer = ArcGISVectorTiledLayer(mapLoadDto.worldMapPath)
            layer.loadAsync()
            layer.addDoneLoadingListener { loadVectorBasemap(layer, mapLoadDto, view, e) }

        } else if (mapLoadDto.mapPath!!.endsWith("mmpk")) {
            // Static map package
            val mmp = MobileMapPackage(mapLoadDto.mapPath)
            mmp.loadAsync()
            mmp.addDoneLoadingListener { loadMobilePackage(mmp, view, e) }
        } else {
            Logger.log("MapView.loadBaseMap", "Can not load map file: ${mapLoadDto.mapPath}")
        }
    } else {
        throw Exception("map path is not provided")
    }
}

private fun emitDone(e: CompletableEmitter) {
    e.onComplete()
}

private fun loadVectorBasemap(
    lowResWorldLayer: ArcGISVectorTiledLayer,
    mapLoadDto: MapLoadDto,
    view: MapView,
    e: CompletableEmitter
) {

    val basemap = Basemap(lowResWorldLayer)
    val map = ArcGISMap(basemap)
    // create a vector layer and load the packaged compact tile vector map
    val layer = ArcGISVectorTiledLayer(mapLoadDto.mapPath)
    layer.loadAsync()
    layer.addDoneLoadingListener {
        loadVectorMapOverBasemap(lowResWorldLayer, layer, map, mapLoadDto, view, e)
    }
}

private fun loadVectorMapOverBasemap(
    lowResWorldLayer: ArcGISVectorTiledLayer, mVectorTiledLayer: ArcGISVectorTiledLayer,
    map: ArcGISMap, mapLoadDto: MapLoadDto, view: MapView, e: CompletableEmitter
) {
    // Keeps the world layer visible as far in as the detailed layer.
    lowResWorldLayer.maxScale = mVectorTiledLayer.maxScale
    map.operationalLayers.add(mVectorTiledLayer)

    mapLoadDto.viewpoint?.let {
        map.setInitialViewpoint(it)
    }
    map.addDoneLoadingListener {
        emitDoneAfterMap(e)
    }
    view.map = map
}

private fun emitDoneAfterMap(e: CompletableEmitter) {
    e.onComplete()
}

private fun loadMobilePackage(
    mapPackage: MobileMapPackage,
    view: MapView,
    e: CompletableEmitter
) {
    // Only the first map of the package is shown. A failed load or an empty package is logged and
    // reported through e.tryOnError().
    if (mapPackage.loadStatus == LoadStatus.LOADED && mapPackage.maps.size > 0) {
        // add the map from the mobile map package to the MapView
        mapPackage.maps[0].addDoneLoadingListener {
            emitDoneAfterPackage(e)
        }
        view.map = mapPackage.maps[0]
    } else {
        Logger.log("MapView.loadBaseMap", mapPackage.loadError?.message)
        e.tryOnError(mapPackage.loadError ?: Exception("mobile map package has no maps"))
    }
}

private fun emitDoneAfterPackage(e: CompletableEmitter) {
    e.onComplete()
}

fun MapView.adjustAttributionInsets(insetBottom: Double, parentView: View) {
    setViewInsets(0.0, 0.0, 0.0, insetBottom)

    // remove the padding around the Esri attribution banner
    try {
        // The attribution text's grandparent gets zero padding. A missing view is skipped, and a
        // failed cast is ignored by the catch.
        parentView
            .findViewById<AppCompatTextView>(R.id.mapview_esribanner_attribution_text)?.let { tv ->
                (tv.parent.parent as View)
                    .setPadding(0, 0, 0, 0)
            }
    } catch(e: Exception) {
        // swallow
    }
}
