package sdk.init

import C3.j_2
import C3.k_2
import errors.SdkInitError
import errors.SdkSetupException
import health.client.ClientConfig
import sync.models.InitParam
import sync.models.InitResult
import sync.models.SdkCredentials

object SdkManager {

    /**
     * If setUpSdk runs before init, reading this lateinit throws, and that exception is wrapped as
     * SdkSetupException.
     */
    private lateinit var koinApplication: Qe.b_2

    @Throws(SdkSetupException::class)
    suspend fun setUpSdk(credentials: SdkCredentials) {
        // The device id is updated before the credentials are validated.
        try {
            (koinApplication.b().e().e().e(ClientConfig::class, null, null) as ClientConfig).updateDeviceId(
                deviceId = credentials.deviceId
            )
            (koinApplication.b().e()
                .e().e(CredentialsValidatorApi::class, null, null) as CredentialsValidatorApi).validate(
                credentials.clientId,
                credentials.clientSecret
            )
        } catch (error: Exception) {
            // Only Exception subclasses are wrapped; other Throwables pass through unwrapped.
            throw SdkSetupException(error)
        }
    }

    fun init(initParam: InitParam, koinDeclaration: Qe.b_2.() -> Unit): Qe.b_2? {
        try {
            koinApplication  = Re.a_2.a {
                // The caller's declaration is applied before the core and client modules.
                koinDeclaration.invoke(this)
                f(coreModule, clientModule)
                val sdkLogger = j_2(b().e().e().e(k_2::class, null, null) as k_2, "SampleSDKKoin")
                d(D3.a_2(sdkLogger))
            }

            // If this success callback throws, the catch block invokes the callback a second time
            // with an error.
            initParam.callback.invoke(InitResult(), null)
            return koinApplication
        } catch (error: Exception) {
            initParam.callback.invoke(null, SdkInitError(
                errorMessage = "Fail to init SDK",
                cause = error
                )
            )
            // On failure the callback gets a null result, Re.a_2.b() is called, and init returns
            // null.
            Re.a_2.b()
            return null
        }
    }

}
