// Stand-in for the Health Connect client: the device's records and granted permissions, read by record type and time range.
package healthsdk

import android.content.Context
import h1.Record
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class HealthClient private constructor() {
    private val permissionController = HealthPermissionController()

    /** The permission controller. */
    fun c(): HealthPermissionController = permissionController

    /** Reads the records of the request's type that start within its time range. */
    fun <T : Any> b(request: j1.a_2<T>): ReadResponse<T> = ReadResponse(
        records.filter { request.timeRangeFilter.contains(it.startTime) }.filterIsInstance(request.recordType.java),
    )

    class ReadResponse<T>(private val records: List<T>) {
        fun a(): List<T> = records
    }

    /** The device: what Health Connect holds on it. A run or test puts its records and status here. */
    companion object {
        /** 1 unavailable, 2 the provider needs an update, 3 available. */
        @Volatile
        var status: Int = 3
        val records: MutableList<Record> = CopyOnWriteArrayList()
        val grantedPermissions: MutableSet<String> = ConcurrentHashMap.newKeySet()

        fun sdkStatus(context: Context): Int = status

        fun create(context: Context): HealthClient = HealthClient()
    }
}
