/*
 * Turns Google Fit readings into records for the data source layer. Each read method converts its
 * dates to start and end bounds through TimeRangeFactory and builds a DataReadRequest for one data
 * type. It then passes that request to FitContext.readAggregate together with a field name and one
 * of the private mapper objects, which turns each value into a record. Calorie and heart-rate
 * results are reworked here after the read, while step and sleep results are returned as mapped.
 * The only state the class holds is the client.
 */
package app.googlefit

import app.datasource.DataSourceAdapter
import app.datasource.DataSourceRecord
import app.datasource.DataSourceSleepRecord
import timerange.TimeRangeFactory
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Value
import com.google.android.gms.fitness.request.DataReadRequest
import java.util.concurrent.TimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

/**
 * Reads Google Fit data through [FitContext] and maps it to data source records.
 *
 * @property googleFitClientServices The client used to run the Google Fit read requests
 */
class FitSampleSource(private val googleFitClientServices: FitContext) : DataSourceAdapter() {

    /**
     * Returns hourly calorie buckets with a baseline subtracted, keeping only buckets that exceed
     * the baseline by at least 0.01.
     */
    override suspend fun aggregate(
        startDate: LocalDate,
        endDate: LocalDate
    ): List<DataSourceRecord> {
        val (rangeStartTime, rangeEndTime) = TimeRangeFactory.dayRange(startDate, endDate)

        // The request uses one-hour buckets across the whole day range, with both bounds given in
        // epoch seconds.
        val request = DataReadRequest.Builder()
            .aggregate(DataType.TYPE_CALORIES_EXPENDED)
            .bucketByTime(1, TimeUnit.HOURS)
            .setTimeRange(rangeStartTime.epochSeconds, rangeEndTime.epochSeconds, TimeUnit.SECONDS)
            .build()

        val extractor = CalorieSampleMapper
        val fieldName = Field.FIELD_CALORIES.getName()

        val samples = googleFitClientServices.readAggregate(request, fieldName, extractor)

        // Returning early on an empty read also keeps the !! below from being reached with no
        // group to pick.
        if (samples.isEmpty()) return emptyList()

        // Aggregate start value is the most frequent value if any value repeats, otherwise the last value
        val aggregateStartValue = samples.groupBy { it.value }.maxByOrNull { it.value.size }!!.value
            .first().value.takeIf { samples.groupBy { it.value }.values.any { values -> values.size > 1 } }
            ?: samples.last().value

        // For example, values 10, 12, 10, 15 repeat 10, so the baseline is 10 and records of 2 and
        // 5 remain. Values 10, 12, 15 have no repeat, so the baseline is the last value, 15, and
        // nothing is kept. When repeated values tie, the group seen first wins, because groupBy
        // keeps first-appearance order and maxByOrNull returns the first maximum.
        return samples.filter {
            (it.value - aggregateStartValue) >= 0.01
        }.map {
            DataSourceRecord(it.startDate, it.endDate, (it.value - aggregateStartValue), it.isManualValue)
        }
    }

    /**
     * Always returns an empty list, whatever the dates and bucketCount are.
     */
    override suspend fun aggregateBucketed(
        startDate: LocalDate,
        endDate: LocalDate,
        bucketCount: Int
    ): List<DataSourceRecord> {
        return emptyList()
    }

    /**
     * Builds at most one record per calendar day from hourly average heart-rate buckets.
     */
    override suspend fun readRange(
        startDate: LocalDate,
        endDate: LocalDate
    ): List<DataSourceRecord> {

        val (rangeStartTime, rangeEndTime) = TimeRangeFactory.dayRange(startDate, endDate)

        val request = DataReadRequest.Builder()
            .aggregate(DataType.TYPE_HEART_RATE_BPM)
            .bucketByTime(1, TimeUnit.HOURS)
            .setTimeRange(rangeStartTime.epochSeconds, rangeEndTime.epochSeconds, TimeUnit.SECONDS)
            .build()
        val extractor = HeartRateSampleMapper
        val fieldName = Field.FIELD_AVERAGE.getName()
        val samples = googleFitClientServices.readAggregate(request, fieldName, extractor)

        // Per day, the average of the three lowest values, for days with at least three samples
        return samples.groupBy { (it.startDate.date) }.entries.mapNotNull { (_, values) ->
            if (values.size >= 3) {
                // The sort is ascending by value, so take(3) picks the three lowest hourly
                // averages, and days with fewer than three buckets yield no record. For example,
                // 70, 62, 65, 80 keep 62, 65, 70, which average to about 65.67.
                val selected = values
                    .sortedWith(SampleValueComparator())
                    .take(3)

                // The start comes from the lowest-valued sample and the end from the third-lowest,
                // so the pair follows value order rather than time order.
                val startDate = selected.first().startDate
                val endDate = selected.last().endDate
                val avgValue = selected.sumOf { it.value }/selected.size
                // The day's record counts as manual if any one of the three chosen samples is
                // manual.
                val isManualValue = selected.any { it.isManualValue }

                DataSourceRecord(
                    startDate,
                    endDate,
                    (avgValue),
                    isManualValue
                )

            } else null
        }
    }

