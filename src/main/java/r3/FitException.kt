package r3

import errors.SdkException

/** Signing in to or reading from Google Fit failed. */
class FitException(message: String, cause: Throwable? = null) : SdkException(message, cause)
