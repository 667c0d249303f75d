/*
 * Serializable health snapshot in which every scalar reading is a required double, with manual
 * steps and calories kept apart from steps and calories, and an ihr list whose entries may be
 * null.
 */
package sync.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("app.goodlife.cyretra.models.NativeHealthData")
data class NativeHealthData(
    val steps: Double,
    val manualSteps: Double,
    val calories: Double,
    val manualCalories: Double,
    val rhr: Double,
    val sleep: Double,
    val pulse: Double,
    val ihr: List<Double?>
)
{
    companion object
}
