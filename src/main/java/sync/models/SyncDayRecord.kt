package sync.models

import kotlinx.datetime.LocalDate
import kotlinx.serialization.Serializable

/**
 * One synced day as the SDK hands it back to the app.
 */
@Serializable
data class SyncDayRecord(
    val date: LocalDate,
    val appUserId: String,
    val steps: Int?,
    val rhr: Int?,
    val kcal: Int?,
    val sleep: Double?,
    val stress: Double?,
    val pulse: Double?,
    val stressDurationData: StressDurationData,
    val bioAgeReduction: Double,
    val id: String?
)
