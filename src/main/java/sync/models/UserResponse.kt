/*
 * Serializable user record where only dataSource may be null, and createdAt is kept as an unparsed
 * string.
 */
package sync.models

@kotlinx.serialization.Serializable
data class UserResponse
    (
    val id: String,
    val externalUserId: String,
    val dataSource: String?,
    val isNewlyCreated: Boolean,
    val isIWSEnabled: Boolean,
    val isClientIWSEnabled: Boolean,
    val currentIHRStatus: IHRFeatureFlagStatus,
    val createdAt: String
    )
