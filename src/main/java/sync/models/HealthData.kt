/*
 * Serializable record of health metric values whose manualSleep implements a member declared by
 * CommonHealthData.
 */
package sync.models

import kotlinx.serialization.Serializable

@Serializable
data class HealthData(
    val steps: Double,
    val manualSteps: Double,
    val kcal: Double,
    val manualKcal: Double,
    val rhr: Double,
    val sleep: Double,
    val pulse: Double,
    val ihr: List<Double?>?,
    override val manualSleep: Double?
) : CommonHealthData() {
    companion object
}
