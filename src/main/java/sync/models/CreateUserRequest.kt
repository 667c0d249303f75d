/*
 * Serializable data class holding a single required, non-null externalUserId string.
 */
package sync.models

@kotlinx.serialization.Serializable
data class CreateUserRequest(
    val externalUserId: String
    )
