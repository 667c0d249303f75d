/*
 * Reads Health Connect records of one type within a time range on the IO dispatcher. It checks the
 * SDK gate first, converts the kotlinx Instants to java.time Instants and issues a single
 * ReadRecordsRequest, returning the records of that response.
 */
package app.healthconnect

import kotlinx.datetime.Instant
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import android.content.Context
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import errors.HealthConnectReadException
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.toJavaInstant

class HealthConnectReader(
    private val logger: Logger,
    private val context: Context,
    private val healthConnectClientProvider: HealthSdkGate = HealthSdkProvider.INSTANCE,
) : HealthConnectClientService {

    override suspend fun <T : Record> readRecords(
        startTime: Instant, endTime: Instant, dataType: KClass<T>
    ): List<T> {
        return withContext(Dispatchers.IO) {
            try {

                // An unavailable SDK gives an empty list rather than an error, so callers cannot
                // tell it apart from a range with no records.
                if (!healthConnectClientProvider.checkAvailable(context, logger)) {
                    emptyList<T>()
                } else {
                    val client = healthConnectClientProvider.getClient(context, logger)
                    val (hcStartTime, hcEndTime) = convertTimeRange(startTime, endTime)

                    // Only the record type and time range are given; the other request options keep their defaults
                    val request = ReadRecordsRequest(
                        dataType,
                        TimeRangeFilter.between(hcStartTime, hcEndTime),
                    )

                    // Returns the records of this single response as they come.
                    client.readRecords(request).records
                }
            } catch (e: Exception) {
                val exception = HealthConnectReadException("Error reading data from Health Connect", e)
                val tag = logger.tag
                if (logger.config.minSeverity <= Severity.Error) {
                    logger.log(Severity.Error, tag, e, "Error reading data from Health Connect")
                }
                throw exception
            }
        }
    }

    private fun convertTimeRange(
        startTime: Instant, endTime: Instant
    ): Pair<java.time.Instant, java.time.Instant> {
        // The conversion keeps the same instant; only the type changes to suit TimeRangeFilter.
        return Pair(startTime.toJavaInstant(), endTime.toJavaInstant())
    }
}
