package exceptions

import errors.SdkException

/** Signing in to a remote data source failed or was cancelled. */
class AuthenticationException(message: String) : SdkException(message)

/** The server could not work out the user's bio age data. */
class BamErrorException : SdkException("bam error: bio age data could not be processed.")

/** The request breaks a rule of the SDK or the server. */
class InvalidRequestException(message: String) : SdkException(message)

/** The user has no data source set. */
class NoDataSourceException : SdkException("no data source set for the user.")
