// Stand-in for Play services' Fitness DataReadRequest (shortened name) and its builder.
package p7

import com.google.android.gms.fitness.data.DataType
import java.util.concurrent.TimeUnit

/**
 * Reads [readType] as raw data sets, or aggregates [aggregateType] or [aggregateSource] into time
 * buckets of [bucketMillis], over start (inclusive) to end (exclusive).
 */
class a_2(
    val readType: DataType?,
    val aggregateType: DataType?,
    val aggregateSource: o7.a_2?,
    val bucketMillis: Long,
    val startMillis: Long,
    val endMillis: Long,
) {
    /** Builder. */
    class a_3 {
        private var readType: DataType? = null
        private var aggregateType: DataType? = null
        private var aggregateSource: o7.a_2? = null
        private var bucketMillis = 0L
        private var startMillis = 0L
        private var endMillis = 0L

        /** Aggregate a data type. */
        fun a(dataType: DataType) = apply { aggregateType = dataType }

        /** Aggregate a data source. */
        fun b(dataSource: o7.a_2) = apply { aggregateSource = dataSource }

        /** Bucket by time. */
        fun c(duration: Int, unit: TimeUnit) = apply { bucketMillis = unit.toMillis(duration.toLong()) }

        /** Read a data type. */
        fun e(dataType: DataType) = apply { readType = dataType }

        /** Time range. */
        fun f(start: Long, end: Long, unit: TimeUnit) = apply {
            startMillis = unit.toMillis(start)
            endMillis = unit.toMillis(end)
        }

        /** Build. */
        fun d(): a_2 = a_2(readType, aggregateType, aggregateSource, bucketMillis, startMillis, endMillis)
    }
}
