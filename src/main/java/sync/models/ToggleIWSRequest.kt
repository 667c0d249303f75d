/*
 * Serializable request turning an on/off flag on or off for one external user id.
 */
package sync.models

import kotlinx.serialization.Serializable

@Serializable
data class ToggleIWSRequest(
    val externalUserId: String,
    val isEnabled: Boolean
)
