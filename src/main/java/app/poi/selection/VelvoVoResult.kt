/*
 * Immutable snapshot of the filter categories, paired with a loading flag.
 */
package app.poi.selection

import app.velvovo.VelvoVo

class VelvoVoResult {
    val loading: Boolean
    val mainCategories: List<VelvoVo>
    /**
     * Offers the same value as loading under a second name.
     */
    val isLoading: Boolean get() = loading

    constructor(loading: Boolean, mainCategories: List<VelvoVo>) {
        this.loading = loading
        this.mainCategories = mainCategories
    }
}
