/*
 * Holds four nullable durations for the stress levels, so decoding accepts null for low, high,
 * rest or medium.
 */
package sync.models

import kotlinx.serialization.Serializable

@Serializable
data class StressDurationData(
    val low: Double?,
    val high: Double?,
    val rest: Double?,
    val medium: Double?
)
