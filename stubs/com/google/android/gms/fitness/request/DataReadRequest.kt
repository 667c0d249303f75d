// Stand-in for Play services' Fitness DataReadRequest and its builder.
package com.google.android.gms.fitness.request

import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import java.util.concurrent.TimeUnit

/**
 * Reads [readType] as raw data sets, or aggregates [aggregateType] or [aggregateSource] into time
 * buckets of [bucketMillis], over start (inclusive) to end (exclusive).
 */
class DataReadRequest(
    val readType: DataType?,
    val aggregateType: DataType?,
    val aggregateSource: DataSource?,
    val bucketMillis: Long,
    val startMillis: Long,
    val endMillis: Long,
) {
    class Builder {
        private var readType: DataType? = null
        private var aggregateType: DataType? = null
        private var aggregateSource: DataSource? = null
        private var bucketMillis = 0L
        private var startMillis = 0L
        private var endMillis = 0L

        /** Aggregate a data type. */
        fun aggregate(dataType: DataType) = apply { aggregateType = dataType }

        /** Aggregate a data source. */
        fun aggregate(dataSource: DataSource) = apply { aggregateSource = dataSource }

        fun bucketByTime(duration: Int, unit: TimeUnit) = apply { bucketMillis = unit.toMillis(duration.toLong()) }

        /** Read a data type. */
        fun read(dataType: DataType) = apply { readType = dataType }

        fun setTimeRange(start: Long, end: Long, unit: TimeUnit) = apply {
            startMillis = unit.toMillis(start)
            endMillis = unit.toMillis(end)
        }

        fun build(): DataReadRequest = DataReadRequest(readType, aggregateType, aggregateSource, bucketMillis, startMillis, endMillis)
    }
}
