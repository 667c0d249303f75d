package sync.models

import kotlinx.datetime.LocalDate
import kotlinx.serialization.Serializable

/**
 * A sync of one user's data over a date range; manualSleep holds one entry per day when given.
 */
@Serializable
data class SyncRequest(
    val externalUserId: String,
    val referenceString: String?,
    val bioData: SyncBioData,
    val startDate: LocalDate,
    val endDate: LocalDate,
    val manualSleep: List<Double?>?,
    val products: List<Product>
)
