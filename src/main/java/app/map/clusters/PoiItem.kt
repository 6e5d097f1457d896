/*
 * Wraps a POI as a clustering item placed at its longitude and latitude, with a display color
 * resolved from the POI's color resource. Setting any of the three flags to a new value
 * immediately pushes the whole current flag state to every cluster that holds this item.
 */
package app.map.clusters

import android.content.Context
import androidx.core.content.ContextCompat
import app.extensions.mapColorRes
import clustering.ClusterItem
import com.welrivio.core.data.remote.pois.Poi

class PoiItem(context: Context, val poi: Poi) : ClusterItem<PoiItem>(poi.longitude, poi.latitude) {

    companion object

    private val iconRes: Int =
            poi.mapColorRes()

    val color: Int =
            ContextCompat.getColor(context, iconRes)

    /**
     * Each flag setter returns early when the value is unchanged, so clusters are only updated on
     * a real transition.
     */
    var selected: Boolean = false
        set(value) {
            if (field != value) {
                field = value

                notifyListeners()
            }
        }

    var highlighted: Boolean = false
        set(value) {
            if (field != value) {
                field = value

                notifyListeners()
            }
        }

    var favorite: Boolean = false
        set(value) {
            if (field != value) {
                field = value

                notifyListeners()
            }
        }

    /**
     * Sends all three flags together, not just the one that changed, so every cluster ends up with
     * the item's full current state.
     */
    fun notifyListeners() {
        getClusters().forEach {
            it.setVisible(highlighted)
            it.setFavorite(selected)
            it.setNoted(favorite)
        }
    }
}
