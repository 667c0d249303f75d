package app.user

import co.touchlab.kermit.Logger
import exceptions.ServiceException
import health.client.ApiClient
import sync.models.BaseResponse
import sync.models.CreateUserRequest
import sync.models.IWSStatusResponse
import sync.models.ToggleIWSRequest
import sync.models.UserResponse
import sdk.SdkContext

/**
 * Every method checks the SDK context and a non-blank user ID before any network request. Only
 * ServiceException is logged, reported and rethrown; any other exception passes through untouched.
 */
internal class UserServiceImpl(
    private val logger: Logger,
    private val sdkContext: SdkContext,
    private val apiClient: ApiClient
) : UserService {

    /**
     * This method is used to fetch the IWS status of an end-user.
     *
     * @param userId Unique user identifier
     * @return IWSStatusResponse
     */
    override suspend fun fetchIwsStatus(userId: String): IWSStatusResponse {
        sdkContext.ensureInitialized()
        // isBlank also rejects whitespace-only IDs such as "  ", failing with
        // IllegalArgumentException before any log line or API call.
        require(!userId.isBlank()) { "User ID cannot be empty" }

        logger.d { "Begin fetching user details" }
        try {
            val response = apiClient.fetchIwsStatus(userId = userId)
            logger.i { "User IWS status fetched: $response" }
            return response
        } catch (e: ServiceException) {
            logger.e(e) { "User IWS Fetching: Error while fetching user IWS status" }
            e.report()
            throw e
        }
    }

    /**
     * This method is used to create a new end-user. Returns a UserResponse.
     *
     * @param userId Unique user identifier
     * @return UserResponse
     */
    override suspend fun createUser(userId: String): UserResponse {
        sdkContext.ensureInitialized()
        require(!userId.isBlank()) { "User ID cannot be empty" }

        logger.d { "Begin creating new user" }
        try {
            val request = CreateUserRequest(
                externalUserId = userId
            )

            val response = apiClient.createUser(request)

            logger.i { "New user details: $response" }
            return response
        } catch (e: ServiceException) {
            logger.e(e) { "User Creation: Error while creating new user" }
            e.report()
            throw e
        }
    }

    /**
     * Fetch details about an existing user. Returns a UserResponse.
     *
     * @param userId Unique user identifier
     * @return UserResponse
     */
    override suspend fun fetchUserDetails(userId: String): UserResponse {
        sdkContext.ensureInitialized()
        require(!userId.isBlank()) { "User ID cannot be empty" }

        logger.d { "Begin fetching user details" }
        try {
            val response = apiClient.fetchUserDetails(userId = userId)
            logger.i { "User details fetched: $response" }
            return response
        } catch (e: ServiceException) {
            logger.e(e) { "User Details Fetching: Error while fetching user details" }
            e.report()
            throw e
        }
    }

    /**
     * This method is used to update the IWS setting for a user.
     * Returns a BaseResponse.
     *
     * @param request ToggleIWSRequest
     * @return BaseResponse
     */
    override suspend fun toggleIws(request: ToggleIWSRequest): BaseResponse {
        sdkContext.ensureInitialized()
        // The ID lives on the request as externalUserId and gets the same blank check as userId
        // elsewhere.
        require(!request.externalUserId.isBlank()) { "User ID cannot be empty" }
        require(!request.isEnabled.equals(null)) { "Enable parameter cannot be empty" }

        logger.d { "Toggle IWS setting for user" }
        try {
            // Unlike the other methods, the response is returned without an info log.
            return apiClient.toggleIws(request)
        } catch (e: ServiceException) {
            logger.e(e) { "User IWS Toggle: Error while updating user IWS setting" }
            e.report()
            throw e
        }
    }
}
