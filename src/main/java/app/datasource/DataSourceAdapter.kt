/*
 * Defines a data source as five suspend reads, each returning a list of records for a span of
 * dates or date-times. Each invoke wrapper is a fixed entry point to one read, and its result is
 * whatever that read returns.
 */
package app.datasource

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

/**
 * Subclasses implement the five read operations. The final invoke* methods pass their arguments
 * through unchanged.
 */
abstract class DataSourceAdapter {
    abstract suspend fun aggregate(startDate: LocalDate, endDate: LocalDate): List<DataSourceRecord>
    /**
     * bucketSize goes to the subclass as given; nothing here checks it for zero or negative
     * values.
     */
    abstract suspend fun aggregateBucketed(startDate: LocalDate, endDate: LocalDate, bucketSize: Int): List<DataSourceRecord>
    abstract suspend fun readRange(startDate: LocalDate, endDate: LocalDate): List<DataSourceRecord>
    /**
     * Takes LocalDateTime bounds, unlike the LocalDate bounds of the other four methods.
     */
    abstract suspend fun readInstantRange(startDate: LocalDateTime, endDate: LocalDateTime): List<DataSourceSleepRecord>
    abstract suspend fun readLocalRange(startDate: LocalDate, endDate: LocalDate): List<DataSourceRecord>

    /**
     * Kotlin members are final unless marked open, so a subclass cannot override the invoke
     * wrappers. It changes a read only by overriding the matching abstract method.
     */
    suspend fun invokeAggregate(startDate: LocalDate, endDate: LocalDate): List<DataSourceRecord> =
        aggregate(startDate, endDate)

    suspend fun invokeAggregateBucketed(startDate: LocalDate, endDate: LocalDate, bucketSize: Int): List<DataSourceRecord> =
        aggregateBucketed(startDate, endDate, bucketSize)

    suspend fun invokeReadRange(startDate: LocalDate, endDate: LocalDate): List<DataSourceRecord> =
        readRange(startDate, endDate)

    /**
     * The only read whose items are DataSourceSleepRecord rather than DataSourceRecord.
     */
    suspend fun invokeReadInstantRange(startDate: LocalDateTime, endDate: LocalDateTime): List<DataSourceSleepRecord> =
        readInstantRange(startDate, endDate)

    suspend fun invokeReadLocalRange(startDate: LocalDate, endDate: LocalDate): List<DataSourceRecord> =
        readLocalRange(startDate, endDate)
}
