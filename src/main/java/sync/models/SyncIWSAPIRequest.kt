/*
 * Serializable request body naming an external user by id and a start and end LocalDate,
 * optionally carrying a list of health data entries.
 */
package sync.models

import kotlinx.datetime.LocalDate
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class SyncIWSAPIRequest(
    val externalUserId: String,
    val startDate: LocalDate,
    val endDate: LocalDate,
    // Omitted from the output when null
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    val data: List<IWSHealthData>? = null
)
