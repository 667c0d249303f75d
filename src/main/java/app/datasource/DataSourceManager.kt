/*
 * DataSourceManager checks requests, reads health records from the data source a user is
 * registered with, and sends them to the backend through apiClient. Each public entry point calls
 * sdkContext.ensureInitialized first and then checks its arguments with require. It then loads the
 * user's server record through userManager and resolves the named source with dataSourceSelector.
 * The source's permissions are confirmed through validateDataSource before any read.
 * ServiceException failures from the API are reported, then translated by error code into domain
 * exceptions or rethrown. authenticateUser registers a source and, if the server asks for it,
 * completes sign-in in a browser.
 */
package app.datasource

import auth.BrowserAuth
import co.touchlab.kermit.Logger
import exceptions.AuthenticationException
import exceptions.BamErrorException
import exceptions.InvalidRequestException
import exceptions.NoDataSourceException
import exceptions.ServiceException
import health.client.ApiClient
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toLocalDate
import platform.Platform
import sdk.SdkContext
import sync.models.CommonHealthData
import sync.models.FetchIwsRequest
import sync.models.GarminBackfillRequest
import sync.models.IWSHealthData
import sync.models.IWSStatusResponse
import sync.models.SetDataSourceApiResponse
import sync.models.SetDataSourceRequest
import sync.models.SyncAPIRequest
import sync.models.SyncIWSAPIRequest
import sync.models.SyncIWSResponse
import sync.models.SyncRequest
import sync.models.SyncResponse
import sync.models.UserResponse
import app.user.UserService

/**
 * Holds no mutable state of its own, so every call works only from its arguments, the injected
 * collaborators and the server's user record.
 */
