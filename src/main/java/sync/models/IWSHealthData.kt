/*
 * Serializable record of two required doubles, rhr and sleep, neither having a default.
 */
package sync.models

import kotlinx.serialization.Serializable

@Serializable
data class IWSHealthData(
    val rhr: Double,
    val sleep: Double
) {
    companion object
}
