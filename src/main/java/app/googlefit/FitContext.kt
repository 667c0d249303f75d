package app.googlefit

import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.Value
import com.google.android.gms.fitness.request.DataReadRequest
import kotlinx.datetime.LocalDateTime

/**
 * Runs a Google Fit read request and maps every value of the named field to an item.
 */
interface FitContext {
    /**
     * The mapper gets the point, the value, whether the point was entered by hand, and the point's
     * start and end in the device's zone.
     */
    suspend fun <T> readAggregate(
        request: DataReadRequest,
        fieldName: String,
        mapper: (DataPoint, Value, Boolean, LocalDateTime, LocalDateTime) -> T,
    ): List<T>
}
