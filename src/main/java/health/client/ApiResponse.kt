package health.client

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

/** The server's envelope around every answer. */
@Serializable
data class ApiResponse(
    val success: Boolean? = null,
    val data: JsonElement = JsonNull,
    val errors: List<ErrorDetail>? = null
)

/** One error the server reports. */
@Serializable
data class ErrorDetail(val code: String, val message: String)
