/*
 * Serializable response wrapping a list of day records under a data field.
 */
package sync.models

import kotlinx.serialization.Serializable

@Serializable
data class SyncResponse(val data: List<SyncDayRecord>)
