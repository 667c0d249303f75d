// Stand-in for Play services' Fitness HistoryClient: the data points kept on the device, read for a signed-in account.
package com.google.android.gms.fitness

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.Task
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit.MILLISECONDS

/**
 * Points are kept per application context and shared by every account, unlike the Fitness API,
 * whose history belongs to each Google account.
 */
class HistoryClient private constructor(private val points: MutableList<DataPoint>, private val account: GoogleSignInAccount) {

    fun insertData(dataSet: DataSet): Task<Unit> {
        points.addAll(dataSet.dataPoints)
        // No write scope is checked here, unlike the Fitness API, which needs the account to hold
        // the data type's write scope.
        return Task(Unit, null)
    }

    /**
     * Reads: fails unless the account was granted the type's scope. Aggregating a data source merges
     * every stream of its data type; each bucket holds one aggregated point per stream.
     */
    fun readData(request: DataReadRequest): Task<DataReadResponse> {
        val type = request.readType ?: request.aggregateType ?: request.aggregateSource!!.dataType
        if (Scope(type.scope) !in account.grantedScopes) {
            // A missing scope fails with a plain Exception, where the Fitness API fails the task
            // with an ApiException.
            return Task(null, Exception("SIGN_IN_REQUIRED: ${type.scope} not granted"))
        }
        val inRange = points.filter { it.getDataType() == type && it.getStartTime(MILLISECONDS) >= request.startMillis && it.getStartTime(MILLISECONDS) < request.endMillis }
        if (request.readType != null) {
            return Task(DataReadResponse(emptyList(), inRange.groupBy { it.getDataSource().streamIdentifier }.values.map { DataSet(it) }), null)
        }
        val buckets = (request.startMillis until request.endMillis step request.bucketMillis).map { start ->
            val end = minOf(start + request.bucketMillis, request.endMillis)
            val streams = inRange.filter { it.getStartTime(MILLISECONDS) in start until end }.groupBy { it.getDataSource().streamIdentifier }.values
            Bucket(start, end, streams.map { DataSet(listOf(aggregate(it, start, end, type.aggregateType))) })
        }
        return Task(DataReadResponse(buckets, emptyList()), null)
    }

    private fun aggregate(points: List<DataPoint>, start: Long, end: Long, type: DataType): DataPoint {
        val readings = points.map { it.values[0] }
        val values = type.getFields().map { if (it.mean) readings.average() else readings.sum() }
        return DataPoint(points[0].getDataSource(), start, end, MILLISECONDS, values, type)
    }

    companion object {
        private val devices = WeakHashMap<Context, MutableList<DataPoint>>()

        @Synchronized
        fun on(context: Context, account: GoogleSignInAccount): HistoryClient =
            HistoryClient(devices.getOrPut(context.applicationContext) { mutableListOf() }, account)
    }
}
