/*
 * Holds one product's sum assured and inception date; the policy id, premium and warehouse flag
 * may be null.
 */
package sync.models

import kotlinx.serialization.Serializable

@Serializable
data class ProductData(
    val id: Int,
    val sumAssured: Double,
    val policyInceptionDate: String,
    val policyId: String?,
    val premiumAmount: Double?,
    val saveInWarehouse: Boolean?
)
