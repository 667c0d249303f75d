package app.datasource

import co.touchlab.kermit.Logger
import kotlin.math.round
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

/**
 * implements the logic to:
 * - find the records to fetch from the Android Health Connect plugin.
 * - convert the records returned by the Android Health Connect plugin into records to sync.
 */
class HealthConnectDataSource(
  private val logger: Logger,
  private val permissionManager: DataSourceQuery,
  private val nativeDataFormatter: DataFormatter,
  private val dataRetriever: DataSourceAdapter,
) : DataSource {
  override suspend fun getRequiredPermissions(): Boolean {
    logger.i { "Data source: $name" }
    return this.permissionManager.checkAvailable()
  }

  override suspend fun aggregateRecords(
    startDate: LocalDate,
    endDate: LocalDate,
    dataTypes: List<HealthDataPoints>,
    manualSleep: List<Double?>?,
  ): List<CommonHealthData> {
    val rawData = readHealthData(startDate, endDate, dataTypes)

    val records = nativeDataFormatter.buildRecords(startDate, endDate, rawData)

    // Records from manualSleep are merged in with the newly built ones.
    return nativeDataFormatter.mergeRecords(manualSleep, records).toList()
  }

  override suspend fun readRecords(
    startDate: LocalDate,
    endDate: LocalDate,
  ): List<IWSHealthData> {
    // Only resting heart rate and sleep are read here, whatever types are enabled.
    val rawData = readHealthData(startDate, endDate, listOf(HealthDataPoints.RHR, HealthDataPoints.SLEEP))

    val records = nativeDataFormatter.buildRecords(startDate, endDate, rawData)

    return nativeDataFormatter.formatRecords(records)
  }

  /**
   * Syncing IHR is controlled by the feature flag [ihrFeatureFlagStatus].
   */
  override fun findDataSources(
    ihrFeatureFlagStatus: IHRFeatureFlagStatus,
    createdAt: String,
  ): List<HealthDataPoints> {
    val dataPoints = listOf(
      HealthDataPoints.STEPS,
      HealthDataPoints.CALORIES,
      HealthDataPoints.RHR,
      HealthDataPoints.SLEEP,
      HealthDataPoints.PULSE,
      HealthDataPoints.IHR,
    )

    val filtered = listOf(
      HealthDataPoints.STEPS,
      HealthDataPoints.CALORIES,
      HealthDataPoints.RHR,
      HealthDataPoints.SLEEP,
      HealthDataPoints.PULSE,
    )

    // Any status other than OFF includes IHR.
    return if (ihrFeatureFlagStatus == IHRFeatureFlagStatus.OFF) {
      filtered
    } else {
      dataPoints
    }
  }

  /**
   * Read calories and total them per date, separately for native and manually entered records.
   */
  private suspend fun readCalories(
    startDate: LocalDate,
    endDate: LocalDate,
  ): Map<String, Map<LocalDate, DataSourceRow>> {
    val caloriesMap = mutableMapOf<String, Map<LocalDate, DataSourceRow>>()

    // First, get all the calories data from the Health Connect Android platform
    val caloriesData: List<DataSourceRecord> = dataRetriever.invokeAggregate(startDate, endDate)

    // Partition it between manual and non-manual samples
    val (nonManualSamples, manualSamples) = caloriesData.partition { it.isManualValue != true }

    // Prepare output. We return the non-manual and the manual data separately
    caloriesMap["calories"] = totalsByDate(nonManualSamples)
    caloriesMap["manualCalories"] = totalsByDate(manualSamples)

    return caloriesMap
  }

  private suspend fun readIntradayHeartRate(
    startDate: LocalDate,
    endDate: LocalDate,
  ): Map<LocalDate, IHRDataSourceRow> {
    // This read returns one bucketed value per record, grouped by the date its bucket starts.
    val intradayHeartRateData = dataRetriever.invokeAggregateBucketed(startDate, endDate, 15)

    logger.d { "IntradayHeartRateData: $intradayHeartRateData" }

    // Days without any non-zero value get an empty list
    return intradayHeartRateData
      .groupBy { it.startDate.date }
      .map { (date, recordsForDate) ->
        IHRDataSourceRow(date, recordsForDate.map { it.value }.takeIf { !it.all { it == 0.0 } } ?: emptyList())
      }
      .associateBy { it.date }
  }

  /**
   * Read all sleep data from Android Health Connect, and then aggregate them according to an algorithm.
   */
  private suspend fun readSleepDurations(
    startDate: LocalDate,
    endDate: LocalDate,
  ): Map<LocalDate, DataSourceRow> {
    // Read the first day before the requested window to ensure that sleep which started late the
    // day before attributed correctly to the relevant day.
    val startDateTime = LocalDateTime(startDate.plus(-1, DateTimeUnit.DAY), LocalTime(12, 0, 0, 0))
    // The window runs from noon before startDate to noon on endDate, which matches the noon
    // boundary below, so each requested date gets its full night.
    val endDateTime = LocalDateTime(endDate, LocalTime(12, 0, 0, 0))

    // Only these stage values count as sleep. Other values such as awake periods are dropped
    // before the overlap trimming.
    val allSleep = dataRetriever.invokeReadInstantRange(startDateTime, endDateTime)
      .filter { it.value in listOf("Light", "Deep", "REM", "Sleep") }
      .sortedWith(SleepSessionComparator())

    /**
     * Calculate sleep duration for each day.
     */
    val singleRunSleepDurations = allSleep
      .mapIndexed { index, sleepRecord ->
        // First add a new row for each raw sleep record.
        var startTime = sleepRecord.startDate

        // Avoid double-counting with the earlier time intervals -- the start date should be the latest end among them
        val previousEnd = allSleep.take(index).maxOfOrNull { it.endDate }
        if (previousEnd != null && previousEnd > sleepRecord.startDate) {
          // Records are sorted only by start, so an overlap is trimmed against the latest end of
          // the earlier records. Example: 23:00–02:00 then 01:30–03:00 counts the second as
          // 02:00–03:00, one hour.
          startTime = previousEnd
        }

        val endTime = sleepRecord.endDate

        // Noon is the day boundary. A stretch starting at 22:00 on day D counts for D+1, and one
        // starting at 03:00 on D+1 also counts for D+1.
        val startDate = if (startTime.hour >= 12) {
          // For start times during the day, the sleep period cannot belong to the current date, it must be assigned to the next date.
          // Ex. a start time of 14pm on origin date would be assigned to destination date of origin date + 1 day.
          startTime.date.plus(1, DateTimeUnit.DAY)
        } else {
          startTime.date
        }

        // Local times are turned into instants in the device's current zone, so a night crossing a
        // clock change gains or loses that hour.
        val durationSeconds = (
          endTime.toInstant(TimeZone.currentSystemDefault()) - startTime.toInstant(TimeZone.currentSystemDefault())
        ).inWholeSeconds
        // A record lying wholly inside an earlier one gets a start after its end, so its
        // negative duration is clamped to zero.
        DataSourceRow(startDate, if (durationSeconds > 0) durationSeconds.toDouble() else 0.0)
      }

    // The sum is in seconds and the two divisions make it hours. Example: 25,000 s is about 6.94
    // h, which rounds to 6.9.
    return singleRunSleepDurations
      .groupBy { it.date }
      .map { (date, sleepRecords) ->
        // Sum up all the records by date.
        val totalMinutes = sleepRecords.sumOf { it.value }.div(60).div(60)

        // Round to the nearest 0.1 hours
        val roundedHoursSlept = round(totalMinutes * 10.0) / 10.0

        // Return the record. This includes only 1 row per date.
        // This record represents the number of hours slept on [date].
        DataSourceRow(date, roundedHoursSlept)
      }
      .associateBy { it.date }
  }

  /**
   * Read steps and total them per date, separately for native and manually entered records.
   */
  private suspend fun readSteps(
    startDate: LocalDate,
    endDate: LocalDate,
  ): Map<String, Map<LocalDate, DataSourceRow>> {
    val stepsMap = mutableMapOf<String, Map<LocalDate, DataSourceRow>>()

    val stepsData: List<DataSourceRecord> = dataRetriever.invokeReadLocalRange(startDate, endDate)

    // Partition the data to manual and native records
    val (nonManualSamples, manualSamples) = stepsData.partition { it.isManualValue != true }

    // Return both the native and the manual records
    stepsMap["steps"] = totalsByDate(nonManualSamples)
    stepsMap["manualSteps"] = totalsByDate(manualSamples)

    return stepsMap
  }

  /**
   * Read RHR values, and return the valid values (`value > 0`)
   */
  private suspend fun readRestingHeartRate(
    startDate: LocalDate,
    endDate: LocalDate,
  ): Map<LocalDate, DataSourceRow> {
    val dataSourceRecords: List<DataSourceRecord> = dataRetriever.invokeReadRange(startDate, endDate)

    val unrefinedRhr = dataSourceRecords.map { record ->
      DataSourceRow(
        record.startDate.date,
        record.value,
      )
    }

    // When several readings share a date, associateBy keeps the last one.
    return unrefinedRhr
      .filter { it.value > 0.0 }
      .associateBy { it.date }
  }

  /**
   * Call Android Health Connect to fetch the data according to the needed [dataTypes], for the selected dates
   */
  private suspend fun readHealthData(startDate: LocalDate, endDate: LocalDate, dataTypes: List<HealthDataPoints>): DataSourceResult {
    logger.i { "AndroidDataSource: Getting data from $startDate to $endDate" }

    // Permissions for every requested type are asked for before any read is made.
    requestPermissions(dataTypes)

    val mDataSteps = if (dataTypes.contains(HealthDataPoints.STEPS)) readSteps(
      startDate,
      endDate,
    ) else
      emptyMap<String, Map<LocalDate, DataSourceRow>>()

    val mDataCalories = if (dataTypes.contains(HealthDataPoints.CALORIES)) readCalories(
      startDate,
      endDate,
    ) else
      emptyMap<String, Map<LocalDate, DataSourceRow>>()

    // A type that was not requested has no map, so it falls back to an empty one.
    val recordsSteps = mDataSteps["steps"] ?: emptyMap()
    val recordsStepsManual = mDataSteps["manualSteps"] ?: emptyMap()
    val recordsCalories = mDataCalories["calories"] ?: emptyMap()
    val recordsCaloriesManual = mDataCalories["manualCalories"] ?: emptyMap()

    val rhrData = if (dataTypes.contains(HealthDataPoints.RHR)) readRestingHeartRate(startDate, endDate) else emptyMap()

    val sleepData = if (dataTypes.contains(HealthDataPoints.SLEEP)) readSleepDurations(startDate, endDate) else emptyMap()

    val ihrData = if (dataTypes.contains(HealthDataPoints.IHR)) readIntradayHeartRate(startDate, endDate) else emptyMap()

    // The unnamed null fills the positional slot between sleep and ihr.
    val dataSourceResult = DataSourceResult(
      recordsSteps,
      recordsStepsManual,
      recordsCalories,
      recordsCaloriesManual,
      rhrData,
      sleepData,
      null,
      ihrData,
    )

    return dataSourceResult
  }

  override val name: String get() {
    return "health_connect"
  }

  private suspend fun requestPermissions(perms: List<HealthDataPoints>) {
    permissionManager.requestPermissions(perms)
  }

  private fun totalsByDate(records: List<DataSourceRecord>): Map<LocalDate, DataSourceRow> {
    if (records.isEmpty()) {
      return emptyMap()
    }
    // Each record is totalled under the date it starts on, so one spanning midnight counts wholly
    // for its start day.
    return records.groupBy { it.startDate.date }
      .map { (date, recordsForDate) ->
        DataSourceRow(date, recordsForDate.sumOf { it.value })
      }
      .associateBy { it.date }
  }

  private class SleepSessionComparator : Comparator<DataSourceSleepRecord> {
    override fun compare(a: DataSourceSleepRecord, b: DataSourceSleepRecord): Int {
      // sortedWith is stable, so records with equal starts keep the order they were read in.
      return compareValues(a.startDate, b.startDate)
    }
  }
}
