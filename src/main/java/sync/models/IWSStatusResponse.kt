/*
 * Serializable status model with an enabled flag, start and end date strings and a data source,
 * each of which may be null.
 */
package sync.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("app.goodlife.cyretra.models.IWSStatusResponse")
data class IWSStatusResponse(
    val isEnabled: Boolean?,
    val startDate: String?,
    val endDate: String?,
    val dataSource: String?
) {
    companion object
}
