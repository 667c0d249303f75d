/*
 * Holds a parsed record's date and entries and converts them all into the sync Product model.
 */
package product

import sync.models.Product

data class ProductUnconverted(
    val date: String,
    val data: List<ProductDataUnconverted>
) {
    fun convert(): Product {
        return Product(
            date,
            data.map { it.convert() }
        )
    }
}