    /**
     * Reads sleep segments without buckets, so each mapped record keeps the start and end of a
     * single segment.
     */
    override suspend fun readInstantRange(
        start: LocalDateTime,
        end: LocalDateTime
    ): List<DataSourceSleepRecord> {

        val (rangeStartTime, rangeEndTime) = TimeRangeFactory.dateTimeRange(start, end)

        // This request uses read() rather than aggregate(), so no bucketing step is set.
        val request = DataReadRequest.Builder()
            .read(DataType.TYPE_SLEEP_SEGMENT)
            .setTimeRange(rangeStartTime.epochSeconds, rangeEndTime.epochSeconds, TimeUnit.SECONDS)
            .build()

        val fieldName = Field.FIELD_SLEEP_SEGMENT_TYPE.getName()
        val extractor = SleepStageMapper

        return googleFitClientServices.readAggregate(request, fieldName, extractor)
    }

    /**
     * Returns hourly step counts from the derived estimated_steps stream of the
     * com.google.android.gms package, with no further filtering or grouping.
     */
    override suspend fun readLocalRange(
        startDate: LocalDate,
        endDate: LocalDate
    ): List<DataSourceRecord> {

        val (rangeStartTime, rangeEndTime) = TimeRangeFactory.dayRange(startDate, endDate)

        val request = DataReadRequest.Builder()
            .aggregate(
                DataSource.Builder()
                    .setAppPackageName("com.google.android.gms")
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_DERIVED)
                    .setStreamName("estimated_steps")
                    .build()
            )
            .bucketByTime(1, TimeUnit.HOURS)
            .setTimeRange(rangeStartTime.epochSeconds, rangeEndTime.epochSeconds, TimeUnit.SECONDS)
            .build()
        val extractor = StepSampleMapper
        val fieldName = Field.FIELD_STEPS.getName()

        return googleFitClientServices.readAggregate(request, fieldName, extractor)
    }

    /**
     * Orders records by value in ascending order through compareValues; readRange uses it to pick
     * each day's lowest samples.
     */
    class SampleValueComparator : Comparator<DataSourceRecord> {
        override fun compare(
            a: DataSourceRecord,
            b: DataSourceRecord
        ): Int = compareValues(a.value, b.value)
    }


    /**
     * Reads asInt() from the value. The calorie and heart rate mappers read asFloat() instead.
     */
    private object StepSampleMapper : Function5<DataPoint, Value, Boolean, LocalDateTime, LocalDateTime, DataSourceRecord> {
        /**
         * The integer is widened to Double, so step records carry the same value type as the
         * records from the float-based mappers.
         */
        override fun invoke(
            dataPoint: DataPoint,
            value: Value,
            isManualValue: Boolean,
            startDate: LocalDateTime,
            endDate: LocalDateTime
        ): DataSourceRecord = DataSourceRecord(
            startDate,
            endDate,
            value.asInt().toDouble(),
            isManualValue
        )
    }

    private object CalorieSampleMapper : Function5<DataPoint, Value, Boolean, LocalDateTime, LocalDateTime, DataSourceRecord> {
        /**
         * The float is widened to Double before aggregate subtracts the baseline from it.
         */
        override fun invoke(
            dataPoint: DataPoint,
            value: Value,
            isManualValue: Boolean,
            startDate: LocalDateTime,
            endDate: LocalDateTime
        ): DataSourceRecord = DataSourceRecord(
            startDate,
            endDate,
            value.asFloat().toDouble(),
            isManualValue
        )
    }

    private object HeartRateSampleMapper : Function5<DataPoint, Value, Boolean, LocalDateTime, LocalDateTime, DataSourceRecord> {
        /**
         * Uses the same float-to-Double conversion as the calorie mapper; readRange later averages
         * these values.
         */
        override fun invoke(
            dataPoint: DataPoint,
            value: Value,
            isManualValue: Boolean,
            startDate: LocalDateTime,
            endDate: LocalDateTime
        ): DataSourceRecord = DataSourceRecord(
            startDate,
            endDate,
            value.asFloat().toDouble(),
            isManualValue
        )
    }

    private object SleepStageMapper : Function5<DataPoint, Value, Boolean, LocalDateTime, LocalDateTime, DataSourceSleepRecord> {
        /**
         * Maps the segment-type integer to a text label, and any code outside the four listed ones
         * becomes "Unknown".
         */
        override fun invoke(
            dataPoint: DataPoint,
            value: Value,
            isManualValue: Boolean,
            startDate: LocalDateTime,
            endDate: LocalDateTime
        ): DataSourceSleepRecord =
            DataSourceSleepRecord(
                startDate,
                endDate,
                when (value.asInt()) {
                    2 -> "Sleep"
                    4 -> "Light"
                    5 -> "Deep"
                    6 -> "REM"
                    else -> "Unknown"
                }
            )
    }
}
