/*
 * Declares the SDK's suspending calls to the health API server, one per operation. Each takes
 * either a user id or a request model from sync.models and returns the matching response model.
 * The module's JavaScript methods reach these calls only through UserService and
 * DataSourceManager. ApiUrlConfigurable is a separate interface, so the server address can be
 * given to a client after it is built.
 */
package health.client

import sync.models.AuthRequest
import sync.models.BaseResponse
import sync.models.CreateUserRequest
import sync.models.GarminBackfillRequest
import sync.models.GarminBackfillResponse
import sync.models.IWSStatusResponse
import sync.models.InitResponse
import sync.models.SetDataSourceApiResponse
import sync.models.SetDataSourceRequest
import sync.models.SyncAPIRequest
import sync.models.SyncIWSAPIRequest
import sync.models.SyncIWSResponse
import sync.models.SyncResponseRemote
import sync.models.ToggleIWSRequest
import sync.models.UserResponse

/** The SDK's calls to the health API server. */
interface ApiClient {
    suspend fun authenticate(authRequest: AuthRequest): InitResponse

    suspend fun fetchIwsStatus(userId: String): IWSStatusResponse

    suspend fun createUser(request: CreateUserRequest): UserResponse

    suspend fun fetchUserDetails(userId: String): UserResponse

    suspend fun toggleIws(request: ToggleIWSRequest): BaseResponse

    suspend fun requestGarminBackfill(request: GarminBackfillRequest): GarminBackfillResponse

    suspend fun setDataSource(request: SetDataSourceRequest): SetDataSourceApiResponse

    suspend fun syncData(request: SyncAPIRequest): SyncResponseRemote

    suspend fun syncIws(request: SyncIWSAPIRequest): SyncIWSResponse
}

/** A client whose server address is set after it is built. */
interface ApiUrlConfigurable {
    /**
     * Takes the address as a plain string; nothing in this interface checks its form.
     */
    fun setApiUrl(apiUrl: String)
}
