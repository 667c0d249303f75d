/*
 * The contract for one health data source. It covers the data points it offers, per-day records
 * over a date range with manual sleep, a permission check, and IWS readings; DataSourceSelector
 * picks an implementation by its name.
 */
package app.datasource

import kotlinx.datetime.LocalDate
import sync.models.CommonHealthData
import sync.models.HealthDataPoints
import sync.models.IHRFeatureFlagStatus
import sync.models.IWSHealthData

interface DataSource {
    fun findDataSources(ihrFeatureFlagStatus: IHRFeatureFlagStatus, createdAt: String): List<HealthDataPoints>

    suspend fun aggregateRecords(
        startTime: LocalDate,
        endTime: LocalDate,
        records: List<HealthDataPoints>,
        manualSleep: List<Double?>?,
    ): List<CommonHealthData>

    /**
     * DataSourceSelector compares this name with the requested one to pick a source.
     */
    val name: String

    suspend fun getRequiredPermissions(): Boolean

    suspend fun readRecords(startDate: LocalDate, endDate: LocalDate): List<IWSHealthData>
}
