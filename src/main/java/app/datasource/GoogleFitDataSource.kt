/*
 * Collects health data through a retriever adapter and turns it into per-date rows that a
 * formatter then builds into records. `readRecords` and `aggregateRecords` both go through
 * `fetchAllData`, which first asks `googleFitApi` for sign-in and then runs one fetch method for
 * each requested data point. It packs the results into a `DataSourceResult`, and
 * `nativeDataFormatter` builds records from it before formatting or merging them. Steps and
 * calories are split into device and manual daily sums, sleep stages are clipped for overlap and
 * summed into hours per night, and intraday heart rate is read in buckets. The class keeps no
 * mutable state, so each call stands alone.
 */
package app.datasource

import app.googlefit.GoogleFitApi
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import sync.models.CommonHealthData
import sync.models.HealthDataPoints
import sync.models.IHRFeatureFlagStatus
import sync.models.IWSHealthData

class GoogleFitDataSource(
    private val logger: Logger,
    private val googleFitApi: GoogleFitApi,
    private val nativeDataFormatter: DataFormatter,
    private val dataRetriever: DataSourceAdapter,
) : DataSource {

    /**
     * Fixed identifier for this source, also written into the permissions log line.
     */
    override val name: String
        get() = "google_sdk"

    /**
     * The result comes only from the Play Services availability check; no per-data-point
     * permission is queried here.
     */
    override suspend fun getRequiredPermissions(): Boolean {
        val tag = logger.tag
        val level = Severity.Info
        // The message is built and logged only when the configured minimum severity is Info or
        // lower, so the interpolated string is skipped otherwise.
        if (logger.config.minSeverity.compareTo(level) <= 0) {
            logger.log(level, tag, null, "Data source: $name")
        }
        return googleFitApi.isGooglePlayServicesAvailable()
    }

    /**
     * Starts from six data points and removes only `IHR`, and only when the flag is `OFF`. For
     * example, `OFF` yields five points and any other status yields all six.
     */
    override fun findDataSources(
        ihrFeatureFlagStatus: IHRFeatureFlagStatus,
        createdAt: String,
    ): List<HealthDataPoints> =
        listOf(
            HealthDataPoints.STEPS,
            HealthDataPoints.CALORIES,
            HealthDataPoints.RHR,
            HealthDataPoints.SLEEP,
            HealthDataPoints.PULSE,
            HealthDataPoints.IHR,
        ).let { list ->
            list.filterIndexed { _, healthDataPoints ->
                if (ihrFeatureFlagStatus == IHRFeatureFlagStatus.OFF) {
                    healthDataPoints != HealthDataPoints.IHR
                } else {
                    true
                }
            }
        }

    override suspend fun readRecords(
        startDate: LocalDate,
        endDate: LocalDate,
    ): List<IWSHealthData> {
        // Only resting heart rate and sleep are requested here, so the steps, calories and
        // intraday maps in the result are always empty.
        val allData =
            fetchAllData(
                startDate,
                endDate,
                listOf(HealthDataPoints.RHR, HealthDataPoints.SLEEP),
            )
        val records: List<CommonHealthData> =
            nativeDataFormatter.buildRecords(startDate, endDate, allData)

        return nativeDataFormatter.formatRecords(records)
    }

    override suspend fun aggregateRecords(
        startDate: LocalDate,
        endDate: LocalDate,
        dataPointsToFetch: List<HealthDataPoints>,
        dataRequest: List<Double?>?,
    ): List<CommonHealthData> {
        // `ensureAccess` runs inside `fetchAllData`, so the sign-in request happens before any
        // read on this path too.
        val fetchResult: DataSourceResult = fetchAllData(startDate, endDate, dataPointsToFetch)
        val curatedRecords = nativeDataFormatter.buildRecords(startDate, endDate, fetchResult)
        // `dataRequest` is handed to the formatter unchanged, and the merged records are copied
        // into a new mutable list.
        return nativeDataFormatter.mergeRecords(dataRequest, curatedRecords).toMutableList()
    }

    suspend fun fetchAllData(
        startDate: LocalDate,
        endDate: LocalDate,
        dataPointsToFetch: List<HealthDataPoints>,
    ): DataSourceResult {
        val tag = logger.tag
        val level = Severity.Info
        if (logger.config.minSeverity.compareTo(level) <= 0) {
            logger.log(level, tag, null, "AndroidDataSource: Getting data from $startDate to $endDate")
        }
        // Access Validation
        ensureAccess(dataPointsToFetch)

        // steps
        var rawSteps: Map<String, Map<LocalDate, DataSourceRow>> = emptyMap()
        // Each data point is fetched only when listed. Unlisted ones stay as empty maps, so
        // `DataSourceResult` never receives null for them.
        if (dataPointsToFetch.contains(HealthDataPoints.STEPS)) {
            rawSteps = fetchStepsMap(startDate, endDate)
        }

        // calories
        var rawCalories: Map<String, Map<LocalDate, DataSourceRow>> = emptyMap()
        if (dataPointsToFetch.contains(HealthDataPoints.CALORIES)) {
            rawCalories = fetchCaloriesMap(startDate, endDate)
        }

        // These keys must match the ones written in `fetchStepsMap` and `fetchCaloriesMap`; a
        // mismatch would give an empty map with no error.
        val rawStepsForSource = rawSteps["steps"] ?: emptyMap()
        val rawManualStepsForSource = rawSteps["manualSteps"] ?: emptyMap()

        val rawCaloriesForSource = rawCalories["calories"] ?: emptyMap()
        val rawManualCaloriesForSource = rawCalories["manualCalories"] ?: emptyMap()

        // heartrate
        var dailyHeartRateMap: Map<LocalDate, DataSourceRow> = emptyMap()
        if (dataPointsToFetch.contains(HealthDataPoints.RHR)) {
            dailyHeartRateMap = fetchHeartRateMap(startDate, endDate)
        }

        // sleep
        var sleepMap: Map<LocalDate, DataSourceRow> = emptyMap()
        if (dataPointsToFetch.contains(HealthDataPoints.SLEEP)) {
            sleepMap = fetchSleepMap(startDate, endDate)
        }
        // intraday heart rate
        var intradayHeartRateMap: Map<LocalDate, IHRDataSourceRow> = emptyMap()
        if (dataPointsToFetch.contains(HealthDataPoints.IHR)) {
            intradayHeartRateMap = fetchIntradayHeartRate(startDate, endDate)
        }

        // Arguments are positional, so their order must follow the `DataSourceResult` constructor.
        // The seventh slot is passed as null.
        return DataSourceResult(
            rawStepsForSource,
            rawManualStepsForSource,
            rawCaloriesForSource,
            rawManualCaloriesForSource,
            dailyHeartRateMap,
            sleepMap,
            null,
            intradayHeartRateMap,
        )
    }

    suspend fun fetchHeartRateMap(
        startDate: LocalDate,
        endDate: LocalDate,
    ): Map<LocalDate, DataSourceRow> {
        // Results from fetching of heart rate time series data read from device
        val readHeartRateResponse: List<DataSourceRecord> =
            dataRetriever.invokeReadRange(
                startDate,
                endDate,
            )

        // One row is made per record, keyed by the date of its start. Values of zero or below are
        // dropped, and if two records share a date, `associateBy` keeps the later one.
        return readHeartRateResponse
            .map { DataSourceRow(it.startDate.date, it.value) }
            .filter { it.value > 0 }
            .associateBy { it.date }
    }

    suspend fun fetchSleepMap(
        startDate: LocalDate,
        endDate: LocalDate,
    ): Map<LocalDate, DataSourceRow> {
        // Results from fetching of sleep data read from device
        val startDatetime =
            LocalDateTime(
                startDate.plus(-1, DateTimeUnit.DAY),
                LocalTime(12, 0, 0, 0),
            )
        val endDatetime =
            LocalDateTime(
                endDate,
                LocalTime(12, 0, 0, 0),
            )
        val readSleepResponse: List<DataSourceSleepRecord> =
            dataRetriever.invokeReadInstantRange(
                startDatetime,
                endDatetime,
            )

        val rawSleepData =
            readSleepResponse
                .filter {
                    // Only these four stage values are kept; records with any other value are left
                    // out of the totals.
                    it.value == "Light" ||
                        it.value == "Deep" ||
                        it.value == "REM" ||
                        it.value == "Sleep"
                }.sortedWith(SleepSessionComparator())

        // Process the sleep data into durations
        val sleepData =
            rawSleepData.mapIndexed { idx, session ->
                val sessionStartTime: LocalDateTime
                val sessionEndTime = session.endDate

                // A stage that begins before an earlier stage ended is clipped to begin at the
                // latest such end, so overlapping time is not counted twice.
                val previousEnd = rawSleepData.take(idx).maxOfOrNull { it.endDate }
                sessionStartTime =
                    if (previousEnd != null && previousEnd > session.startDate) {
                        // Overlapping stages start where the earlier ones ended
                        previousEnd
                    } else {
                        session.startDate
                    }

                // Both times are converted in UTC, so the difference equals their wall-clock gap.
                // A stage lying wholly inside an earlier one gets a negative gap, which becomes 0.
                // For example, 01:00–02:00 after an earlier stage ending at 03:00 is clipped to
                // start at 03:00, giving -3600 seconds and so 0.
                val sleepSeconds =
                    (sessionEndTime.toInstant(TimeZone.UTC) - sessionStartTime.toInstant(TimeZone.UTC))
                        .inWholeSeconds.let { seconds ->
                            if (seconds > 0) seconds.toDouble() else 0.0
                        }

                // Dates are assigned from sessionStartTime after the overlap clip. An hour of 12 or
                // more moves the session to the following date, so one night's stages land on a
                // single date even when they cross midnight.
                val sleepDate =
                    if (sessionStartTime.hour >= 12) {
                        // For example, a stage starting at 23:30 on Jan 1 is counted for Jan 2,
                        // and a stage starting at 01:00 on Jan 2 is also counted for Jan 2.
                        sessionStartTime.date.plus(1, DateTimeUnit.DAY)
                    } else {
                        sessionStartTime.date
                    }
                DataSourceRow(sleepDate, sleepSeconds)
            }
        val sleepByDate: Map<LocalDate, List<DataSourceRow>> = sleepData.groupBy { it.date }
        // Sum sleep in hours rounded to nearest 0.1
        return sleepByDate
            .map { (date, entries) ->
                val totalSeconds = entries.sumOf { it.value }
                // `Math.rint` rounds halves to the even neighbour. For example, 26100 seconds is
                // 7.25 hours, and 72.5 rounds to 72, giving 7.2.
                val hours = Math.rint((totalSeconds / 60.0 / 60.0) * 10.0) / 10.0
                DataSourceRow(date, hours)
            }.associateBy { it.date }
    }

    suspend fun fetchStepsMap(
        startDate: LocalDate,
        endDate: LocalDate,
    ): Map<String, Map<LocalDate, DataSourceRow>> {
        // Results from fetching of steps data read from device
        val readStepsResponse: List<DataSourceRecord> =
            dataRetriever.invokeReadLocalRange(
                startDate,
                endDate,
            )

        // `partition` puts matching records first, so `manual` holds records with `isManualValue`
        // true and `device` holds the rest.
        val (manual, device) = readStepsResponse.partition { it.isManualValue }

        val actualData =
            sumByDate(device) // Organize into daily aggregates
        val manualData =
            sumByDate(manual)

        // `fetchAllData` reads the results back under these exact keys.
        return buildMap {
            this["steps"] = actualData
            this["manualSteps"] = manualData
        }
    }

    suspend fun fetchCaloriesMap(
        startDate: LocalDate,
        endDate: LocalDate,
    ): Map<String, Map<LocalDate, DataSourceRow>> {
        // Results from fetching of calorie data read from device
        val readCaloriesResponse: List<DataSourceRecord> =
            dataRetriever.invokeAggregate(
                startDate,
                endDate,
            )

        // The manual/device split mirrors `fetchStepsMap`, but the records come from the aggregate
        // read instead of the local-range read.
        val (manualCaloriesResponse, actualCaloriesResponse) =
            readCaloriesResponse.partition { it.isManualValue }

        val rawCalories =
            sumByDate(actualCaloriesResponse) // Organize into daily aggregates
        val rawManualCalories =
            sumByDate(manualCaloriesResponse)

        return buildMap {
            this["calories"] = rawCalories
            this["manualCalories"] = rawManualCalories
        }
    }

    /**
     * Produces one row per start date, holding the sum of that date's values. A record is counted
     * entirely on the date it starts, even if it runs past midnight.
     */
    private fun sumByDate(samples: List<DataSourceRecord>): Map<LocalDate, DataSourceRow> {
        // Shortcut for empty input; `groupBy` on an empty list would also give an empty map.
        if (samples.isEmpty()) {
            return emptyMap()
        }

        val grouped: Map<LocalDate, List<DataSourceRecord>> = samples.groupBy { it.startDate.date }

        // Map each date group to a DataSourceRow with the sum of their values
        val reducedByDate: List<DataSourceRow> =
            grouped.map { (date, entries) ->
                val sum: Double = entries.sumOf { it.value }
                DataSourceRow(date, sum)
            }
        return reducedByDate.associateBy { it.date }
    }

    suspend fun fetchIntradayHeartRate(
        startDate: LocalDate,
        endDate: LocalDate,
    ): Map<LocalDate, IHRDataSourceRow> {
        // The value 15 is passed as the bucket argument to the bucketed aggregate read.
        val intradayHeartRateResponse: List<DataSourceRecord> =
            dataRetriever.invokeAggregateBucketed(
                startDate,
                endDate,
                15,
            )
        val tag = logger.tag
        val level = Severity.Debug
        if (logger.config.minSeverity.compareTo(level) <= 0) {
            logger.log(level, tag, null, "IntradayHeartRateData: $intradayHeartRateResponse")
        }

        // Each date keeps its values in the order the retriever returned them. A date whose values
        // are all 0.0 gets an empty list, so `[0.0, 0.0]` becomes empty while `[0.0, 62.0]` is
        // kept whole.
        return intradayHeartRateResponse
            .groupBy { it.startDate.date } // Group by date
            .map { (date, samples) ->
                IHRDataSourceRow(
                    date,
                    samples
                        .map { it.value }
                        .takeUnless { values -> values.all { it == 0.0 } }
                        ?: emptyList(),
                )
            }.associateBy { it.date }
    }

    /**
     * Delegates to `requestSignIn` with the requested points; `fetchAllData` calls it before every
     * read.
     */
    suspend fun ensureAccess(healthDataPoints: List<HealthDataPoints>) {
        googleFitApi.requestSignIn(healthDataPoints)
    }

    /**
     * Simple comparator to compare sleep session by the start timestamp.
     */
    private class SleepSessionComparator : Comparator<DataSourceSleepRecord> {
        /**
         * `sortedWith` is stable, so stages with equal start times keep the order the retriever
         * returned them in.
         */
        override fun compare(
            session1: DataSourceSleepRecord,
            session2: DataSourceSleepRecord,
        ): Int {
            // Sort in ascending order by start time
            return compareValues(session1.startDate, session2.startDate)
        }
    }

    companion object
}
