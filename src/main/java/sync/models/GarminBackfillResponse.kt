/*
 * Serializable response with no properties, so it encodes as an empty object.
 */
package sync.models

import kotlinx.serialization.Serializable

@Serializable
class GarminBackfillResponse {
    companion object
}
