/*
 * Serializable remote form of the sync response, which toSyncResponse converts record by record,
 * keeping list order.
 */
package sync.models

import kotlinx.serialization.Serializable

@Serializable
data class SyncResponseRemote(val data: List<SyncDayRecordRemote>) {

    fun toSyncResponse(): SyncResponse = SyncResponse(
        data = this.data.map {
            it.run {
                // Arguments are positional, so their order must match the SyncDayRecord
                // constructor; a null bioAgeReduction becomes 0.0.
                SyncDayRecord(date, appUserId.toString(), steps, rhr, kcal, sleep, stress, pulse, stressDurationData, bioAgeReduction ?: 0.0, id)
            }
        }
    )
}
