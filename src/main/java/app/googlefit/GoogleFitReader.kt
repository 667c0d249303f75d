/*
 * Reads Google Fit history for the signed-in account and turns each matching field value into an
 * item defined by the caller. readAggregate sends the request through the history client for the
 * account in googleFitApi's accountHolder, then suspends until the success or failure listener
 * resumes it. On success it gathers data points from the bucket data sets first and then from the
 * top-level data sets. It converts each point's start and end to local date-times, flags points
 * whose stream identifier matches user_input or devtools, and passes each value of a field named
 * fieldName to mapper.
 */
package app.googlefit

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import android.app.Application
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.Value
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import r3.FitException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

internal class GoogleFitReader(
    private val logger: Logger,
    private val googleFitApi: GoogleFitApi,
    private val application: Application,
) : FitContext {
    override suspend fun <T> readAggregate(
        request: DataReadRequest,
        fieldName: String,
        mapper: (DataPoint, Value, Boolean, LocalDateTime, LocalDateTime) -> T,
    ): List<T> {
        // The result keeps this order: points from the buckets in bucket order, then the
        // response-level points. A response with no data sets resumes with an empty list.
        return suspendCoroutine { continuation ->
            val listener: (DataReadResponse) -> Unit = {
                val listOfBucketDataSets = it.buckets.fold(mutableListOf<DataSet>()) { acc: MutableList<DataSet>, bucket: Bucket ->
                    acc.addAll(bucket.dataSets)
                    acc
                }
                val listOfListOfDataSets = listOf(listOfBucketDataSets, it.dataSets)

                val listOfAllDataPoints = mutableListOf<DataPoint>()
                listOfListOfDataSets.flatten().forEach { dataSet ->
                    listOfAllDataPoints.addAll(dataSet.dataPoints)
                }

                val list: MutableList<T> = mutableListOf()
                listOfAllDataPoints.forEach { dataPoint ->
                    val startDateTime = Instant.fromEpochSeconds(dataPoint.getStartTime(TimeUnit.SECONDS)).toLocalDateTime(TimeZone.currentSystemDefault())
                    // Times are cut to whole seconds, so 1,500 ms becomes 1 s. They are converted
                    // with the device's time zone as it is at the moment the response arrives.
                    val endDateTime = Instant.fromEpochSeconds(dataPoint.getEndTime(TimeUnit.SECONDS)).toLocalDateTime(TimeZone.currentSystemDefault())
                    // containsMatchIn matches anywhere in the identifier, so any stream id that
                    // contains user_input or devtools as a substring is flagged.
                    val fromPhone = Regex("user_input|devtools").containsMatchIn(dataPoint.getDataSource().streamIdentifier)

                    // every field of the point's data type that carries the requested name is mapped
                    for (field in dataPoint.getDataType().getFields()) {
                        // The name must match exactly; a point with no such field adds nothing to
                        // the list.
                        if (field.getName() == fieldName) {
                            val value = dataPoint.getValue(field)
                            list.add(mapper(dataPoint, value, fromPhone, startDateTime, endDateTime))
                        }
                    }
                }
                continuation.resume(list)
            }

            // accountHolder must be non-null before this call, which in practice means after a
            // successful requestSignIn.
            Fitness
                .getHistoryClient(application, googleFitApi.accountHolder.value!!)
                .readData(request)
                .addOnSuccessListener(listener)
                .addOnFailureListener { e ->
                    val fitException = FitException("Error reading data from Google Fit", e)
                    val tag = logger.tag
                    if (logger.config.minSeverity <= Severity.Error) {
                        logger.log(Severity.Error, tag, e, "Error reading data from Google Fit")
                    }
                    // The cause is wrapped in FitException, so the suspended caller receives it as
                    // a thrown exception instead of a result.
                    continuation.resumeWithException(fitException)
                }
        }
    }
}
