/*
 * Serializable sealed base where every subclass must supply a nullable manualSleep value.
 */
package sync.models

import kotlinx.serialization.Serializable

@Serializable
sealed class CommonHealthData {
    abstract val manualSleep: Double?
}
