/*
 * Reads Health Connect records through the injected client service over a UTC window built by
 * TimeRangeFactory, and turns them into DataSourceRecord or DataSourceSleepRecord values whose
 * times are in the system default zone. Each override reads one record type: active calories,
 * heart-rate samples, resting heart rate, sleep sessions or steps. Every output carries a flag
 * that is true when the source record's metadata recording method is manual entry. Heart-rate
 * samples are averaged into fixed-minute buckets, and resting heart rate is averaged per local
 * day. Calls share no state apart from the two constructor fields.
 */
package app.healthconnect

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toKotlinInstant
import kotlinx.datetime.toLocalDateTime

import co.touchlab.kermit.Logger

import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.metadata.Metadata

import java.time.Instant

import app.datasource.DataSourceAdapter
import app.datasource.DataSourceRecord
import app.datasource.DataSourceSleepRecord

import util.Rounder

import timerange.TimeRangeFactory

class HealthConnectRecordReader(
    private val logger: Logger,
    private val healthConnectClientService: HealthConnectClientService
) : DataSourceAdapter() {

    // Converts a java.time.Instant to a local date-time in the given zone
    private fun Instant.toLocalDateTime(zone: TimeZone): LocalDateTime {
        return toKotlinInstant().toLocalDateTime(zone)
    }

    /**
     * Maps each ActiveCaloriesBurnedRecord one-to-one with its energy in kilocalories, so
     * overlapping records stay separate entries.
     */
    override suspend fun aggregate(start: LocalDate, end: LocalDate): List<DataSourceRecord> {
        val (startTimeUtc, endTimeUtc) = TimeRangeFactory.dayRange(start, end)
        val records =
            healthConnectClientService.readRecords(startTimeUtc, endTimeUtc, ActiveCaloriesBurnedRecord::class)

        return records.map {
            DataSourceRecord(
                it.startTime
                    .toLocalDateTime(TimeZone.currentSystemDefault()),
                it.endTime
                    .toLocalDateTime(TimeZone.currentSystemDefault()),
                it.energy.inKilocalories,
                it.metadata.recordingMethod == Metadata.RECORDING_METHOD_MANUAL_ENTRY
            )
        }
    }

    override suspend fun aggregateBucketed(start: LocalDate, end: LocalDate, stepSize: Int): List<DataSourceRecord> {
        val (startTimeUtc, endTimeUtc) = TimeRangeFactory.dayRange(start, end)
        // Each HeartRateRecord is flattened into its samples, and every sample becomes a
        // zero-length record whose start equals its end and which takes its parent's manual flag.
        val records = healthConnectClientService.readRecords(startTimeUtc, endTimeUtc, HeartRateRecord::class)
            .flatMap { record: HeartRateRecord ->
                val isManualValue = record.metadata.recordingMethod == Metadata.RECORDING_METHOD_MANUAL_ENTRY
                record.samples.map {
                    DataSourceRecord(
                        it.time.toLocalDateTime(TimeZone.currentSystemDefault()),
                        it.time.toLocalDateTime(TimeZone.currentSystemDefault()),
                        it.beatsPerMinute.toDouble(),
                        isManualValue
                    )
                }
            }

        // Keys come from TimeRangeFactory.bucketStart on each sample's local start. The loop below
        // looks them up by its own computed from value, so a sample counts only when bucketStart
        // returns exactly that date-time.
        val bucketed = records
            .groupBy { TimeRangeFactory.bucketStart(it.startDate, stepSize) }

        val result = mutableListOf<DataSourceRecord>()

        // Walks the window in stepSize-minute steps and emits one record per step, including steps
        // with no samples. For example, a 60-minute window with stepSize 15 yields four buckets.
        // stepSize must be positive, or current never reaches endTimeUtc.
        var current: kotlinx.datetime.Instant = startTimeUtc
        while (current < endTimeUtc) {
            // The last bucket's end is not clipped, so it can run past endTimeUtc when the window
            // is not a multiple of stepSize.
            val next: kotlinx.datetime.Instant = current.plus(stepSize, DateTimeUnit.MINUTE)
            val from = current.toLocalDateTime(TimeZone.currentSystemDefault())
            val to = next.toLocalDateTime(TimeZone.currentSystemDefault())

            val values = bucketed[from] ?: listOf()
            // An empty bucket is kept with the value 0.0 rather than being dropped.
            val average = if (!values.isEmpty()) values.map { it.value }.average() else 0.0
            val finalVal: Double = Rounder(2).round(average)

            // A bucket counts as manual if any of its samples came from a manually entered record.
            // An empty bucket is never manual.
            val isManual = values.any { it.isManualValue }

            result.add(
                DataSourceRecord(
                    from,
                    to,
                    finalVal,
                    isManual
                )
            )

            current = next
        }
        return result
    }

    override suspend fun readRange(start: LocalDate, end: LocalDate): List<DataSourceRecord> {

        val (startTimeUtc, endTimeUtc) = TimeRangeFactory.dayRange(start, end)
        val records = healthConnectClientService.readRecords(startTimeUtc, endTimeUtc, RestingHeartRateRecord::class)
        // Each resting reading is a point in time, so its start and end are equal. In the grouping
        // below, first and last follow the order in which the service returned the records.
        val restingHeartRateRecords = records.map {
            DataSourceRecord(
                it.time
                    .toLocalDateTime(TimeZone.currentSystemDefault()),
                it.time
                    .toLocalDateTime(TimeZone.currentSystemDefault()),
                it.beatsPerMinute.toDouble(),
                it.metadata.recordingMethod == Metadata.RECORDING_METHOD_MANUAL_ENTRY
            )
        }

        // Records sharing startDate.date collapse into one entry whose value is their mean, for
        // example 4000 and 6000 give 5000. groupBy never yields an empty group, so the division is
        // safe.
        return restingHeartRateRecords
            .groupBy { it.startDate.date }
            .map { (_, records) ->
                DataSourceRecord(
                    records.first().startDate,
                    records.last().endDate,
                    records.sumOf { it.value } / records.size,
                    records.any { it.isManualValue }
                )
            }
    }

    override suspend fun readInstantRange(
        start: LocalDateTime,
        end: LocalDateTime
    ): List<DataSourceSleepRecord> {
        // dateTimeRange is used here instead of dayRange because the bounds are already
        // date-times.
        val (startTimeUtc, endTimeUtc) = TimeRangeFactory.dateTimeRange(start, end)
        val records = healthConnectClientService.readRecords(startTimeUtc, endTimeUtc, SleepSessionRecord::class)
        val result = mutableListOf<DataSourceSleepRecord>()

        // Emits one entry per stage. Session bounds are discarded, and a session with no stages
        // adds nothing.
        records.forEach { record ->
            record.stages.forEach { stage ->
                result += DataSourceSleepRecord(
                    stage.startTime
                        .toLocalDateTime(TimeZone.currentSystemDefault()),
                    stage.endTime
                        .toLocalDateTime(TimeZone.currentSystemDefault()),
                    when (stage.stage) {
                        // Any stage constant not listed in these branches falls through to else
                        // and is labelled Awake.
                        SleepSessionRecord.STAGE_TYPE_UNKNOWN -> "Unknown"
                        SleepSessionRecord.STAGE_TYPE_SLEEPING -> "Sleep"
                        SleepSessionRecord.STAGE_TYPE_LIGHT -> "Light"
                        SleepSessionRecord.STAGE_TYPE_DEEP -> "Deep"
                        SleepSessionRecord.STAGE_TYPE_REM -> "REM"
                        else -> "Awake"
                    }
                )
            }
        }

        return result
    }

    /**
     * Maps each StepsRecord one-to-one with its count converted to Double. Records are not summed
     * or merged.
     */
    override suspend fun readLocalRange(start: LocalDate, end: LocalDate): List<DataSourceRecord> {
        val result = mutableListOf<DataSourceRecord>()
        val (startTimeUtc, endTimeUtc) = TimeRangeFactory.dayRange(start, end)
        val records = healthConnectClientService.readRecords(startTimeUtc, endTimeUtc, StepsRecord::class)

        records.forEach { record ->
            result += DataSourceRecord(
                record.startTime
                    .toLocalDateTime(TimeZone.currentSystemDefault()),
                record.endTime
                    .toLocalDateTime(TimeZone.currentSystemDefault()),
                record.count.toDouble(),
                record.metadata.recordingMethod == Metadata.RECORDING_METHOD_MANUAL_ENTRY
            )
        }
        return result
    }
}
