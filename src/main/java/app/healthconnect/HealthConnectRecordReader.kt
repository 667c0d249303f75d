package app.healthconnect

import Bd.h_2
import Bd.k_2
import Bd.m_2
import Bd.n_2
import Bd.q_2
import Bd.s_2
import Bd.t_2

import logging.Logger2

import h1.L_2
import h1.O_2
import h1.S_2
import h1.a_2
import h1.w_2

import java.time.Instant

import app.datasource.DataSourceAdapter
import app.datasource.DataSourceRecord
import app.datasource.DataSourceSleepRecord

import util.Rounder

import timerange.TimeRangeFactory

class HealthConnectRecordReader(
    private val logger: Logger2,
    private val healthConnectClientService: HealthConnectClientService
) : DataSourceAdapter() {

    // Converts a java.time.Instant to a local date-time in the given zone
    private fun Instant.toLocalDateTime(zone: s_2): q_2 {
        return t_2.d(Bd.a_2.b(this), zone)
    }

    override suspend fun aggregate(start: n_2, end: n_2): List<DataSourceRecord> {
        val (startTimeUtc, endTimeUtc) = TimeRangeFactory.dayRange(start, end)
        val records =
            healthConnectClientService.requestPermissions(startTimeUtc, endTimeUtc, a_2::class)

        return records.map {
            DataSourceRecord(
                startDate = it.e()
                    .toLocalDateTime(s_2.Companion.a()),
                endDate = it.a()
                    .toLocalDateTime(s_2.Companion.a()),
                value = it.c().k(),
                isManualValue = it.d().a() == 3
            )
        }
    }

    override suspend fun aggregateBucketed(start: n_2, end: n_2, stepSize: Int): List<DataSourceRecord> {
        val (startTimeUtc, endTimeUtc) = TimeRangeFactory.dayRange(start, end)
        val records = healthConnectClientService.requestPermissions(startTimeUtc, endTimeUtc, w_2::class)
            .flatMap { record: w_2 ->
                val isManualValue = record.c().a() == 3
                // Each sample is a point, so its startDate and endDate are the same instant.
                record.d().map {
                    DataSourceRecord(
                        startDate = it.b().toLocalDateTime(s_2.Companion.a()),
                        endDate = it.b().toLocalDateTime(s_2.Companion.a()),
                        value = it.a().toDouble(),
                        isManualValue = isManualValue
                    )
                }
            }

        // Records are keyed by bucketStart, and the loop below looks them up by each bucket's
        // start, so a record only counts if its bucketStart equals that start exactly.
        val bucketed = records
            .groupBy { TimeRangeFactory.bucketStart(it.startDate, stepSize) }

        val result = mutableListOf<DataSourceRecord>()

        var current: k_2 = startTimeUtc
        // Steps advance by stepSize until reaching endTimeUtc, so the last bucket's end may fall
        // past endTimeUtc.
        while (current < endTimeUtc) {
            val next: k_2 = m_2.c(current, stepSize, h_2.Companion.b())
            val from = t_2.d(current, s_2.Companion.a())
            val to = t_2.d(next, s_2.Companion.a())

            // Buckets with no records still produce an entry, so the result covers every step from
            // start to end without gaps.
            val values = bucketed[from] ?: listOf()
            // Kotlin's average() on an empty list gives NaN, so empty buckets report 0.0 instead.
            val average = if (!values.isEmpty()) values.map { it.value }.average() else 0.0
            // The average is rounded with Rounder(2), for example 70 and 71.5 average to 70.75.
            val finalVal: Double = Rounder(2).round(average)

            // A bucket is manual if any record in it is manual.
            val isManual = values.any { it.isManualValue }

            result.add(
                DataSourceRecord(
                    startDate = from,
                    endDate = to,
                    value = finalVal,
                    isManualValue = isManual
                )
            )

            current = next
        }
        return result
    }

    override suspend fun readRange(start: n_2, end: n_2): List<DataSourceRecord> {

        val (startTimeUtc, endTimeUtc) = TimeRangeFactory.dayRange(start, end)
        val records = healthConnectClientService.requestPermissions(startTimeUtc, endTimeUtc, L_2::class)
        val stepsRecords = records.map {
            DataSourceRecord(
                startDate = it.c()
                    .toLocalDateTime(s_2.Companion.a()),
                endDate = it.c()
                    .toLocalDateTime(s_2.Companion.a()),
                value = it.a().toDouble(),
                isManualValue = it.b().a() == 3
            )
        }

        // Records sharing startDate.f() collapse into one entry whose value is their mean, for
        // example 4000 and 6000 give 5000. groupBy never yields an empty group, so the division is
        // safe.
        return stepsRecords
            .groupBy { it.startDate.f() }
            .map { (_, records) ->
                DataSourceRecord(
                    startDate = records.first().startDate,
                    endDate = records.last().endDate,
                    value = records.sumOf { it.value } / records.size,
                    isManualValue = records.any { it.isManualValue }
                )
            }
    }

    override suspend fun readInstantRange(
        start: q_2,
        end: q_2
    ): List<DataSourceSleepRecord> {
        val (startTimeUtc, endTimeUtc) = TimeRangeFactory.dateTimeRange(start, end)
        val records = healthConnectClientService.requestPermissions(startTimeUtc, endTimeUtc, O_2::class)
        val result = mutableListOf<DataSourceSleepRecord>()

        records.forEach { record ->
            record.f().forEach { stage ->
                result += DataSourceSleepRecord(
                    startDate = stage.c()
                        .toLocalDateTime(s_2.Companion.a()),
                    endDate = stage.a()
                        .toLocalDateTime(s_2.Companion.a()),
                    sleepStageName = when (stage.b()) {
                        // Stage codes not listed here, including 1 and 3, are reported as "Awake".
                        0 -> "Unknown"
                        2 -> "Sleep"
                        4 -> "Light"
                        5 -> "Deep"
                        6 -> "REM"
                        else -> "Awake"
                    }
                )
            }
        }

        return result
    }

    override suspend fun readLocalRange(start: n_2, end: n_2): List<DataSourceRecord> {
        val result = mutableListOf<DataSourceRecord>()
        val (startTimeUtc, endTimeUtc) = TimeRangeFactory.dayRange(start, end)
        val records = healthConnectClientService.requestPermissions(startTimeUtc, endTimeUtc, S_2::class)

        records.forEach { record ->
            result += DataSourceRecord(
                startDate = record.e()
                    .toLocalDateTime(s_2.Companion.a()),
                endDate = record.b()
                    .toLocalDateTime(s_2.Companion.a()),
                value = record.a().toDouble(),
                isManualValue = record.d().a() == 3
            )
        }
        return result
    }
}
