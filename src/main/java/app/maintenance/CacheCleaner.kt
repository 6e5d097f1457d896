/*
 * Clears cached content by product, by entry or entirely, compacts it, and sets its limit.
 */
package app.maintenance

interface CacheCleaner {

    fun clearProduct(appProductId: String?)

    fun clearEntry(appProductId: String?, captionOpsId: String?)

    fun clearAll()

    fun compact()

    fun setLimit(limit: Int?)
}
