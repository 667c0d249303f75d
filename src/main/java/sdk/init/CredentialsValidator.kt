package sdk.init

import C3.j_2
import C3.q_2
import context.ContextInitializer
import platform.Platform
import errors.SdkException
import health.client.ApiClient
import sync.models.AuthRequest

class CredentialsValidator(
    private val logger: j_2,
    private val platform: Platform,
    private val apiClient: ApiClient,
    private val contextInitializer: ContextInitializer,
) : CredentialsValidatorApi {

    @Throws(SdkException::class)
    override suspend fun validate(clientId: String, clientSecret: String) {
        if (logger.a().a() <= q_2.Debug) {
            logger.b(q_2.Debug, logger.c(), null, "Begin validating client credentials")
        }
        try {
            val appToken = platform.appToken
            // Initialize runs before authenticate, and onValidated runs only after authenticate
            // returns; a failure at any step skips onValidated.
            contextInitializer.initialize(clientId, clientSecret, appToken)
            apiClient.authenticate(authRequest = AuthRequest())
            contextInitializer.onValidated()
            if (logger.a().a() <= q_2.Info) {
                logger.b(q_2.Info, logger.c(), null, "Client credentials validation completed.")
            }
        } catch (e: Throwable) {
            if (logger.a().a() <= q_2.Error) {
                logger.b(q_2.Error, logger.c(), e, "Error while validating client credentials")
            }
            // Catching Throwable also catches cancellation. Every failure is logged and then
            // rethrown unchanged, so callers see the original exception.
            throw e
        }
    }
}
