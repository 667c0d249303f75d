package sync.models

import errors.SdkException

/** What the SDK start needs: the callback told of the result or the error. */
class InitParam(val callback: (InitResult?, SdkException?) -> Unit)

/** The SDK started. */
class InitResult

/** The client's credentials and the device they are used on. */
data class SdkCredentials(val clientId: String, val clientSecret: String, val deviceId: String)
