/*
 * Enum of metric kinds that kotlinx.serialization encodes by the lowercase SerialName strings.
 */
package sync.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class HealthDataPoints {
    @SerialName("steps")
    STEPS,

    /**
     * CALORIES is encoded as "calories", not as its constant name.
     */
    @SerialName("calories")
    CALORIES,

    @SerialName("rhr")
    RHR,

    @SerialName("sleep")
    SLEEP,

    @SerialName("pulse")
    PULSE,

    @SerialName("ihr")
    IHR;

    companion object;
}