internal class DataSourceManager(
    private val logger: Logger,
    private val sdkContext: SdkContext,
    private val apiClient: ApiClient,
    private val browserAuth: BrowserAuth,
    private val platform: Platform,
    private val userManager: UserService,
    private val dataSourceSelector: DataSourceProvider
) {
    /**
     * A blank name fails the require before the try and throws. An unknown name or any failure
     * while checking permissions is logged and returns false; a cancellation is passed on.
     */
    suspend fun checkDataSource(dataSourceName: String): Boolean {
        sdkContext.ensureInitialized()
        require(dataSourceName.isNotEmpty()) {
            "missing data source parameter"
        }

        return try {
            val dataSource = requireNotNull(dataSourceSelector.getDataSource(dataSourceName)) {
                "invalid data source: $dataSourceName on ${platform.displayName()}"
            }

            logger.i { "Request to check data source availability: ${dataSource.name}" }
            // The Boolean from getRequiredPermissions is returned as the availability answer, so
            // it decides whether validateDataSource lets a sync go ahead.
            dataSource.getRequiredPermissions()
        } catch (e: Exception) {
            // CancellationException is itself an Exception, so without this rethrow the catch
            // below would turn coroutine cancellation into a plain false.
            if (e is CancellationException) throw e
            logger.e { "Check data source exception: ${e.message}" }
            false
        }
    }

    /**
     * Copies the user id and date range from the fetch request and attaches the records unchanged.
     */
    internal fun toIwsRequest(
        request: FetchIwsRequest,
        records: List<IWSHealthData>
    ): SyncIWSAPIRequest {
        return SyncIWSAPIRequest(
            externalUserId = request.externalUserId,
            startDate = request.startDate,
            endDate = request.endDate,
            data = records
        )
    }

    /**
     * A referenceString that is empty or only whitespace is sent as null; for example "  " becomes
     * null, while " ab " is kept as " ab " without trimming.
     */
    internal fun toSyncRequest(request: SyncRequest, records: List<CommonHealthData>): SyncAPIRequest {
        return SyncAPIRequest(
            externalUserId = request.externalUserId,
            referenceString = request.referenceString?.takeIf { it.trim().isNotEmpty() },
            bioData = request.bioData,
            startDate = request.startDate,
            endDate = request.endDate,
            data = records,
            products = request.products
        )
    }

    /**
     * Order matters: input checks, then the user lookup, then the source check, and only then the
     * API call, so a wrong source never reaches the backfill endpoint.
     */
    suspend fun requestGarminBackfill(request: GarminBackfillRequest) {
        sdkContext.ensureInitialized()
        require(!request.externalUserId.isBlank()) { "externalUserId cannot be blank." }
        require(request.startDate <= request.endDate) { "startDate cannot be after endDate." }

        val userResponse = fetchUserData(request.externalUserId)

        require(!userResponse.dataSource.isNullOrEmpty()) { "user data source missing." }
        // The match is exact and case-sensitive; any other value, including "Garmin", is rejected.
        if (userResponse.dataSource != "garmin") {
            throw InvalidRequestException("user data source must be garmin to execute garmin backfill.")
        }

        try {
            apiClient.requestGarminBackfill(request)
        } catch (e: ServiceException) {
            // Reporting happens before translation, so every service failure is reported even when
            // a domain exception replaces it.
            e.report()
            when {
                // Codes are tested in this order and the first match wins; unmatched errors are
                // logged and rethrown as they are.
                e.hasErrorCode("backfill_duplicated") -> {
                    throw InvalidRequestException("duplicated garmin backfill on the same user is not allowed.")
                }
                e.hasErrorCode("bam_error") -> {
                    throw BamErrorException()
                }
                e.hasErrorCode("no_data_source") -> {
                    throw NoDataSourceException()
                }
                else -> {
                    logger.e(e) { "DataSourceManager: Failed to request garmin backfill." }
                    throw e
                }
            }
        }
    }

    suspend fun authenticateUser(request: SetDataSourceRequest) {
        sdkContext.ensureInitialized()
        require(!request.externalUserId.isBlank()) { "externalUserId cannot be blank." }
        require(request.dataSource.isNotEmpty()) { "invalid data source: ${request.dataSource}" }

        // Only a source read on this device is checked here; a remote one (e.g. garmin) has no
        // entry in the selector, and the server accepts it and asks for the browser sign-in.
        if (dataSourceSelector.getDataSource(request.dataSource) != null) validateDataSource(request.dataSource)

        try {
            val response: SetDataSourceApiResponse = apiClient.setDataSource(request)
            val authUrl = response.authUrl
            // Any other status, or a missing URL, ends the call with no browser step.
            if (response.status == "pending_auth" && authUrl != null) {
                logger.i { "DataSourceManager: Performing remote authentication for ${request.dataSource}." }
                val authenticationSuccess: Boolean =
                    browserAuth.authenticate(authUrl, "healthsdk.${platform.id()}")
                if (!authenticationSuccess) {
                    logger.e { "DataSourceManager: Failed to authenticate with remote data source." }
                    throw AuthenticationException("failed to authenticate with remote data source. It may be due to user canceling the authentication process. Please contact support if this persists.")
                }
            }
        } catch (e: ServiceException) {
            e.report()
            logger.e(e) { "DataSourceManager: Failed to update user data source." }
            // The service message is kept when present, so the caller sees the server's reason
            // inside an AuthenticationException.
            throw AuthenticationException(e.message ?: "failed to authenticate with remote data source.")
        }
    }

    suspend fun syncData(request: SyncRequest): SyncResponse {
        sdkContext.ensureInitialized()
        require(!request.externalUserId.isBlank()) {
            "externalUserId cannot be blank."
        }
        require(request.startDate <= request.endDate) { "startDate cannot be after endDate." }
        // Gender must be exactly "male" or "female", so case and spelling count.
        require(request.bioData.gender == "male" || request.bioData.gender == "female") { "gender can only be 'male' or 'female'." }
        require(request.bioData.weight > 0.0) { "weight must be greater than 0." }
        require(request.bioData.height > 0.0) { "height must be greater than 0." }
        request.manualSleep?.let {
            // daysUntil does not count the end day, hence the +1: a start and end two days apart
            // give 2, so manualSleep needs 3 entries, and equal dates need 1.
            val numberOfDays = request.startDate.daysUntil(request.endDate)
            require(it.size == numberOfDays + 1) {
                "manualSleep has to be null or list size has to be the same as number of days " +
                        "from startDate to endDate"
            }
        }

        val userResponse = fetchUserData(request.externalUserId)

        require(!userResponse.dataSource.isNullOrEmpty()) { "user data source missing." }
        // The source comes from the server's user record, not from the request.
        val dataSourceName = userResponse.dataSource
        val dataSource = requireNotNull(dataSourceSelector.getDataSource(dataSourceName)) {
            "invalid data source: $dataSourceName on ${platform.displayName()}"
        }
        logger.i { "DataSourceManager: Syncing data for ${dataSource.name}." }
        // Resolves the name a second time inside checkDataSource; a false result becomes an
        // IllegalArgumentException here.
        validateDataSource(dataSourceName)
        // Record discovery depends on the user's IHR status and creation time, and the result is
        // aggregated over the request's range together with any manualSleep entries.
        val records = dataSource.findDataSources(
            userResponse.currentIHRStatus,
            userResponse.createdAt
        )
        val aggregateRecords = dataSource.aggregateRecords(
            startTime = request.startDate,
            endTime = request.endDate,
            records = records,
            manualSleep = request.manualSleep
        )

        return try {
            val response = apiClient.syncData(toSyncRequest(request, aggregateRecords))
            // The API response is converted with toSyncResponse; syncIws returns its response
            // without conversion.
            response.toSyncResponse()
        } catch (e: ServiceException) {
            e.report()
            when {
                e.hasErrorCode("bam_error") -> {
                    throw BamErrorException()
                }

                e.hasErrorCode("no_data_source") -> {
                    throw NoDataSourceException()
                }

                else -> {
                    logger.e(e) { "DataSourceManager: Failed to sync data." }

                    throw e
                }
            }
        }
    }

    /**
     * The date range and source come from the server's IWS status, not from the caller, so only
     * the user id is passed in.
     */
    suspend fun syncIws(externalUserId: String): SyncIWSResponse {
        sdkContext.ensureInitialized()
        require(!externalUserId.isBlank()) { "externalUserId cannot be blank." }

        val iwsResponse = fetchUserIws(externalUserId)

        // Compared with true so that a null isEnabled counts as disabled.
        require(iwsResponse.isEnabled == true) { "user IWS is not enabled." }
        val userDataSource = requireNotNull(iwsResponse.dataSource) {
            "user data source cannot be blank."
        }
        require(userDataSource.isNotBlank()) { "user data source cannot be blank." }

        val userStartDate = requireNotNull(iwsResponse.startDate) {
            "start date cannot be blank."
        }
        require(userStartDate.isNotBlank()) { "start date cannot be blank." }

        val userEndDate = requireNotNull(iwsResponse.endDate) {
            "end date cannot be blank."
        }
        require(userEndDate.isNotBlank()) { "end date cannot be blank." }
        // The check compares the raw strings before toLocalDate parses them; for ISO yyyy-MM-dd
        // text, string order matches date order.
        require(userStartDate <= userEndDate) { "startDate cannot be after endDate." }
        require(!iwsResponse.dataSource.isNullOrEmpty()) { "user data source missing." }

        // Permissions are checked before the source is resolved, so an unknown or unpermitted name
        // fails here with the validateDataSource message.
        validateDataSource(userDataSource)
        val dataSource = requireNotNull(dataSourceSelector.getDataSource(iwsResponse.dataSource)) {
            "invalid data source: ${iwsResponse.dataSource} on ${platform.displayName()}"
        }
        val fetchRequest = FetchIwsRequest(
            externalUserId,
            userStartDate.toLocalDate(),
            userEndDate.toLocalDate()
        )

        // Records are read raw for the range; unlike syncData, no aggregation or manual sleep is
        // applied.
        val records = dataSource.readRecords(
            fetchRequest.startDate,
            fetchRequest.endDate,
        )

        return try {
            apiClient.syncIws(toIwsRequest(fetchRequest, records))
        } catch (e: ServiceException) {
            e.report()
            when {
                e.hasErrorCode("bam_error") -> {
                    throw BamErrorException()
                }

                e.hasErrorCode("no_data_source") -> {
                    throw NoDataSourceException()
                }

                else -> {
                    logger.e(e) { "DataSourceManager: Failed to sync IWS data." }

                    throw e
                }
            }
        }
    }

    /**
     * Because checkDataSource logs and swallows lookup and permission errors, callers see only
     * this message rather than the underlying cause; a blank name still throws from
     * checkDataSource's own require.
     */
    internal suspend fun validateDataSource(dataSourceName: String) {
        val isSupported = checkDataSource(dataSourceName)
        require(isSupported) {
            "DataSourceManager: Invalid data source: $dataSourceName on ${platform.displayName()}"
        }
    }

    /**
     * Only ServiceException is reported and logged before being rethrown unchanged; other
     * exceptions pass through with no logging.
     */
    private suspend fun fetchUserIws(externalUserId: String): IWSStatusResponse {
        return try {
            userManager.fetchIwsStatus(externalUserId)
        } catch (e: ServiceException) {
            e.report()
            logger.e(e) { "DataSourceManager: Failed to get user iws data." }
            throw e
        }
    }

    /**
     * Shared by requestGarminBackfill and syncData, so both report and log a failed user lookup
     * the same way before it propagates.
     */
    private suspend fun fetchUserData(externalUserId: String): UserResponse {
        return try {
            userManager.fetchUserDetails(externalUserId)
        } catch (e: ServiceException) {
            e.report()
            logger.e(e) { "DataSourceManager: Failed to get user data." }
            throw e
        }
    }
}
