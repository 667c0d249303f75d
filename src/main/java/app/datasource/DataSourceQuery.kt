package app.datasource

import sync.models.HealthDataPoints

interface DataSourceQuery {

    suspend fun getAvailableDataSources(): Boolean

    suspend fun readRecordsFromSources(sources: List<HealthDataPoints>)
}
