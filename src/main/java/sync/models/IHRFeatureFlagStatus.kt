/*
 * Three-state flag status encoded as "on", "off" or "collect_only" instead of the constant names.
 */
package sync.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class IHRFeatureFlagStatus {
    @SerialName("on")
    ON,

    @SerialName("off")
    OFF,

    @SerialName("collect_only")
    COLLECT_ONLY;

    companion object
}
