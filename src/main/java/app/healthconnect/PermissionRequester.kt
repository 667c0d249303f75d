package app.healthconnect

import kotlin.reflect.KClass
import kotlinx.datetime.Instant

/**
 * Reads the device's records of one type between two instants.
 */
interface PermissionRequester {

    suspend fun <T : Any> requestPermissions(startTime: Instant, endTime: Instant, dataType: KClass<T>): List<T>
}
