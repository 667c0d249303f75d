/*
 * Defines a record for one app user on one date that kotlinx.serialization can encode and decode;
 * most of its metric fields are nullable.
 */
package sync.models

import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name, not the Kotlin class name, is the type name written when serializing,
 * so moving or renaming this class keeps encoded data compatible.
 */
@Serializable
@SerialName("app.goodlife.cyretra.models.SyncDayRecordRemote")
data class SyncDayRecordRemote(
    val date: LocalDate,
    val appUserId: Int,
    val steps: Int?,
    val rhr: Int?,
    val kcal: Int?,
    val sleep: Double?,
    val stress: Double?,
    val pulse: Double?,
    val stressDurationData: StressDurationData,
    val bioAgeReduction: Double?,
    val id: String?,
)
