package app.healthconnect

import Bd.a
import Bd.k_2
import C3.j_2
import C3.q_2
import android.content.Context
import errors.HealthConnectReadException
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HealthConnectReader(
    private val logger: j_2,
    private val context: Context,
    private val healthConnectClientProvider: HealthSdkGate = HealthSdkProvider,
) : PermissionRequester {

    override suspend fun requestPermissions(
        startTime: k_2, endTime: k_2, dataType: KClass<out Any>
    ): List<Any> {
        // Runs on the IO dispatcher so the availability check and the read stay off the caller's
        // thread.
        return withContext(Dispatchers.IO) {
            try {

                // When Health Connect is unavailable this returns an empty list instead of
                // throwing.
                if (!healthConnectClientProvider.checkAvailable(context, logger)) {
                    emptyList<Any>()
                } else {
                    val client = healthConnectClientProvider.getClient(context, logger)
                    val (hcStartTime, hcEndTime) = convertTimeRange(startTime, endTime)

                    // Only the record type and time range are given; the other request options keep their defaults
                    val request = j1.a_2(
                        dataType,
                        l1.a_2.e.a(hcStartTime, hcEndTime),
                    )

                    client.b(request).a()
                }
            } catch (e: Exception) {
                // Any failure, including from the availability check or client creation, is logged
                // with its cause and rethrown wrapped in HealthConnectReadException.
                val exception = HealthConnectReadException("Error reading data from Health Connect", e)
                val tag = logger.c()
                if (logger.a().a() <= q_2.Error) {
                    logger.b(q_2.Error, tag, e, "Error reading data from Health Connect")
                }
                throw exception
            }
        }
    }

    private fun convertTimeRange(
        startTime: k_2, endTime: k_2
    ): Pair<java.time.Instant, java.time.Instant> {
        return Pair(startTime.a(), endTime.a())
    }
}
