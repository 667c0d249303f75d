package sync.models

import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Biometric data of the user being synced.
 */
@Serializable
@SerialName("app.goodlife.cyretra.models.SyncBioData")
data class SyncBioData(
    val gender: String,
    val weight: Double,
    val height: Double,
    val dateOfBirth: LocalDate
)
