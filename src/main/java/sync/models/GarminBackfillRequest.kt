/*
 * Serializable request holding externalUserId and a date range bounded by startDate and endDate.
 */
package sync.models

import kotlinx.datetime.LocalDate
import kotlinx.serialization.Serializable

@Serializable
data class GarminBackfillRequest(
    val externalUserId: String,
    val startDate: LocalDate,
    val endDate: LocalDate
) {
    companion object
}
