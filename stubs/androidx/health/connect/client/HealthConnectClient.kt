// Stand-in for the Health Connect client: the device's records and granted permissions, read by record type and time range.
package androidx.health.connect.client

import android.content.Context
import androidx.health.connect.client.records.InstantaneousRecord
import androidx.health.connect.client.records.IntervalRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ReadRecordsResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class HealthConnectClient private constructor() {
    /** The permission controller. */
    val permissionController = PermissionController()

    /** Reads the records of the request's type that start within its time range. */
    suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T> = ReadRecordsResponse(
        records.filter { request.timeRangeFilter.contains(startOf(it)) }.filterIsInstance(request.recordType.java),
    )

    private fun startOf(record: Record) = if (record is InstantaneousRecord) record.time else (record as IntervalRecord).startTime

    /** The device: what Health Connect holds on it. A run or test puts its records and status here. */
    companion object {
        const val SDK_UNAVAILABLE = 1
        const val SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED = 2
        const val SDK_AVAILABLE = 3

        @Volatile
        var status: Int = SDK_AVAILABLE
        val records: MutableList<Record> = CopyOnWriteArrayList()
        val grantedPermissions: MutableSet<String> = ConcurrentHashMap.newKeySet()

        fun getSdkStatus(context: Context): Int = status

        fun getOrCreate(context: Context): HealthConnectClient = HealthConnectClient()
    }
}
