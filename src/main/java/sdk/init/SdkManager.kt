/*
 * Keeps one Koin application for the SDK. init starts it with the caller's declarations plus the
 * core and client modules, then reports success or failure through the init callback. setUpSdk
 * later gets the client config and credentials validator from that application to store the device
 * id and check the credentials. init must succeed first, because setUpSdk reads the lateinit
 * field.
 */
package sdk.init

import errors.SdkInitError
import errors.SdkSetupException
import health.client.ClientConfig
import sync.models.InitParam
import sync.models.InitResult
import sync.models.SdkCredentials
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

object SdkManager {

    private lateinit var koinApplication: KoinApplication

    @Throws(SdkSetupException::class)
    suspend fun setUpSdk(credentials: SdkCredentials) {
        try {
            koinApplication.koin.get<ClientConfig>().updateDeviceId(
                deviceId = credentials.deviceId
            )
            koinApplication.koin
                .get<CredentialsValidatorApi>().validate(
                credentials.clientId,
                credentials.clientSecret
            )
        } catch (error: Exception) {
            // Every exception is wrapped in SdkSetupException, including the one raised when
            // koinApplication was never set.
            throw SdkSetupException(error)
        }
    }

    fun init(initParam: InitParam, koinDeclaration: KoinApplication.() -> Unit): KoinApplication? {
        try {
            koinApplication  = startKoin {
                koinDeclaration.invoke(this)
                modules(coreModule, clientModule)
            }

            initParam.callback.invoke(InitResult(), null)
            return koinApplication
        } catch (error: Exception) {
            initParam.callback.invoke(null, SdkInitError(
                errorMessage = "Fail to init SDK",
                cause = error
                )
            )
            // On failure the callback gets a null result, stopKoin() is called, and init returns
            // null.
            stopKoin()
            return null
        }
    }

}
