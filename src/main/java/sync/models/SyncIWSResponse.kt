/*
 * Serializable response listing warnings and a count of missing baseline days.
 */
package sync.models

import kotlinx.serialization.Serializable

@Serializable
data class SyncIWSResponse(
    val warnings: List<WarningData>,
    val  baselineDaysMissing: Int
)
