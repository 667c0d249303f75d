package app.user

import sync.models.BaseResponse
import sync.models.IWSStatusResponse
import sync.models.ToggleIWSRequest
import sync.models.UserResponse

/** End-users on the server: creation, details and the IWS setting. */
interface UserService {
    suspend fun fetchIwsStatus(userId: String): IWSStatusResponse

    suspend fun createUser(userId: String): UserResponse

    suspend fun fetchUserDetails(userId: String): UserResponse

    suspend fun toggleIws(request: ToggleIWSRequest): BaseResponse
}
