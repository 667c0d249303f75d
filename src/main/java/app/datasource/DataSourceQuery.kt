/*
 * Checks whether a data source can be used, and asks for permissions for given data points.
 */
package app.datasource

import sync.models.HealthDataPoints

interface DataSourceQuery {

    suspend fun checkAvailable(): Boolean

    suspend fun requestPermissions(sources: List<HealthDataPoints>)
}
