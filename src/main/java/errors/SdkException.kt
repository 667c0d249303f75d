package errors

/**
 * Base of the SDK's own errors.
 */
open class SdkException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

/** The SDK could not start; handed to the init callback. */
class SdkInitError(val errorMessage: String, cause: Throwable?) : SdkException(errorMessage, cause)

/** Setting up the SDK (device id, credentials) failed. */
class SdkSetupException(cause: Throwable) : SdkException("Fail to set up SDK: ${cause.message}", cause)

/** Reading from Health Connect failed. */
class HealthConnectReadException(message: String, cause: Throwable?) : SdkException(message, cause)
