package app.healthconnect

import androidx.health.connect.client.records.Record
import kotlin.reflect.KClass
import kotlinx.datetime.Instant

/**
 * Reads the device's records of one type between two instants.
 */
interface HealthConnectClientService {

    suspend fun <T : Record> readRecords(startTime: Instant, endTime: Instant, dataType: KClass<T>): List<T>
}
