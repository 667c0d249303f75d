package sync.models

import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for syncing a user's data.
 */
@Serializable
@SerialName("app.goodlife.cyretra.models.SyncAPIRequest")
data class SyncAPIRequest(
    val externalUserId: String,
    val referenceString: String?,
    val bioData : SyncBioData,
    val startDate: LocalDate,
    val endDate: LocalDate,
    val data: List<CommonHealthData>? = null,
    val products : List<Product>
)
