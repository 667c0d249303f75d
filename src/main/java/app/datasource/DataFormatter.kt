package app.datasource

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus
import sync.models.CommonHealthData
import sync.models.HealthData
import sync.models.IWSHealthData
import sync.models.ManualHealthData

/**
 * Turns the per-day maps a data source read into the records sent to the server: one record per
 * day from the start date to the end date, in that order (the records carry no date of their own).
 */
class DataFormatter {
    /**
     * A [HealthData] for each day that has a value in any map, a [ManualHealthData] for a day that
     * has none; a missing value counts as 0.
     */
    fun buildRecords(startDate: LocalDate, endDate: LocalDate, result: DataSourceResult): List<CommonHealthData> {
        val maps = listOfNotNull(
            result.steps, result.manualSteps, result.calories, result.manualCalories,
            result.rhr, result.sleep, result.pulse, result.ihr,
        )
        return generateSequence(startDate) { it.plus(1, DateTimeUnit.DAY) }
            .takeWhile { it <= endDate }
            .map { date ->
                if (maps.none { it.containsKey(date) }) {
                    ManualHealthData(null)
                } else {
                    HealthData(
                        steps = valueOn(result.steps, date),
                        manualSteps = valueOn(result.manualSteps, date),
                        kcal = valueOn(result.calories, date),
                        manualKcal = valueOn(result.manualCalories, date),
                        rhr = valueOn(result.rhr, date),
                        sleep = valueOn(result.sleep, date),
                        pulse = valueOn(result.pulse, date),
                        ihr = (result.ihr?.get(date) as IHRDataSourceRow?)?.value?.map { it as Double? },
                        manualSleep = null,
                    )
                }
            }
            .toList()
    }

    /** Puts each day's manual sleep ([manualSleep] has one entry per day, or is null) into that day's record. */
    fun mergeRecords(manualSleep: List<Double?>?, records: List<CommonHealthData>): List<CommonHealthData> =
        records.mapIndexed { day, record ->
            val sleep = manualSleep?.get(day)
            when (record) {
                is HealthData -> record.copy(manualSleep = sleep)
                is ManualHealthData -> ManualHealthData(sleep)
            }
        }

    /** Each day's resting heart rate and sleep, for the IWS sync. */
    fun formatRecords(records: List<CommonHealthData>): List<IWSHealthData> =
        records.map { if (it is HealthData) IWSHealthData(it.rhr, it.sleep) else IWSHealthData(0.0, 0.0) }

    private fun valueOn(rows: Map<*, *>?, date: LocalDate): Double = (rows?.get(date) as DataSourceRow?)?.value ?: 0.0
}
