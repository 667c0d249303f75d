/*
 * Decoded response with a required status and an authUrl that may be left out or sent as null.
 */
package sync.models

import kotlinx.serialization.Serializable

@Serializable
data class SetDataSourceApiResponse(
    val status : String,
    val authUrl : String? = "",
)
