package sync.models

import kotlinx.datetime.LocalDate

/**
 * The user's IWS window to read and sync.
 */
data class FetchIwsRequest(
    val externalUserId: String,
    val startDate: LocalDate,
    val endDate: LocalDate
)
