package sync.models

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails when either key is absent.
 */
@Serializable
data class SetDataSourceRequest(
    /**
     * user/pat id.
     * @property externalUserId
     */
    val externalUserId : String,

    /**
     * name of the data source.
     * @property dataSource
     */
    val dataSource: String,
)
