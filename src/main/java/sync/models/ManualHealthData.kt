package sync.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Health data object used for manual entries.
 */
@Serializable
@SerialName("app.goodlife.cyretra.models.ManualHealthData")
data class ManualHealthData(
    override val manualSleep: Double?
) : CommonHealthData() {
    /**
     * The empty companion lets extension functions hang off ManualHealthData; manualSleep may be
     * null.
     */
    companion object
}
