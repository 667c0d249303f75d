/*
 * Checks client credentials by loading the client id, secret and platform app token into the
 * shared context, sending an authentication request, and then marking the context as validated.
 * Start, completion and failure are logged at Debug, Info and Error only when the logger's minimum
 * severity allows.
 */
package sdk.init

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import context.ContextInitializer
import platform.Platform
import errors.SdkException
import health.client.ApiClient
import sync.models.AuthRequest

class CredentialsValidator(
    private val logger: Logger,
    private val platform: Platform,
    private val apiClient: ApiClient,
    private val contextInitializer: ContextInitializer,
) : CredentialsValidatorApi {

    @Throws(SdkException::class)
    override suspend fun validate(clientId: String, clientSecret: String) {
        if (logger.config.minSeverity <= Severity.Debug) {
            logger.log(Severity.Debug, logger.tag, null, "Begin validating client credentials")
        }
        try {
            val appToken = platform.appToken
            contextInitializer.initialize(clientId, clientSecret, appToken)
            apiClient.authenticate(authRequest = AuthRequest())
            // This runs only after authenticate returns without throwing, so a failed request
            // never marks the context as validated.
            contextInitializer.onValidated()
            if (logger.config.minSeverity <= Severity.Info) {
                logger.log(Severity.Info, logger.tag, null, "Client credentials validation completed.")
            }
        } catch (e: Throwable) {
            if (logger.config.minSeverity <= Severity.Error) {
                logger.log(Severity.Error, logger.tag, e, "Error while validating client credentials")
            }
            // The original throwable is rethrown after logging, so callers still see the real
            // failure.
            throw e
        }
    }
}
