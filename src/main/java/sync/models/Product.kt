/*
 * Serializable pairing of a required date string with a required list of ProductData entries.
 */
package sync.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("app.goodlife.cyretra.models.Product")
data class Product(
    val date: String,
    val data: List<ProductData>
) {
    companion object
}
