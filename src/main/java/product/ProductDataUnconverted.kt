/*
 * Holds one parsed product entry and converts it into the sync ProductData model.
 */
package product

import sync.models.ProductData

data class ProductDataUnconverted(
    val id: Int,
    val sumAssured: Double,
    val policyInceptionDate: String,
    val policyId: Any?,
    val premiumAmount: Double?,
    val saveInWarehouse: Boolean
) {
    fun convert(): ProductData {
        // A null policyId becomes the text "null" here, since toString works on nullable values.
        return ProductData(
            id, sumAssured, policyInceptionDate, policyId.toString(), premiumAmount, saveInWarehouse
        )
    }
}
