/*
 * Declares a blocking source of GPX products whose fetch may throw IOException.
 */
package app.rennerel

import com.welrivio.core.data.remote.rennerel.GpxProduct
import java.io.IOException

interface GpxProductSource {
    @Throws(IOException::class)
    fun fetchProducts():List<GpxProduct>
}
