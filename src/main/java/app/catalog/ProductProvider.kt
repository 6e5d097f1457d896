package app.catalog

import com.welrivio.core.data.remote.product.Product

/**
 * The products of the bundled catalogue.
 */
interface ProductProvider {
    val products: List<Product>
}
