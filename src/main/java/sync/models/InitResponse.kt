/*
 * Serializable response type with no properties, so only its type and the serial name below are
 * encoded.
 */
package sync.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response object without fields.
 */
@Serializable
@SerialName("app.goodlife.cyretra.models.InitResponse")
class InitResponse {
    companion object
}
