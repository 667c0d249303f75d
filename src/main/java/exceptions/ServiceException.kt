package exceptions

import co.touchlab.kermit.Logger
import errors.SdkException
import health.client.ErrorDetail

/** The server refused a request, or could not be reached; carries the server's errors. */
class ServiceException(val errors: List<ErrorDetail>, cause: Throwable? = null) :
    SdkException(errors.joinToString("; ") { it.message }, cause) {

    constructor(error: ErrorDetail, cause: Throwable? = null) : this(listOf(error), cause)

    fun hasErrorCode(code: String): Boolean = errors.any { it.code == code }

    /** Writes the error and its codes to the SDK's log. */
    fun report() = Logger.withTag("HealthSDK").e(this) { "Service error ${errors.map { it.code }}: $message" }
}
